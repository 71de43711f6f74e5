/*
 * A serializable bean for one topic, with id, name, code, word and an int status, a no-argument
 * constructor, a five-argument constructor in field order and getters and setters. Its toString
 * returns name as is, so any list that renders items through toString shows the topic's name, and
 * renaming a topic changes what that list shows.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * A word topic. word is the code of a word to open first; callers pass "" for none.
 */
public class Topic implements Serializable {
    int id;
    String name;
    String code;
    /**
     * setWord stores whatever it is given, so a null can still get here even though callers pass
     * "" for no word.
     */
    String word;
    int status;

    public Topic() {
    }

    public Topic(int id, String name, String code, String word, int status) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.word = word;
        this.status = status;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Shown by the topic Spinner's ArrayAdapter.
     */
    @Override
    public String toString() {
        return name;
    }
}
