/*
 * A serializable holder of an int id, a word and an ame string, with constructors, getters and
 * setters. Being Serializable lets a VocabularySection that contains it be serialized without a
 * NotSerializableException.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

public class VocabularyTopic implements Serializable {
    int id;
    String word;
    String ame;

    public VocabularyTopic() {
    }

    public VocabularyTopic(int id, String word, String ame) {
        this.id = id;
        this.word = word;
        this.ame = ame;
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

    public String getAme() {
        return ame;
    }

    public void setAme(String ame) {
        this.ame = ame;
    }
}
