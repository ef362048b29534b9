/*
 * Locates one character within its morph: morphCharSeq is its index in the lemma, morphId is the
 * running morph count and wordId is the number of separators before it.
 */
package ai.syrovia.nlu.util.nlp;

public class MorphOffsets {
	public int morphId;
	public int morphCharSeq;
	public int wordId;
	public MorphInfo morphInfo;

	public MorphOffsets(int morphCharSeq, int morphId, int wordId, MorphInfo morphInfo) {
		this.morphId = morphId;
		this.morphCharSeq = morphCharSeq;
		this.wordId = wordId;
		this.morphInfo = morphInfo;
	}

	@Override
	public String toString() {
		return morphId + "\t" + morphCharSeq + "\t" + wordId + "\t" + morphInfo;
	}
}
