/*
 * A term made by joining adjacent terms; its parts may be plain SemanticTerm objects or further
 * merged terms, nested to any depth. Resource calls delegate to a single main leaf, found by
 * following mainTermIndex down through the nesting. getAllSemanticTerm instead flattens every
 * leaf, depth first in list order.
 */
package ai.syrovia.nlu.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 인접 term 연결시 term을 조합한 클래스
 */

public class MergedSemanticTerm extends AbsSemanticTerm {

	private static final long serialVersionUID = 3862065660297209902L;
	/**
	 * -1 means no main term is selected; resource accessors then return null, 0 or no resources.
	 */
	protected int mainTermIndex=-1;
	protected List<AbsSemanticTerm> termlist = new ArrayList<AbsSemanticTerm>();

	public MergedSemanticTerm() {
		type =  MergedSemanticTerm.class.getSimpleName();
	}
	public void setMainTermIndex(int index) {
		// No bounds check here; an index outside termlist throws only when the main term is later
		// looked up.
		mainTermIndex=index;
	}

	public Resource getResource(int idx) {
		SemanticTerm term= getSemanticTerm();
		if(term == null) {
			return null;
		}
		return term.getResource(idx);
	}

	public List<Resource> getResources(){
		SemanticTerm term= getSemanticTerm();
		if(term == null) {
			return null;
		}
		return term.getResources();
	}

    public int size() {
		SemanticTerm term= getSemanticTerm();
		if(term == null) {
			return 0;
		}
		return term.size();
	}

	public void addAbsSemacticTerm(AbsSemanticTerm term) {
		termlist.add(term);
	}

	public void addAllAbsSemanticTerm(List<AbsSemanticTerm> termlist) {
		// Replaces the parts, unlike addAbsSemacticTerm, which appends.
		this.termlist.clear();
		this.termlist.addAll(termlist);
	}

	public List<SemanticTerm> getAllSemanticTerm() {
		List<SemanticTerm> allInstances =  new ArrayList<SemanticTerm>();
		for(AbsSemanticTerm term : termlist) {
			getAllSubInstance(term, allInstances);
		}
		return allInstances;
	}

	private void getAllSubInstance(AbsSemanticTerm term,  List<SemanticTerm> allInstances){
		// Any part that is not a SemanticTerm is cast to MergedSemanticTerm, so other
		// AbsSemanticTerm subclasses cause a ClassCastException.
		if(term instanceof SemanticTerm == false) {
			MergedSemanticTerm msterm= (MergedSemanticTerm)term;
			for(AbsSemanticTerm trm : msterm.termlist) {
				getAllSubInstance(trm, allInstances);
			}
			return ;
		}
		allInstances.add((SemanticTerm)term);
	}

	@Override
	public Iterator<Resource> iterator() {
		SemanticTerm term= getSemanticTerm();
		if(term == null) {
			return Collections.emptyIterator();
		}
		return term.iterator();
	}

	public SemanticTerm getSemanticTerm(){
		// no main term selected yet
		if(mainTermIndex == -1) {
			return null;
		}
		// Example: parts [A, M] with index 1, where M has parts [B, C] and index 0, resolve to B;
		// if M has no index set, the result is null.
		return findMainSemanticTerm(termlist.get(mainTermIndex));
	}

	private SemanticTerm findMainSemanticTerm(AbsSemanticTerm term) {
		if(term instanceof SemanticTerm) {
			return (SemanticTerm)term;
		}
		MergedSemanticTerm msterm=(MergedSemanticTerm)term;
		if(msterm.mainTermIndex == -1) {
			return null;
		}
		return findMainSemanticTerm(msterm.termlist.get(msterm.mainTermIndex))	;
	}

}
