/*
 * Serializable group record with id, name, icon, status and cloud_id, two int fields named word
 * and thesaurus, and a list of VocabularyWord entries that is attached separately.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VocabularyGroup implements Serializable {
    int id;
    String name;
    String icon;
    String status;
    String cloud_id;
    /**
     * Plain ints here, while VocabularyWord holds Word and Thesaurus objects under the same names.
     */
    int word;
    int thesaurus;
    /**
     * Neither constructor sets this, so it stays null until setVocabularyWords is called; callers
     * must check for null before iterating.
     */
    ArrayList<VocabularyWord> vocabularyWords;

    public VocabularyGroup() {
    }

    public VocabularyGroup(int id, String name, String icon, String status, String cloud_id, int word, int thesaurus) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.status = status;
        this.cloud_id = cloud_id;
        this.word = word;
        this.thesaurus = thesaurus;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCloud_id() {
        return cloud_id;
    }

    public void setCloud_id(String cloud_id) {
        this.cloud_id = cloud_id;
    }

    public int getWord() {
        return word;
    }

    public void setWord(int word) {
        this.word = word;
    }

    public int getThesaurus() {
        return thesaurus;
    }

    public void setThesaurus(int thesaurus) {
        this.thesaurus = thesaurus;
    }

    /**
     * Returns the stored list itself, so adding to it changes the group's contents.
     */
    public ArrayList<VocabularyWord> getVocabularyWords() {
        return vocabularyWords;
    }

    /**
     * Keeps the caller's list by reference. Each VocabularyWord can also point back to a group
     * through setVocabularyGroup, but nothing here sets that link.
     */
    public void setVocabularyWords(ArrayList<VocabularyWord> vocabularyWords) {
        this.vocabularyWords = vocabularyWords;
    }
}
