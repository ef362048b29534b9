/*
 * Resource with no kind of its own; deepCopy casts the copyResource result back to Unknown.
 */
package ai.syrovia.nlu.model;

public class Unknown extends Resource {

    private static final long serialVersionUID = -3446233993268464244L;

    public Unknown() {
        super();
    }

    @Override
    public Unknown deepCopy() {
        return (Unknown) copyResource(this);
    }

}
