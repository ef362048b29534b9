/*
 * Base type for resources spotted in a question. Each one carries a uri, the term it was found on,
 * a score, and a type string that the constructor fills with the runtime simple class name.
 * Subclasses make deep copies through a Java serialization round trip in copyResource. Two
 * resources are equal when they have the same class, uri and term.
 */
package ai.syrovia.nlu.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 스팟된 리소스의 기본 클래스
 */
public abstract class Resource implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The simple class name, read back by ResourceDeserializer from the JSON "type" field.
     */
    protected String type;
    protected String uri;
    protected String term;
    /**
     * Stays 0.0 until it is set, so a fresh resource prints as "uri(term:0.0)".
     */
    protected float score;

    public Resource() {
        // getClass() returns the subclass, so new DictionaryResource() gets type
        // "DictionaryResource" without any code in the subclass.
        this.type = getClass().getSimpleName();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Subclasses implement this by passing themselves to copyResource and casting the result to
     * their own type, as DictionaryResource does.
     */
    public abstract Resource deepCopy();

    /**
     * Copies through Java serialization, so the copy has the runtime class of the source.
     */
    protected Resource copyResource(Resource source) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // The object stream is closed before bout.toByteArray() is read, because closing
            // flushes the object stream's buffered block data into bout.
            try (ObjectOutputStream out = new ObjectOutputStream(bout)) {
                out.writeObject(source);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()))) {
                return (Resource) in.readObject();
            }
        } catch (Exception ce) {
            // Any failure in either direction is rethrown unchecked with the cause kept, for
            // example a field value that is not Serializable.
            throw new RuntimeException(ce);
        }
    }

    @Override
    public String toString() {
        // For example, uri "u", term "t" and score 0.5 give "u(t:0.5)", and null fields print as
        // "null".
        return uri + "(" + term + ":" + score + ")";
    }

    /**
     * Hash and equality use the runtime class, uri and term; the score is left out.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null term or uri counts as 0, so a resource with both null hashes to 31 * (31 * 1 + 0)
        // + 0 = 961.
        result = prime * result + ((term == null) ? 0 : term.hashCode());
        result = prime * result + ((uri == null) ? 0 : uri.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means a DictionaryResource never equals an Unknown, even with the
        // same uri and term.
        if (getClass() != obj.getClass())
            return false;
        Resource other = (Resource) obj;
        if (term == null) {
            if (other.term != null)
                return false;
        } else if (!term.equals(other.term))
            return false;
        if (uri == null) {
            if (other.uri != null)
                return false;
        } else if (!uri.equals(other.uri))
            return false;
        return true;
    }
}
