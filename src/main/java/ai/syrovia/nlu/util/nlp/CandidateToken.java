/*
 * Describes one candidate span over a MorphTokenManager's character list, with inclusive start and
 * end offsets. Space flags and the space count are computed at construction. The surface text, the
 * text without spaces and the type count are built lazily on first request and then cached.
 */
package ai.syrovia.nlu.util.nlp;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CandidateToken {

	private String nonSpaceToken;
	private String token;
	private int spaceCount;
	private boolean leftMorphSpace;
	private boolean rightMorphSpace;
	private boolean leftSpace;
	private boolean rightSpace;
	private int morphCount;

	private int start;
	private int end;
	private MorphTokenManager manager;
	private AtomicBoolean loaded = new AtomicBoolean(false);

	/**
	 * Both offsets must lie inside the manager's list, or getMorphCharacter throws.
	 */
	public CandidateToken(int start, int end, MorphTokenManager manager) {
		this.start = start;
		this.end = end;
		this.manager = manager;
		if (start == 0 || manager.getMorphCharacter(start - 1).isSpace) {
			leftSpace = true;
		}
		// A span ending at getLastCharOffset always sets rightSpace, because the entry after it is
		// the final EOF separator.
		if (end == manager.getMorphCharacterList().size() - 1 || manager.getMorphCharacter(end + 1).isSpace) {
			rightSpace = true;
		}
		// Separators are also marked as start and end characters, so a span that begins or ends on
		// a space sets these flags too.
		if (manager.getMorphCharacter(start).isStartChar) {
			leftMorphSpace = true;
		}
		if (manager.getMorphCharacter(end).isEndChar) {
			rightMorphSpace = true;
		}
		for (int i = start; i <= end; i++) {
			if (manager.getMorphCharacter(i).isSpace) {
				spaceCount++;
			}
		}
	}

	private void set() {

		// The flag is rechecked under the lock, so concurrent first callers build the fields only
		// once. loaded is set last, so the getters' unlocked check skips set() only after all
		// three fields are written.
		synchronized (loaded) {
			if (loaded.get()) {
				return;
			}
			StringBuilder orgBuf = new StringBuilder();
			StringBuilder nonBuf = new StringBuilder();
			Set<String> types = new HashSet<>();
			for (int i = start; i <= end; i++) {
				MorphCharacter charobj = manager.getMorphCharacter(i);
				types.add(charobj.type);
				if (charobj.isSpace) {
					orgBuf.append(' ');
				} else {
					nonBuf.append(charobj.character);
					orgBuf.append(charobj.character);
				}
			}
			this.token = orgBuf.toString();
			this.nonSpaceToken = nonBuf.toString();
			// Counts distinct character types, not morphs: types NNG, NNG, SPACE, JKS give 3.
			this.morphCount = types.size();
			loaded.set(true);
		}
	}

	public String getNonSpaceToken() {
		if (!loaded.get()) {
			set();
		}
		return nonSpaceToken;
	}

	public String getToken() {
		if (!loaded.get()) {
			set();
		}
		return token;
	}

	public int getMorphCount() {
		if (!loaded.get()) {
			set();
		}
		return morphCount;
	}

	public boolean isHasSpace() {
		if (spaceCount > 0) {
			return true;
		}
		return false;
	}

	public int getSpaceCount() {
		return spaceCount;
	}

	public boolean isLeftMorphSpace() {
		return leftMorphSpace;
	}

	public boolean isRightMorphSpace() {
		return rightMorphSpace;
	}

	public boolean isLeftSpace() {
		return leftSpace;
	}

	public boolean isRightSpace() {
		return rightSpace;
	}

	public int getStartOffset() {
		return start;
	}

	public int getEndOffset() {
		return end;
	}

	public MorphTokenManager getManager() {
		return manager;
	}
}
