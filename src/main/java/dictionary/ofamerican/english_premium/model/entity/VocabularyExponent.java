/*
 * Serializable record holding an id, the title, type, ame and context strings, a reference to its
 * VocabularySection, and one boolean flag. Every field except the flag has a getter and a setter.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

public class VocabularyExponent implements Serializable {
    int id;
    String title;
    VocabularySection vocabularySection;
    String type;
    String ame;
    String context;
    /**
     * Set only through the seven-argument constructor; there is no setter, and the getter is named
     * isVegetarian.
     */
    boolean mIsVegetarian;

    /**
     * Leaves the flag false, and since no setter exists it stays false for objects built this way.
     */
    public VocabularyExponent() {
    }

    public VocabularyExponent(int id, String title, VocabularySection vocabularySection, String type, String ame, String context, boolean mIsVegetarian) {
        this.id = id;
        this.title = title;
        this.vocabularySection = vocabularySection;
        this.type = type;
        this.ame = ame;
        this.context = context;
        this.mIsVegetarian = mIsVegetarian;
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

    public VocabularySection getVocabularySection() {
        return vocabularySection;
    }

    /**
     * Stores the reference as given, so the section object is shared with the caller.
     */
    public void setVocabularySection(VocabularySection vocabularySection) {
        this.vocabularySection = vocabularySection;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAme() {
        return ame;
    }

    public void setAme(String ame) {
        this.ame = ame;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public boolean isVegetarian() {
        return mIsVegetarian;
    }
}
