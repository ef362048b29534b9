/*
 * Base for a semantic term: its text plus start and end offsets in the sentence, with subclasses
 * supplying the resources it holds. Identity depends only on the concrete class and the two
 * offsets, so terms of the same class over the same span are equal even when their text differs.
 * Merging is handed to the owning sentence.
 */
package ai.syrovia.nlu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 형태소 분석 결과에 정보를 담는 클래스
 */
public abstract class  AbsSemanticTerm implements Serializable, Iterable<Resource>{

    private static final long serialVersionUID = 4680686593623747668L;
    protected String type;
    protected String term;
    protected int sp;
    protected int ep;

    public void setTerm(String term) {
        this.term = term;
    }

    public void setOffset(int sp, int ep) {
        this.sp = sp;
        this.ep = ep;
    }

    public int getStartOffset() {
        return this.sp;
    }

    public int getEndOffset() {
        return this.ep;
    }

    public String getTerm() {
        return term;
    }

    public abstract int size();

    public abstract Resource getResource(int idx);

    public abstract List<Resource> getResources();

    /**
     * term 조합 처리
     * @param sent 문장
     * @param sources 원본 정보
     * @return 성공시  true, 아니면 false
     */
    public boolean mergeSemanticTerm(SemanticSentence sent, AbsSemanticTerm... sources) {
        if (sent == null) {
            return false;
        }
        // A null sentence returns false before any merge is attempted.
        return sent.mergeSemanticTerm(this, sources);
    }

    @Override
    public String toString() {
        return term + "{" + sp + ":" + ep + "}";
    }

    @Override
    public int hashCode() {
        // Uses the same two offsets as equals, so equal terms always share a hash code.
        final int prime = 31;
        int result = 1;
        result = prime * result + ep;
        result = prime * result + sp;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AbsSemanticTerm other = (AbsSemanticTerm) obj;
        if (ep != other.ep)
            return false;
        if (sp != other.sp)
            return false;
        return true;
    }

}
