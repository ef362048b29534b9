/*
 * Holds one entry of the flattened sentence: either a separator between words or one character of
 * a morph lemma. It records the entry's position in the list, its morph type and where it sits
 * within its morph.
 */
package ai.syrovia.nlu.util.nlp;

public class MorphCharacter {
	public int offset;
	public char character;
	public String type;
	public boolean isSpace;
	public boolean isStartChar;
	public boolean isEndChar;
	public MorphOffsets containsMorphInfo;

	/**
	 * Builds a word separator: a space of type SPACE that is marked as both start and end, with
	 * containsMorphInfo left null.
	 */
	public MorphCharacter(int offset) {
		this.offset = offset;
		this.character = ' ';
		this.isSpace = true;
		this.type = "SPACE";
		this.isStartChar = true;
		this.isEndChar = true;
	}

	public MorphCharacter(int offset, char character, String type, boolean isStartChar, boolean isEndChar,
			MorphOffsets containsMorphInfo) {
		this.offset = offset;
		this.character = character;
		this.type = type;
		isSpace = false;
		this.isStartChar = isStartChar;
		this.isEndChar = isEndChar;
		this.containsMorphInfo = containsMorphInfo;
	}

	@Override
	public String toString() {
		return character + " offset=" + offset + " type=" + type;
	}
}
