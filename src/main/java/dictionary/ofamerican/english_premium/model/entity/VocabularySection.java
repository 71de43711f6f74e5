/*
 * A serializable bean pairing a section id and title with one VocabularyTopic, with a no-argument
 * constructor, a full constructor and getters and setters. The topic is held by reference, so the
 * getter returns the same object and changes made through it show in the section; a null topic is
 * accepted and serializes as null.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * Serializable together with its VocabularyTopic, as VocabularyExponent holds a section.
 */
public class VocabularySection implements Serializable {
    int id;
    String title;
    VocabularyTopic vocabularyTopic;

    public VocabularySection() {
    }

    public VocabularySection(int id, String title, VocabularyTopic vocabularyTopic) {
        this.id = id;
        this.title = title;
        this.vocabularyTopic = vocabularyTopic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VocabularyTopic getVocabularyTopic() {
        return vocabularyTopic;
    }

    public void setVocabularyTopic(VocabularyTopic vocabularyTopic) {
        this.vocabularyTopic = vocabularyTopic;
    }
}
