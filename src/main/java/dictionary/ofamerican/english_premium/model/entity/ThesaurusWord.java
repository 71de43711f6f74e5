/*
 * A bare pair of an int id and a context String with constructors, getters and setters; unlike
 * Thesaurus it does not implement Serializable.
 */
package dictionary.ofamerican.english_premium.model.entity;

public class ThesaurusWord {
    int id;
    String context;

    public ThesaurusWord() {
    }

    public ThesaurusWord(int id, String context) {
        this.id = id;
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
