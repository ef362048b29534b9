/*
 * Records one match as a start and end offset pair plus the resources found there. getStart and
 * getEnd need setOffset to have run first, since offset starts unset.
 */
package ai.syrovia.nlu.rules;

import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.util.SimpleEntry;

import java.util.ArrayList;
import java.util.List;

public class MatchingInfo {

    private SimpleEntry<Integer,Integer> offset;
    private List<Resource> reslist = new ArrayList<>();

    public MatchingInfo() {
    }

    public void setOffset(int sp,int ep) {
        this.offset = new SimpleEntry<>(sp,ep);
    }

    public void addResource(Resource res) {
        reslist.add(res);
    }


    public int getStart() {
        return offset.getKey();
    }

    public int getEnd() {
        return offset.getValue();
    }

    public List<Resource> getResourceList(){
        return this.reslist ;
    }
}
