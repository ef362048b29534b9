/*
 * Checks how NluConfig is built from ini lines: the analyser class, the token rules, user
 * dictionaries, custom resource classes and flags. It also checks how NluProperties parses
 * comments and resolves ${} placeholders, that malformed class entries are refused, and that
 * reloadResource rereads dictionary files and reports failure.
 */
package ai.syrovia.nlu.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ai.syrovia.nlu.TestSupport;
import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.UserDictionary;
import ai.syrovia.nlu.semantic.SemanticAnalyzer;
import ai.syrovia.nlu.test.DictionaryResource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class NluConfigTest {

    /** The smallest user dictionary: counts its reloads. */
    public static class Words extends UserDictionary {
        /**
         * Counts only calls to reload(String); the reload test expects exactly one after
         * reloadResource("all").
         */
        int reloads;

        public Words(Map<String, String> params) {
            super(params);
        }

        @Override
        public void reload() {
        }

        @Override
        public void reload(String key) {
            reloads++;
        }
    }

    /** A config class of the caller's, reading the custom resource classes. */
    public static class CustomConfig extends NluConfig {
        public CustomConfig(String project, String filename) {
            super(project, filename);
        }

        /**
         * Exposes the protected userCustomResources map so the test can see which entries were
         * kept.
         */
        Map<String, Class<? extends Resource>> resources() {
            return userCustomResources;
        }
    }

    @Test
    public void configBuildsEveryConfiguredPart() throws Exception {
        // nlu.rule.1 names a class that does not exist and nlu.custom.resource.1 names no class;
        // the asserts expect both to be dropped while the load still succeeds.
        File ini = TestSupport.file(String.join("\n", TestSupport.RUNNER, TestSupport.DICTIONARY,
                "nlu.rule.1=no.such.Rule()",
                "nlu.spot.mergeterm.window.size=3",
                "nlu.spot.sentenceresoure.only=TRUE",
                "nlu.semantic.userspliter.class=ai.syrovia.nlu.semantic.MorphSpliter",
                "nlu.custom.dictionary.0=ai.syrovia.nlu.conf.NluConfigTest$Words()",
                "nlu.custom.resource.0=dic, ai.syrovia.nlu.test.DictionaryResource",
                "nlu.custom.resource.1=no class"));
        CustomConfig config = ConfigManager.getinstance().loadConfig("parts", ini, CustomConfig.class);
        // The config is registered under the project name passed to loadConfig, so getConfig
        // returns this same instance.
        assertSame(config, ConfigManager.getinstance().getConfig("parts"));
        // The stored name has the "(tms.rsc)" argument list removed.
        assertEquals("ai.syrovia.nlu.util.nlp.kor.LeaRunner", config.getAnalyzerClassName());
        assertEquals(3, config.getMergeTermWindowSize());
        // The value "TRUE" in capitals still reads as true.
        assertTrue(config.isSentenceResourceOnly());
        assertEquals("ai.syrovia.nlu.semantic.MorphSpliter", config.getSpliterClassName());
        assertEquals(Arrays.asList("ai.syrovia.nlu.test.DictionaryRule"), Arrays.asList(config.getResourceSpotRules().keySet().toArray()));
        assertNotNull(config.getUserDictionary(Words.class));
        assertEquals(DictionaryResource.class, config.resources().get("dic"));
        assertEquals(1, config.resources().size());
    }

    @Test
    public void propertiesSkipCommentsAndResolvePlaceholders() throws Exception {
        // Trace: "# a=comment" is dropped, " #b=kept" keeps the key "#b" once trimmed, "no value"
        // has no '=' and is skipped, and the later "c=last" replaces "c". d resolves through e to
        // g, giving "G/f", even though g is defined after both.
        File file = TestSupport.file("# a=comment\n #b=kept\nc = x=y \nno value\nd=${e}/f\ne=${g}\ng=G\nc=last");
        Map<String, String> props = NluProperties.loadProperties(file.getPath());
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("#b", "kept");
        expected.put("c", "last");
        expected.put("d", "G/f");
        expected.put("e", "G");
        expected.put("g", "G");
        assertEquals(expected, props);
        try {
            // A placeholder with no definition throws a RuntimeException whose message contains
            // the missing name.
            NluProperties.loadProperties(TestSupport.file("a=${undefined}").getPath());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("undefined"));
        }
    }

    @Test
    public void badClassFormsAreRefused() throws Exception {
        // a.B has no argument list, a.B(missing) names a param absent from the map, and a.B(one)
        // names a param whose value "single" has no comma; each case must make loadConfig throw.
        for (String runner : new String[] {"a.B", "a.B(missing)", "a.B(one)"}) {
            Map<String, String> conf = new HashMap<String, String>();
            conf.put("tms.runner", runner);
            conf.put("one", "single");
            try {
                new NluConfig("bad", "bad.ini").loadConfig(conf);
                fail(runner);
            } catch (RuntimeException e) {
                // expected
            }
        }
    }

    @Test
    public void reloadReadsDictionariesAndRulesAgain() throws Exception {
        // The dictionary is a temporary file so the test can append to it and later delete it.
        File dic = TestSupport.file("가입\tA\n");
        NluConfig config = TestSupport.load(TestSupport.RUNNER,
                "nlu.rule.0=ai.syrovia.nlu.test.DictionaryRule(rule.dic)", "rule.dic=dic, " + dic.getPath(),
                "nlu.custom.dictionary.0=ai.syrovia.nlu.conf.NluConfigTest$Words()");
        assertEquals(Arrays.asList("가입/A 취소/Unknown"), TestSupport.sentences(new SemanticAnalyzer(config).analyseQuestion("가입 취소")));
        // The appended entry is not seen until reloadResource runs.
        Files.write(dic.toPath(), "취소\tC\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        assertTrue(config.reloadResource("all"));
        assertEquals(1, config.getUserDictionary(Words.class).reloads);
        // A new analyser built on the reloaded config now spots 취소 as C.
        assertEquals(Arrays.asList("가입/A 취소/C"), TestSupport.sentences(new SemanticAnalyzer(config).analyseQuestion("가입 취소")));
        assertTrue(dic.delete());
        // Once the file is deleted, DictionaryRule.reload fails to open it and reloadResource
        // returns false.
        assertFalse(config.reloadResource("all"));
    }
}
