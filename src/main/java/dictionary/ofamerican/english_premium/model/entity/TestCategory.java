/*
 * A serializable pair of an int id and a name, with a no-argument constructor, a full constructor,
 * getters and setters; nothing is validated.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

public class TestCategory implements Serializable {
    int id;
    String name;

    public TestCategory() {
    }

    public TestCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
