package ai.syrovia.nlu.test;

import ai.syrovia.nlu.model.Resource;

/**
 * Resource spotted by DictionaryRule; its uri is the one the dictionary gives for the term.
 */
public class DictionaryResource extends Resource {

	private static final long serialVersionUID = 1L;

	@Override
	public DictionaryResource deepCopy() {
		return (DictionaryResource) copyResource(this);
	}

}
