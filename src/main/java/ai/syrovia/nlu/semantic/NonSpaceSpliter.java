package ai.syrovia.nlu.semantic;

import ai.syrovia.nlu.util.SimpleEntry;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;

import java.util.ArrayList;
import java.util.List;

public class NonSpaceSpliter extends SentenceSpliter {
	
	private int offset;
	private List<SimpleEntry<Integer,Integer>> list;

	public NonSpaceSpliter(MorphTokenManager morphTokenManager) {
		super(morphTokenManager);
		init(morphTokenManager.getAnalysis().text);
	}
	
	/**
	 * Every substring [i, j] of the raw text, both ends inclusive, spaces included. A length of 4
	 * gives 10 spans, so the count grows quadratically.
	 */
	private void init(String sentence) {
		list = new ArrayList<SimpleEntry<Integer,Integer>>();
		int mx = sentence.length();
		for(int i=0;i<mx;i++) {
			for(int j=i;j<mx;j++) {
				list.add(new SimpleEntry<Integer,Integer>(i, j));
			}
		}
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
