/*
 * Abstract iterator of candidate spans over a MorphTokenManager: next gives a start and an
 * inclusive end offset, hasNext whether more remain.
 */
package ai.syrovia.nlu.semantic;

import ai.syrovia.nlu.util.SimpleEntry;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;

public abstract class SentenceSpliter {
	protected final MorphTokenManager morphTokenManager;

	public SentenceSpliter(MorphTokenManager morphTokenManager) {
		this.morphTokenManager = morphTokenManager;
	}

	public abstract boolean hasNext();
	public abstract SimpleEntry<Integer, Integer> next();
}
