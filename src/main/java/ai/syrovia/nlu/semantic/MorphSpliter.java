/*
 * Builds inclusive (start, end) spans from the morph character list. Each term runs from a
 * non-space character to the next character flagged isEndChar. init then joins every term's start
 * to the end of that term or a later one, giving n(n+1)/2 spans that hasNext and next return once,
 * in order.
 */
package ai.syrovia.nlu.semantic;

import ai.syrovia.nlu.util.SimpleEntry;
import ai.syrovia.nlu.util.nlp.MorphCharacter;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;

import java.util.ArrayList;
import java.util.List;

public class MorphSpliter extends SentenceSpliter{
	
	/**
	 * Index of the next span to hand out; only next() advances it, so each spliter is read through
	 * a single time.
	 */
	private int offset;
	private List<SimpleEntry<Integer,Integer>> list;

	public MorphSpliter(MorphTokenManager morphTokenManager) {
		super(morphTokenManager);
		init();
	}
	
	private void init() {
		List<SimpleEntry<Integer,Integer>> termlist = createCandidate();
		list = new ArrayList<SimpleEntry<Integer,Integer>>();
		int mx = termlist.size();
		for(int i=0;i<mx;i++) {
			for(int j=i;j<mx;j++) {
				list.add(new SimpleEntry<Integer,Integer>(termlist.get(i).getKey(),termlist.get(j).getValue()));
			}
		}
			
	}
	private List<SimpleEntry<Integer,Integer>> createCandidate(){
		List<MorphCharacter> morphCharacterList = morphTokenManager.getMorphCharacterList();
		List<SimpleEntry<Integer,Integer>> termlist = new ArrayList<SimpleEntry<Integer,Integer>>();
		int sp=0;
		// For characters a, b(end), space, c(end) the terms are (0,1) and (3,3), so init produces
		// (0,1), (0,3) and (3,3).
		for(int i=0;i<morphCharacterList.size();i++) {
			MorphCharacter mchar = morphCharacterList.get(i);
			if(mchar.isSpace) continue;
			// The end is inclusive, as in MorphManagerSpliter: the next end character.
			sp = getEndCharOffset(i);
			termlist.add(new SimpleEntry<Integer,Integer>(i, sp));
			// Setting i to sp lets the loop's i++ resume after the span.
			i = sp;
		}
		return termlist;
	}

	/**
	 * The search includes the start character itself and returns -1 when no character from there
	 * on is an end character.
	 */
	private int getEndCharOffset(int startCharOffset) {
		List<MorphCharacter> morphCharacterList = morphTokenManager.getMorphCharacterList();
		int endCharOffset = -1;
		for(int i=startCharOffset;i<morphCharacterList.size();i++) {
			if(morphCharacterList.get(i).isEndChar) {
				endCharOffset = i;
				break;
			}
		}
		return endCharOffset;
	}

	@Override
	public boolean hasNext() {
		if(offset < list.size()) return true;
		return false;
	}

	@Override
	public SimpleEntry<Integer, Integer> next() {
		return list.get(offset++);
	}
}
