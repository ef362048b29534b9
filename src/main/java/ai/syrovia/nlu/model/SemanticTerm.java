package ai.syrovia.nlu.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SemanticTerm extends AbsSemanticTerm {

    private static final long serialVersionUID = -7268060874631247968L;

    protected List<Resource> resourceList = new ArrayList<Resource>();

    public SemanticTerm() {
        // The type field holds the simple class name, "SemanticTerm".
        this.type = SemanticTerm.class.getSimpleName();
    }

    @Override
    public Resource getResource(int idx) {
        return resourceList.get(idx);
    }

    @Override
    public List<Resource> getResources() {
        // Returns the live list, so changes made through it affect this term.
        return resourceList;
    }

    @Override
    public int size() {
        return resourceList.size();
    }

    /**
     * Copies the entries into the existing list, so later changes to the argument do not show
     * here. The entries are copied before the list is cleared, so the list from getResources may
     * be passed back.
     */
    public void setResourceList(List<Resource> resourceList) {
        List<Resource> entries = new ArrayList<Resource>(resourceList);
        this.resourceList.clear();
        this.resourceList.addAll(entries);
    }

    @Override
    public Iterator<Resource> iterator() {
        return new Iterator<Resource>() {

            private int idx;

            @Override
            public boolean hasNext() {
                if (idx < resourceList.size()) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public Resource next() {
                return getResource(idx++);
            }
        };
    }

    @Override
    public String toString() {
        return super.toString() + "\t" + resourceList;
    }

}
