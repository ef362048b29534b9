/*
 * Gson model of one rule, read from the JSON members "Condition" and "Action". Each list is left
 * null when its member is absent.
 */
package ai.syrovia.nlu.util.rulehandle.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Rule {

    @SerializedName("Condition")
    private List<Condition> conditions;

    @SerializedName("Action")
    private List<Action> actions;

    public List<Condition> getConditions() {
        return conditions;
    }

    public List<Action> getActions() {
        return actions;
    }
}
