/*
 * Holds a rule action as a name plus its argument list, which Gson fills from the JSON keys @value
 * and Arg; getters and setters expose both fields and toString prints them.
 */
package ai.syrovia.nlu.util.rulehandle.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Action {

    @SerializedName("@value")
    private String value;

    @SerializedName("Arg")
    private List<Arg> args;

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getArgs.
     */
    public Action(String value, List<Arg> args) {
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
        // Null args prints as value:x{null}, since concatenation writes null as the text null.
        return "value:" + value + "{" + args + "}";
    }
}
