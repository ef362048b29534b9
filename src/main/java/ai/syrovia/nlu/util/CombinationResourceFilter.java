/*
 * Predicate an implementation uses to accept or reject each Resource.
 */
package ai.syrovia.nlu.util;

import ai.syrovia.nlu.model.Resource;

public interface CombinationResourceFilter {

    boolean accept(Resource resource);
}
