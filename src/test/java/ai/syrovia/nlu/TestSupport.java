package ai.syrovia.nlu;

import ai.syrovia.nlu.conf.ConfigManager;
import ai.syrovia.nlu.conf.NluConfig;
import ai.syrovia.nlu.model.Analysis;
import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticSentence;
import ai.syrovia.nlu.model.SemanticTerm;
import ai.syrovia.nlu.model.Unknown;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared test helpers: temporary files, configs loaded the way SimpleTest loads conf/nlu.ini, and
 * a short form of an analysis.
 */
public class TestSupport {

    /** The analyser of conf/nlu.ini. */
    public static final String RUNNER = "tms.runner=ai.syrovia.nlu.util.nlp.kor.LeaRunner(tms.rsc)\ntms.rsc=RSC, conf";
    /** The example dictionary rule on conf/dictionary.txt. */
    public static final String DICTIONARY = "nlu.rule.0=ai.syrovia.nlu.test.DictionaryRule(rule.dic)\nrule.dic=dic, conf/dictionary.txt";

    public static File file(String content) throws Exception {
        File file = File.createTempFile("nlu", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Loads the lines as the nlu.ini of a new domain.
     */
    public static NluConfig load(String... lines) throws Exception {
        File ini = file(String.join("\n", lines));
        return ConfigManager.getinstance().loadConfig(ini.getName(), ini, NluConfig.class);
    }

    /**
     * Each sentence as its terms, each term followed by the uris of its resources:
     * "가입/service:join 이/Unknown".
     */
    public static List<String> sentences(Analysis analysis) {
        List<String> result = new ArrayList<String>();
        for (SemanticSentence sentence : analysis.getSentences()) {
            StringBuilder buf = new StringBuilder();
            for (SemanticTerm term : sentence) {
                buf.append(buf.length() > 0 ? " " : "").append(term.getTerm());
                for (Resource res : term) {
                    buf.append('/').append(res.getUri());
                }
            }
            result.add(buf.toString());
        }
        return result;
    }

    /**
     * A term at sp with one resource for each "uri:score".
     */
    public static SemanticTerm term(String text, int sp, String... resources) {
        SemanticTerm term = new SemanticTerm();
        term.setTerm(text);
        term.setOffset(sp, sp + text.length());
        List<Resource> reslist = new ArrayList<Resource>();
        for (String resource : resources) {
            Unknown res = new Unknown();
            res.setUri(resource.split(":")[0]);
            res.setScore(Float.parseFloat(resource.split(":")[1]));
            reslist.add(res);
        }
        term.setResourceList(reslist);
        return term;
    }

    public interface Job {
        void run() throws Exception;
    }

    /**
     * What the job prints on System.out.
     */
    public static String printed(Job job) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            job.run();
        } finally {
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }
}
