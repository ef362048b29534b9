/*
 * Gives subclasses search over a Lucene index directory and its "taxonomy" subdirectory through a
 * SearcherTaxonomyManager whose searchers score with BM25 (k1 1.2, b 0.75). A subclass builds the
 * query in createQuery and turns hits into results in createResult. search acquires a searcher,
 * runs the query, keeps the non-null results and releases the searcher before postProcess runs. A
 * background thread refreshes the manager every ten seconds and reopens it if the directory
 * disappears.
 */
package ai.syrovia.nlu.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager;
import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager.SearcherAndTaxonomy;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.similarities.BM25Similarity;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.NoSuchDirectoryException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResourceSearcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceSearcher.class);

    private ReferenceManager<SearcherAndTaxonomy> smanager = null;
    private String indexName;
    private Thread checker;

    public void init(String indexPath) throws Exception {
        indexName = indexPath;
        createObserver();
    }

    /**
     * Closes the current manager and stops the checker, waiting with join for its thread to end,
     * before opening the new path.
     */
    public void reload(String indexName) throws Exception {

        if (smanager != null)
            smanager.close();
        if (checker != null) {
            checker.interrupt();
            checker.join();
        }

        this.indexName = indexName;
        init(indexName);
    }

    private void createObserver() throws Exception {

        SearcherFactory searcherfactory = new SearcherFactory() {
            @Override
            public IndexSearcher newSearcher(IndexReader reader) throws IOException {
                IndexSearcher searcher = super.newSearcher(reader);
                searcher.setSimilarity(new BM25Similarity(1.2f,0.75f));
                return searcher;
            }
        };

        // If this throws inside the checker's recovery loop, the loop catches it and tries again a
        // second later.
        smanager = new SearcherTaxonomyManager(FSDirectory.open(new File(indexName)),FSDirectory.open(new File(indexName,  "taxonomy")),searcherfactory);
        checker = new Thread(new CheckIndexVersion(smanager));
        checker.start();
    }

    /**
     * Builds one result from a hit document, or returns null to drop that hit; totalHits is the
     * count reported for the whole query.
     */
    protected abstract Object createResult(int totalHits, IndexSearcher searcher, String token, int docId, Map<String, String> customInfo) throws IOException;

    /**
     * Supplies the query, an optional sort and the hit limit; a null return makes search return
     * null without touching the index. customInfo is null when the one-argument search is used.
     */
    protected abstract QueryObject createQuery(String token, Map<String, String> customInfo);

    protected List<Object> postProcess(List<Object> resultList) {
        return resultList;
    }

    public List<Object> search(String token, Map<String, String> customInfo) {

        QueryObject queryObj = createQuery(token, customInfo);

        if (queryObj == null)
            return null;

        return search(token, queryObj, customInfo);

    }

    public List<Object> search(String token) {
        return search(token, null);
    }

    /**
     * Returns an empty list before init, null when nothing matches, and otherwise the
     * post-processed results in scoreDocs order.
     */
    private List<Object> search(String token, QueryObject queryObject, Map<String, String> customInfo) {

        List<Object> result = new ArrayList<Object>();
        SearcherAndTaxonomy searchObj = null;

        if (smanager == null)
            return result;

        try {

            searchObj = smanager.acquire();
            IndexSearcher searcher = searchObj.searcher;
            TopDocs topDocs;

            // With a sort the hits follow that sort; without one they are ranked by BM25 score, at
            // most max of them.
            if (queryObject.sort != null)
                topDocs = searcher.search(queryObject.query, queryObject.max, queryObject.sort);
            else
                topDocs = searcher.search(queryObject.query, queryObject.max);

            if (topDocs == null || topDocs.totalHits == 0)
                return null;

            for (ScoreDoc d : topDocs.scoreDocs) {

                Object resultDoc = createResult(topDocs.totalHits, searcher, token, d.doc, customInfo);
                if (resultDoc != null) {
                    result.add(resultDoc);
                }
            }

        }
        catch (Exception ce) {
            // the results collected so far are still post-processed and returned
            ce.printStackTrace();
        }
        finally {
            // Runs on every path, including the early null return, so the acquired reference is
            // always handed back to the manager.
            try {
                smanager.release(searchObj);
            }
            catch (Exception ce) {
                ce.printStackTrace();
            }
        }

        return postProcess(result);
    }

    /**
     * Filled in by createQuery: a null sort means score order, and max caps the number of hits.
     */
    public class QueryObject {
        public Query query;
        public Sort sort;
        public int max;
    }

    /**
     * Polls the manager every ten seconds with maybeRefresh until isTerminate is set by its own
     * interrupt() or the sleep is interrupted.
     */
    public class CheckIndexVersion extends Thread {
        private final ReferenceManager<SearcherAndTaxonomy> smanager;
        private final AtomicBoolean isTerminate = new AtomicBoolean(false);

        public CheckIndexVersion(ReferenceManager<SearcherAndTaxonomy> smanager) {
            this.smanager = smanager;
        }

        @Override
        public void interrupt() {
            isTerminate.set(true);
            super.interrupt();
        }

        @Override
        public void run() {
            try {
                while (isTerminate.get() == false) {
                    Thread.sleep(10000);
                    smanager.maybeRefresh();
                    LOGGER.debug("Check Version ...{}", smanager);
                }
            }
            catch(NoSuchDirectoryException ne) {
                while (isTerminate.get() == false) {
                    try {
                        smanager.close();
                        createObserver();
                        break;
                    }
                    catch(Exception ce) {
                        LOGGER.info("directory {} does not exist start reload process...", indexName);
                        try {
                            Thread.sleep(1000);
                        }
                        catch(Exception ie) {
                            break;
                        }
                    }
                }
            }
            catch (InterruptedException ite) {
                LOGGER.info("reload Interrupted...{}", indexName);
            }
            catch (Exception ce) {
                LOGGER.error("{}", ce);
            }
        }
    }

}
