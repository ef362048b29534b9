/*
 * Base class for pluggable analyzers. A subclass gets its parameter map at construction, must be
 * initialised with init, and then turns text into a parsed Sentence.
 */
package ai.syrovia.nlu.util.nlp;

import com.knu.lea.api.util.Tag.Sentence;

import java.util.Map;

public abstract class LanguageAnalyzer {

	protected final Map<String, String> params;

	public LanguageAnalyzer(Map<String, String> params) {	
		this.params = params;		
	}
	public abstract void init() throws Exception;

	public abstract Sentence analyze(String sentence);

}
