/*
 * A serializable three-field bean, an int id plus two HTML strings for title and content, set
 * through the full constructor or the setters. It stores the markup exactly as given and does no
 * escaping or parsing, so whatever displays it must handle the HTML.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * One entry of the writing table: word is the HTML title, context the HTML content.
 */
public class Writing implements Serializable {
    int id;
    String word;
    String context;

    public Writing() {
    }

    public Writing(int id, String word, String context) {
        this.id = id;
        this.word = word;
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
