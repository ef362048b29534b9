/*
 * Builds inclusive (start, end) character spans of a morph-analysed sentence for SentenceSpliter
 * iteration. createCandidate first cuts the characters into terms. init then pairs every term's
 * start with the end of that term or any later term, so n terms give n(n+1)/2 spans. hasNext and
 * next hand these out once, in order, through offset.
 */
package ai.syrovia.nlu.semantic;

import ai.syrovia.nlu.util.SimpleEntry;
import ai.syrovia.nlu.util.nlp.MorphCharacter;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * MorphTokenManager 의 문자 단위로 후보 구간을 만들어 split 처리합니다.
 * S/E/V/NR 태그가 연속된 문자들은 하나의 후보로 묶습니다.
 */
public class MorphManagerSpliter extends SentenceSpliter {

	private int offset;
	private List<SimpleEntry<Integer,Integer>> list;

	public MorphManagerSpliter(MorphTokenManager morphTokenManager) {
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
	
	/**
	 * sp marks where the current term starts. For types N, V, V, N the terms are (0,0), (1,2) and
	 * (3,3), because consecutive characters sharing the first V's tag become one term.
	 */
	private List<SimpleEntry<Integer,Integer>> createCandidate(){
		List<SimpleEntry<Integer,Integer>> termlist = new ArrayList<SimpleEntry<Integer,Integer>>();
		int sp=0;
		List<MorphCharacter> charlist = morphTokenManager.getMorphCharacterList();
		for(int i=0;i<charlist.size();i++) {
			MorphCharacter mchar = charlist.get(i);
			String morphType = mchar.type;
			// A space forms no term but moves sp past itself, so the following term starts after
			// it.
			if(mchar.isSpace) {
				sp+=1;
				continue;
			}
			if(morphType.startsWith("S") || morphType.startsWith("E") || morphType.startsWith("V") || 
					morphType.startsWith("NR")) {
				String currTag = mchar.type;
				while(currTag.equals(charlist.get(i).type)) {
					i++;
				}
				// The while loop stops one past the run, so this steps back to the run's last
				// character, which becomes the term end and which the for loop's i++ then moves
				// beyond.
				i--; 
				termlist.add(new SimpleEntry<Integer,Integer>(sp, i));
				sp = i + 1;
				continue;
			}
			termlist.add(new SimpleEntry<Integer,Integer>(sp, i));
			sp+=1;
		}
		return termlist;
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
