/*
 * Holds one rule argument that Gson reads from the JSON member "@value"; toString prints that
 * string as it is.
 */
package ai.syrovia.nlu.util.rulehandle.model;

import com.google.gson.annotations.SerializedName;

public class Arg {

    @SerializedName("@value")
    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
