/*
 * Base class for processing hooks that are loaded by class name. The static init(className,
 * params) builds a subclass through its public constructor taking a Map. The instance init then
 * stores the config and private parameters before calling the subclass's initialize(). The default
 * hooks return their input unchanged, accept every sentence and create an Unknown resource, so a
 * subclass overrides only the steps it changes.
 */
package ai.syrovia.nlu.semantic;

import ai.syrovia.nlu.conf.NluConfig;
import ai.syrovia.nlu.model.Analysis;
import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticSentence;
import ai.syrovia.nlu.model.Unknown;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;

import java.lang.reflect.Constructor;
import java.util.Map;

public abstract class CustomProcess implements Cloneable {

	@Override
	public abstract CustomProcess clone();
	public abstract void initialize();
	
	protected final Map<String, String> globalparams;
	protected NluConfig config;
	protected Map<String, String> privateparams;
	
	public CustomProcess(Map<String, String> globalparams) {
		this.globalparams = globalparams;
	}
	
	/**
	 * initialize() runs after both fields are set, so a subclass can read config and privateparams
	 * inside it.
	 */
	public void init(NluConfig config, Map<String, String> privateparams) {
		this.config = config;
		this.privateparams = privateparams;
		initialize();
	}
	
	/**
	 * The named class needs a public constructor with one Map parameter. A missing class or
	 * constructor surfaces as an exception, and a class that does not extend CustomProcess yields
	 * null.
	 */
	public static CustomProcess init(String className, Map<String, String> params) throws Exception {
		
		Class<?> clsObject = Class.forName(className);
		Constructor<?> constructor = clsObject.getConstructor(Map.class);

		Object instance = constructor.newInstance(params);
		if(instance instanceof CustomProcess) {
			return (CustomProcess)constructor.newInstance(params);
		}
		return null;
	}
	
	/* question string rewrite.
	 * @param question sentence string.
	 * @return rewrited sentence string.
	 */
	public String rwrite(String question) {
		return question;
	}

	public Map<Resource, Integer> rewriteResource(Map<Resource, Integer> resourceMap) {
		return resourceMap;
	}
	
	public boolean validateSentence(SemanticSentence sentence, MorphTokenManager tokenManager, SemanticAnalyzer analyzer) {
		return true;
	}

	/* analysis resource rewrite.
	 * @param analysis analysis.
	 * @return rewrited analysis.
	 */
	public Analysis rewrite(Analysis analysis) {
		return analysis;
	}
	
	/* create unknownResource
	 * @return unknownResource
	 */
	public Resource createUnknownResource() {
		return defaultUnknownResource();
	}
	
	public static Resource defaultUnknownResource() {
		Unknown unknown = new Unknown();
		unknown.setUri("Unknown");
		return unknown;
	}

}
