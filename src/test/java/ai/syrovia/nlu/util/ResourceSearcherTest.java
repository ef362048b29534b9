/*
 * Builds a small Lucene index in a temporary folder, with an empty taxonomy index in its
 * "taxonomy" subfolder. It then checks that a ResourceSearcher subclass finds the uri stored for a
 * term, and that after reload it also sees a document committed later. The subclass supplies the
 * query for each token and turns each hit into a result string that also names the similarity
 * class the searcher scored with.
 */
package ai.syrovia.nlu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceSearcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Finds the uri of a term, with the similarity that scored it. */
    static class UriSearcher extends ResourceSearcher {
        @Override
        protected QueryObject createQuery(String token, Map<String, String> customInfo) {
            QueryObject query = new QueryObject();
            // The term is stored as a StringField, which is not tokenised, so this TermQuery
            // matches only the whole exact term.
            query.query = new TermQuery(new Term("term", token));
            query.max = 10;
            return query;
        }

        @Override
        protected Object createResult(int totalHits, IndexSearcher searcher, String token, int docId, Map<String, String> customInfo) throws IOException {
            // Gives "uri/SimilarityClass", e.g. action:cancel/BM25Similarity, so the assertion
            // also checks which scoring the searcher uses.
            return searcher.doc(docId).get("uri") + "/" + searcher.getSimilarity().getClass().getSimpleName();
        }
    }

    private static void add(File index, String term, String uri) throws IOException {
        // Each call opens its own writer, and closing it commits the document. Lucene's default
        // open mode is create-or-append, so the second call keeps the first document.
        try (IndexWriter writer = new IndexWriter(FSDirectory.open(index), new IndexWriterConfig(Version.LATEST, null))) {
            Document doc = new Document();
            doc.add(new StringField("term", term, Field.Store.YES));
            doc.add(new StringField("uri", uri, Field.Store.YES));
            writer.addDocument(doc);
        }
    }

    @Test
    public void searchFindsIndexedTermsAndReloadSeesNewOnes() throws Exception {
        File index = folder.newFolder();
        add(index, "취소", "action:cancel");
        // An empty taxonomy index is committed under index/taxonomy, while init is given only the
        // parent index path.
        new DirectoryTaxonomyWriter(FSDirectory.open(new File(index, "taxonomy"))).close();

        UriSearcher searcher = new UriSearcher();
        searcher.init(index.getPath());
        assertEquals(Arrays.asList("action:cancel/BM25Similarity"), searcher.search("취소"));
        // A token with no hit gives null, not an empty list.
        assertNull(searcher.search("가입"));

        add(index, "가입", "service:join");
        // reload reopens the index at the path, after which the newly committed 가입 document is
        // found and only its uri is returned.
        searcher.reload(index.getPath());
        assertEquals(Arrays.asList("service:join/BM25Similarity"), searcher.search("가입"));
    }
}
