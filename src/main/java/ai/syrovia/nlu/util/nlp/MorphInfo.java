/*
 * A Morph that also holds the restored morphs attached to it. The no-argument form, with id -1,
 * lemma " " and type SPACE, serves as a word boundary marker.
 */
package ai.syrovia.nlu.util.nlp;

import com.knu.lea.api.util.Tag.Morph;

import java.util.ArrayList;
import java.util.List;

public class MorphInfo extends Morph {
	private static final long serialVersionUID = -3969145709317211080L;
	public List<Morph> restoreMorphs;
	public MorphInfo() {
		restoreMorphs = new ArrayList<Morph>();
		this.id = -1;
		this.lemma = " ";
		this.type = "SPACE";
	}

	/**
	 * Copies only id, lemma and type, and the restored list starts empty.
	 */
	public static MorphInfo copy(Morph morph) {
		MorphInfo newMorph = new MorphInfo();
		newMorph.id = morph.id;
		newMorph.lemma = morph.lemma;
		newMorph.type = morph.type;
		return newMorph;
	}

	@Override
	public String toString() {
		return id + "\t" + lemma + "/" + type + "\t" + restoreMorphs;

	}
}
