/*
 * Holds a rule condition in the same shape as Action: a name and an argument list that Gson fills
 * from the JSON keys @value and Arg.
 */
package ai.syrovia.nlu.util.rulehandle.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Condition {

    @SerializedName("@value")
    private String value;

    @SerializedName("Arg")
    private List<Arg> args;

    public Condition(String value, List<Arg> args) {
        this.value = value;
        this.args = args;
    }

    public String getValue() {
        return value;
    }

    public List<Arg> getArgs() {
        return args;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setArgs(List<Arg> args) {
        this.args = args;
    }

    @Override
    public String toString(){
        // A null value or args prints as the text null, so an empty condition shows
        // value:null{null}.
        return "value:" + value + "{" + args + "}";
    }
}
