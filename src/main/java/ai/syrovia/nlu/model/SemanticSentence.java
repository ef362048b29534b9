/*
 * Holds the ordered terms of one analysed sentence with a score, and can fold a run of adjacent
 * terms into one merged term. Terms are added in order, then read by index or iterated as
 * SemanticTerm values, with merged entries unwrapped to their own SemanticTerm. mergeSemanticTerm
 * locks the term list, gathers the indexes to replace, uses checkCondition to confirm they form
 * one unbroken run, and rebuilds that span in place. Sentences order by descending score, while
 * equality and hashing use both the score and the term list.
 */
package ai.syrovia.nlu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SemanticSentence implements Serializable, Comparable<SemanticSentence>, Iterable<SemanticTerm> {

    private static final long serialVersionUID = 1L;

    private double score;

    /**
     * Entries in sentence order, such as plain SemanticTerm values or a MergedSemanticTerm that
     * replaced a run of them.
     */
    private List<AbsSemanticTerm> termInfoList = new ArrayList<>();

    public void add(AbsSemanticTerm termInfo) {
        termInfoList.add(termInfo);
    }

    public String toString() {
        return termInfoList.toString();
    }

    @Override
    public Iterator<SemanticTerm> iterator() {
        // Reads the live list on each call and maps every index through getSemanticTerm, so merged
        // entries come back as their own SemanticTerm and other kinds as null.
        return new Iterator<SemanticTerm>() {

            private int idx = 0;

            @Override
            public boolean hasNext() {
                if (idx < termInfoList.size()) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public SemanticTerm next() {
                return getSemanticTerm(idx++);
            }
        };
    }

    public AbsSemanticTerm getAbsSemanticTerm(int idx) {
        return termInfoList.get(idx);
    }

    /**
     * Unwraps by runtime type; an entry that is neither a SemanticTerm nor a MergedSemanticTerm
     * yields null.
     */
    public SemanticTerm getSemanticTerm(int idx) {
        AbsSemanticTerm term = termInfoList.get(idx);
        if (term instanceof SemanticTerm) {
            return (SemanticTerm) term;
        } else if (term instanceof MergedSemanticTerm) {
            return ((MergedSemanticTerm) term).getSemanticTerm();
        }
        return null;
    }

    /**
     * Returns the list itself, not a copy, so a caller's edits change this sentence.
     */
    public List<AbsSemanticTerm> getTermInfo() {
        return termInfoList;
    }

    public int size() {
        return this.termInfoList.size();
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Replaces main and every entry equal to one of sources with a single MergedSemanticTerm at
     * the lowest matched index. For [a,b,c,d] with main b and source c, the ids are 2,1: c is
     * removed first and gives the end offset, b gives the start offset and insert index 1, and the
     * list becomes [a, bc, d] with main index 0.
     */
    public boolean mergeSemanticTerm(AbsSemanticTerm main, AbsSemanticTerm... sources) {
        synchronized (termInfoList) {

            int targetidx = -1;

            // descending order so removals do not shift the remaining indexes
            Set<Integer> removeids = new TreeSet<>(new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1.compareTo(o2) * -1;
                }
            });

            for (int i = 0; i < termInfoList.size(); i++) {
                AbsSemanticTerm old = termInfoList.get(i);
                if (main.equals(old)) {
                    // If main equals several entries, the last one found is used.
                    targetidx = i;
                    removeids.add(i);
                }
                for (AbsSemanticTerm src : sources) {
                    if (src.equals(old)) {
                        removeids.add(i);
                        break;
                    }
                }

            }
            // A main term that is not in the sentence, or matches that are not adjacent, leave the
            // list untouched and report failure.
            if (targetidx == -1 || checkCondition(removeids))
                return false;

            int mainTermIndex = -1;
            int sp = -1;
            int ep = -1;

            int insertid = -1 ;

            StringBuilder buf = new StringBuilder();
            List<AbsSemanticTerm> sourceTerms = new ArrayList<>();

            int idx = 0 ;
            // Walking from the highest index down, the first removal sets the end offset and the
            // last sets the start offset and insert position; prepending keeps sourceTerms and the
            // joined text in sentence order.
            for (int id : removeids) {
                AbsSemanticTerm tmpTerm = termInfoList.remove(id);
                if(tmpTerm == null ) return false;
                if(idx==0){ep = tmpTerm.getEndOffset();}
                if(idx == removeids.size()-1){sp = tmpTerm.getStartOffset(); insertid=id;}
                if (id == targetidx)
                    mainTermIndex = idx;
                sourceTerms.add(0, tmpTerm);
                buf.insert(0,tmpTerm.term);
                idx++;
            }
            // Converts removal order to sentence order. For indexes 2,3,4 with main at 3, position
            // 1 becomes 3-1-1 = 1; with main at 2, position 2 becomes 0.
            mainTermIndex = sourceTerms.size()-1-mainTermIndex ;
            MergedSemanticTerm newTerm = new MergedSemanticTerm();
            newTerm.setTerm(buf.toString());
            newTerm.setOffset(sp,ep);
            newTerm.setMainTermIndex(mainTermIndex);
            newTerm.addAllAbsSemanticTerm(sourceTerms);

            // Inserting at the lowest removed index puts the merged term where the run began.
            termInfoList.add(insertid,newTerm);
            return true;
        }
    }

    // true when the (descending) ids are not consecutive
    private static boolean checkCondition(Set<Integer> removeids) {
        boolean haserror = false ;
        int prvid = -1 ;
        for(int idx:removeids) {
            if(prvid == -1) {}
            else if(prvid-1 != idx) {haserror = true ; break;}
            prvid=idx ;
        }

        return haserror ;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(score);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((termInfoList == null) ? 0 : termInfoList.hashCode());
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
        SemanticSentence other = (SemanticSentence) obj;
        // Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 apart, matching
        // hashCode.
        if (Double.doubleToLongBits(score) != Double.doubleToLongBits(other.score))
            return false;
        if (termInfoList == null) {
            if (other.termInfoList != null)
                return false;
        } else if (!termInfoList.equals(other.termInfoList))
            return false;
        return true;
    }

    @Override
    public int compareTo(SemanticSentence obj) {
        // Reversed subtraction puts higher scores first: this at 0.9 against 0.5 gives -0.4 and
        // returns -1.
        double diff = obj.score - this.score;
        if (diff > 0)
            return 1;
        else if (diff < 0)
            return -1;
        return 0;
    }

    /**
     * Builds the descending set 4,3,2,0, in which the gap after 2 makes checkCondition report a
     * break.
     */
    public static void main(String[] args) throws Exception {
        Set<Integer> ids = new TreeSet<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1.compareTo(o2) * -1;
            }
        });
        ids.add(0);
        ids.add(4);
        ids.add(3);
        ids.add(2);
        checkCondition(ids);
    }
}
