/*
 * Mutable holder for a term with its sp and ep positions, a pattern string, and flags recording
 * whether it is split and whether it has a space.
 */
package ai.syrovia.nlu.semantic;

public class OffsetInfo {
	String term;
	int sp;
	int ep;
	boolean isSplit;
	String pattern;
	boolean hasSpace;

	public OffsetInfo(String term, int sp, int ep) {
		this.term = term;
		this.sp = sp;
		this.ep = ep;
	}
	
	public void setSplit(boolean isSplit) {
		this.isSplit = isSplit;
	}
	
	public boolean getSplit() {
		return isSplit;
	}
	
	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	public void setHasSpace(boolean hasSpace) {
		this.hasSpace = hasSpace;
	}
	
	public boolean getHasSpace() {
		return hasSpace;
	}
	
    @Override
    public String toString() {
    	// Both flags start false, and pattern prints as null until setPattern is called, because
    	// the constructor leaves it unset.
    	return new StringBuilder("{")
    			.append(term).append(" ")
    			.append(pattern).append(" ")
    			.append(sp).append(" ")
    			.append(ep)
    			.append(" split:").append(isSplit)
    			.append(" space:").append(hasSpace)
    			.append("}").toString();
    }

}
