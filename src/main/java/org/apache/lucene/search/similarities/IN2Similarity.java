package org.apache.lucene.search.similarities;

/**
 * BM25 scoring whose idf is the DFR I(n) informative content, log2((numDocs + 1) / (docFreq + 0.5)).
 */
public class IN2Similarity extends BM25Similarity {

    public IN2Similarity(float k1, float b) {
        super(k1, b);
    }

    @Override
    protected float idf(long docFreq, long numDocs) {
        return (float) (Math.log((numDocs + 1) / (docFreq + 0.5)) / Math.log(2));
    }
}
