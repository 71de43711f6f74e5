/*
 * A plain mutable bean for one culture row, with a no-argument constructor, a six-argument
 * constructor in field order (id, word, type, bre, context, status) and a getter and setter per
 * field. Every field is a primitive or a String, so Java object serialization needs nothing else
 * to be Serializable.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * One entry of the culture table. context is the HTML content, empty until fetched (status 0).
 */
public class Culture implements Serializable {
    int id;
    String word;
    String type;
    String bre;
    String context;
    /**
     * Any int is accepted here; only the caller gives the values meaning.
     */
    int status;

    public Culture() {
    }

    public Culture(int id, String word, String type, String bre, String context, int status) {
        this.id = id;
        this.word = word;
        this.type = type;
        this.bre = bre;
        this.context = context;
        this.status = status;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBre() {
        return bre;
    }

    public void setBre(String bre) {
        this.bre = bre;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
