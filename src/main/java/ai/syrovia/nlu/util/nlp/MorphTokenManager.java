/*
 * Flattens an analyzed Sentence into a list of characters: one entry per character of each morph
 * lemma, plus a separator after every word. Any character offset can then be mapped back to its
 * morph, word and dependency, or cut into CandidateToken spans. getMorphInfo first pairs each
 * word's morphs with restored morphs, and createMorphInfo then lays them out as characters. The
 * constructor builds the question string from that list.
 */
package ai.syrovia.nlu.util.nlp;

import ai.syrovia.nlu.util.SimpleEntry;

import com.knu.lea.api.util.Tag.Dependency;
import com.knu.lea.api.util.Tag.Morph;
import com.knu.lea.api.util.Tag.Sentence;
import com.knu.lea.api.util.Tag.Word;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MorphTokenManager {

	private final String question;
	private final Sentence sent;
	private final Map<Integer, Morph> morphMap;
	private final Map<Integer, Word> wordMap;
	private final Map<Integer, Dependency> depMap;
	private final List<MorphCharacter> charlist;

	/**
	 * createMorphInfo must run before the loop reads charlist, and the text comes from lemmas, not
	 * sent.text. For example, lemmas "ab" and "c" in one word and "d" in the next give
	 * a,b,c,SPACE,d,EOF, a last offset of 4 and the question "abc d".
	 */
	public MorphTokenManager(Sentence sent) {
		morphMap = new HashMap<Integer, Morph>();
		wordMap = new HashMap<Integer, Word>();
		depMap = new HashMap<Integer, Dependency>();
		charlist = new ArrayList<MorphCharacter>();
		this.sent = sent;

		createMorphInfo();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i <= getLastCharOffset(); i++) {
			MorphCharacter ch = charlist.get(i);
			if (ch.isSpace) {
				buf.append(' ');
			} else {
				buf.append(ch.character);
			}
		}
		question = buf.toString();
	}

	/**
	 * Builds the same text as CandidateToken's non-space token, recomputed on each call, over
	 * inclusive offsets.
	 */
	public String getNonSpaceToken(int start, int end) {
		StringBuilder nonBuf = new StringBuilder();
		for (int i = start; i <= end; i++) {
			MorphCharacter charobj = charlist.get(i);
			if (!charobj.isSpace) {
				nonBuf.append(charobj.character);
			}
		}
		return nonBuf.toString();
	}

	public CandidateToken getToken(int start, int end) {
		return new CandidateToken(start, end, this);
	}

	public Sentence getAnalysis() {
		return sent;
	}

	public String getQuestion() {
		return question;
	}

	public List<MorphCharacter> getMorphCharacterList() {
		return charlist;
	}

	public MorphCharacter getMorphCharacter(int offset) {
		return charlist.get(offset);
	}

	/**
	 * These maps are keyed by list position in sent.word, sent.morp and sent.dependency, not by
	 * the analyzer's ids; a missing key returns null.
	 */
	public Word getWord(int offset) {
		return wordMap.get(offset);
	}

	public Morph getMorph(int offset) {
		return morphMap.get(offset);
	}

	public Dependency getDependency(int offset) {
		return depMap.get(offset);
	}

	/**
	 * On a separator offset this throws NullPointerException, because separators carry no
	 * containsMorphInfo.
	 */
	public Word getContainWord(int offset) {
		int id = charlist.get(offset).containsMorphInfo.wordId;
		return getWord(id);
	}

	public Morph getContainMorph(int offset) {
		int id = charlist.get(offset).containsMorphInfo.morphId;
		return getMorph(id);
	}

	/**
	 * Dependencies are looked up by word index, which assumes one dependency per word in the same
	 * order.
	 */
	public Dependency getContainDependency(int offset) {
		int id = charlist.get(offset).containsMorphInfo.wordId;
		return getDependency(id);
	}

	/**
	 * Excludes the final EOF separator: in a list of n entries, the last real offset is n-2.
	 */
	public int getLastCharOffset() {
		return charlist.size() - 2;
	}

	private List<MorphCharacter> createMorphInfo() {
		int idx = 0;
		for (Morph morph : sent.morp) {
			morphMap.put(idx++, morph);
		}
		idx = 0;
		for (Word word : sent.word) {
			wordMap.put(idx++, word);
		}
		idx = 0;
		for (Dependency dep : sent.dependency) {
			depMap.put(idx++, dep);
		}
		int charcount = 0;
		int mcount = 0, wcount = 0;
		List<SimpleEntry<MorphInfo, Boolean>> sentinfo = getMorphInfo(sent);
		for (SimpleEntry<MorphInfo, Boolean> entry : sentinfo) {
			MorphInfo minfo = entry.getKey();
			// Separators carry id -1, and each one advances the word counter so later characters
			// get the next wordId.
			if (minfo.id == -1) {
				// 어절간 분리자
				charlist.add(new MorphCharacter(charcount));
				wcount++;
				charcount++;
			} else {
				// Replaces the copy's id with its running position, so getContainMorph follows
				// this count rather than the analyzer's id.
				minfo.id = mcount;
				for (int i = 0; i < minfo.lemma.length(); i++) {
					char ch = minfo.lemma.charAt(i);
					boolean isStartChar = i == 0;
					boolean isEndChar = i + 1 == minfo.lemma.length();
					MorphOffsets offsetInfo = new MorphOffsets(i, mcount, wcount, minfo);
					charlist.add(new MorphCharacter(charcount, ch, minfo.type, isStartChar, isEndChar, offsetInfo));
					charcount++;
				}
				mcount++;
			}
		}
		// The final entry is always the separator after the last word, retyped EOF. A sentence
		// with no words leaves the list empty, and this get throws.
		charlist.get(charlist.size() - 1).type = "EOF";
		return charlist;
	}

	// JKO 삭제
	private List<SimpleEntry<MorphInfo, Boolean>> removeJosa(List<SimpleEntry<MorphInfo, Boolean>> sentence) {
		List<SimpleEntry<MorphInfo, Boolean>> result = new ArrayList<SimpleEntry<MorphInfo, Boolean>>();
		for (SimpleEntry<MorphInfo, Boolean> entry : sentence) {
			MorphInfo minfo = entry.getKey();
			// Separators have type SPACE and are kept; only morphs whose type starts with JKO are
			// dropped.
			if (!minfo.type.startsWith("JKO")) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Same layout as createMorphInfo, but JKO morphs are filtered out first, so character offsets
	 * and morph counts shift.
	 */
	private List<MorphCharacter> createModifiedMorphInfo() {
		int idx = 0;
		for (Morph morph : sent.morp) {
			morphMap.put(idx++, morph);
		}
		idx = 0;
		for (Word word : sent.word) {
			wordMap.put(idx++, word);
		}
		idx = 0;
		for (Dependency dep : sent.dependency) {
			depMap.put(idx++, dep);
		}
		int charcount = 0;
		int mcount = 0, wcount = 0;
		List<SimpleEntry<MorphInfo, Boolean>> sentinfo = removeJosa(getMorphInfo(sent));
		for (SimpleEntry<MorphInfo, Boolean> entry : sentinfo) {
			MorphInfo minfo = entry.getKey();
			if (minfo.id == -1) {
				// 어절간 분리자
				charlist.add(new MorphCharacter(charcount));
				wcount++;
				charcount++;
			} else {
				minfo.id = mcount;
				for (int i = 0; i < minfo.lemma.length(); i++) {
					char ch = minfo.lemma.charAt(i);
					boolean isStartChar = i == 0;
					boolean isEndChar = i + 1 == minfo.lemma.length();
					MorphOffsets offsetInfo = new MorphOffsets(i, mcount, wcount, minfo);
					charlist.add(new MorphCharacter(charcount, ch, minfo.type, isStartChar, isEndChar, offsetInfo));
					charcount++;
				}
				mcount++;
			}
		}
		charlist.get(charlist.size() - 1).type = "EOF";
		return charlist;
	}

	/*
	 * 어절별로 복원 형태소(morp_r)를 붙인다. 복원 중 예외가 나면 복원 없이 형태소 정보만 만든다.
	 */
	private List<SimpleEntry<MorphInfo, Boolean>> getMorphInfo(Sentence sent) {
		List<SimpleEntry<MorphInfo, Boolean>> list = new ArrayList<SimpleEntry<MorphInfo, Boolean>>();
		int mcase = 0; // 0: word_r 없음, 1: 형태소 수 같음, 2: 형태소 수 다름
		Map<Integer, Morph> morphMap = new HashMap<Integer, Morph>();
		// Keyed by the analyzer's own ids, which is what word.begin..end and wordr.begin..end
		// refer to.
		for (Morph morph : sent.morp) {
			morphMap.put(morph.id, morph);
		}
		Map<Integer, Morph> morphrMap = new HashMap<Integer, Morph>();
		for (Morph morph : sent.morp_r) {
			morphrMap.put(morph.id, morph);
		}
		try {
			for (int widx = 0; widx < sent.word.size(); widx++) {
				Word word = sent.word.get(widx);
				// Restored words are paired with originals by index. If word_r is non-empty but
				// shorter, get throws and the fallback below is used.
				Word wordr = sent.word_r.isEmpty() ? null : sent.word_r.get(widx);
				mcase = restoreCase(word, wordr);
				// idx walks this word's restored morph ids separately from i, which walks the
				// original ids.
				int idx = (mcase == 0) ? word.begin : wordr.begin;
				for (int i = word.begin; i <= word.end; i++) {
					MorphInfo morph = MorphInfo.copy(morphMap.get(i));
					if (mcase == 0 || idx > wordr.end) {
						// 복원 없는 경우, 또는 복원 형태소를 다 쓴 경우
					} else {
						// 복원 형태소가 어미(E)이면 더 복원하지 않는다
						morph.restoreMorphs.add(morphrMap.get(idx));
						idx++;
						if (morphrMap.get(idx - 1).type.charAt(0) == 'E') {
							checkDupData(morph);
							// The Boolean is true only for the last morph of a word; separators
							// carry false.
							list.add(new SimpleEntry<MorphInfo, Boolean>(morph, i == word.end));
							continue;
						}
					}
					// Take a word of two morphs whose restored form has three. After one restored
					// morph is attached, the loop absorbs more until one of these happens: the
					// next restored morph matches the next original by type or lemma; a restored
					// type starting with V meets a current type not starting with E; a type
					// starting with E is taken; or either side runs out.
					if (mcase == 2) {
						// restore
						int orgidx = (i == word.end) ? word.end : i + 1;
						while (true) {
							if (idx > wordr.end || orgidx > word.end)
								break;
							if (morphMap.get(orgidx).type.equals(morphrMap.get(idx).type)
									|| morphMap.get(orgidx).lemma.equals(morphrMap.get(idx).lemma))
								break;
							char cho = morph.type.charAt(0);
							char chr = morphrMap.get(idx).type.charAt(0);
							if (cho != 'E' && chr == 'V')
								break;
							morph.restoreMorphs.add(morphrMap.get(idx));
							idx++;
							if (morphrMap.get(idx - 1).type.charAt(0) == 'E')
								break;
						}
					}

					checkDupData(morph);
					list.add(new SimpleEntry<MorphInfo, Boolean>(morph, i == word.end));
				}
				// A boundary marker follows every word, including the last one, which
				// createMorphInfo later retypes as EOF.
				list.add(new SimpleEntry<MorphInfo, Boolean>(new MorphInfo(), false));
			}
			return list;
		} catch (Exception ce) {
			// In the fallback, every original morph is kept with an empty restored list.
			System.err.println(sent.text);
			// Drops what the restoring pass added before it failed.
			list.clear();
			for (int widx = 0; widx < sent.word.size(); widx++) {
				Word word = sent.word.get(widx);
				for (int i = word.begin; i <= word.end; i++) {
					MorphInfo morph = MorphInfo.copy(morphMap.get(i));
					list.add(new SimpleEntry<MorphInfo, Boolean>(morph, i == word.end));
				}
				list.add(new SimpleEntry<MorphInfo, Boolean>(new MorphInfo(), false));
			}
			return list;
		}

	}

	private int restoreCase(Word word, Word wordr) {
		int mcase = 0;
		if (wordr == null) {
			mcase = 0;
		} else if (word.end - word.begin == wordr.end - wordr.begin) {
			mcase = 1;
		} else {
			mcase = 2;
		}
		return mcase;
	}

	/**
	 * A single restored morph equal in lemma and type to the original adds nothing and is cleared;
	 * two or more are kept.
	 */
	private void checkDupData(MorphInfo morph) {
		if (morph.restoreMorphs.size() == 1) {
			Morph morphr = morph.restoreMorphs.get(0);
			if (morph.lemma.equals(morphr.lemma) && morph.type.equals(morphr.type)) {
				morph.restoreMorphs.clear();
			}
		}
	}

}
