/*
 * A serializable holder for one test: its own id, the id of its category, a name and the content,
 * with a no-argument constructor, a full constructor and getters and setters.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * One test of a TestCategory; content is HTML.
 */
public class TestUnit implements Serializable {
    int id;
    /**
     * A plain int, not a TestCategory reference, so finding the owning category means matching
     * this value against a category's id.
     */
    int category_id;
    String name;
    String content;

    public TestUnit() {
    }

    public TestUnit(int id, int category_id, String name, String content) {
        this.id = id;
        this.category_id = category_id;
        this.name = name;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
