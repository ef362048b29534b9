/*
 * Keeps one process-wide registry of language analyzers keyed by fully qualified class name. init
 * builds an analyzer by reflection, runs its init and stores it, after which getAnalyzer returns
 * it by that same name.
 */
package ai.syrovia.nlu.util.nlp;

import ai.syrovia.nlu.util.SimpleEntry;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyzerFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(AnalyzerFactory.class);

	private static AnalyzerFactory instance;
	private Map<String, LanguageAnalyzer> analMap = new HashMap<String, LanguageAnalyzer>();

	/**
	 * Creates the factory on first use and is synchronized, so concurrent first callers get the
	 * same instance.
	 */
	public static synchronized AnalyzerFactory getinstance() {

		if (instance == null)
			instance = new AnalyzerFactory();
		return instance;
	}

	private AnalyzerFactory() {
	}

	/**
	 * Returns null for a name that was never registered, including one whose init failed.
	 */
	public LanguageAnalyzer getAnalyzer(String runnerName) {
		return analMap.get(runnerName);
	}

	public void init(SimpleEntry<String, Map<String, String>> analyzer) throws Exception {
		try {
			// The key must name a loadable LanguageAnalyzer with a public Map constructor. Any
			// failure here is logged and swallowed, so nothing is registered.
			Class<?> clsObject = Class.forName(analyzer.getKey());
			Constructor<?> ct = clsObject.getConstructor(Map.class);
			if ((ct.newInstance(analyzer.getValue()) instanceof LanguageAnalyzer)) {
				LanguageAnalyzer instance = (LanguageAnalyzer) ct.newInstance(analyzer.getValue());

				instance.init();
				analMap.put(analyzer.getKey(), instance);

				LOGGER.info("analyzer Load ... {}", analyzer.getKey());
			}
		} catch (Exception ce) {
			LOGGER.error("Exception occurred during analyzer init()...{}", ce);
		}
	}
}
