/*
 * Links one VocabularyGroup to a Word and a Thesaurus, with type, show, status and cloud_id
 * values, through getters and setters only.
 */
package dictionary.ofamerican.english_premium.model.entity;

/**
 * Unlike Word, VocabularyGroup and the other entity classes here, this class does not implement
 * Serializable.
 */
public class VocabularyWord {
    int id;
    /**
     * A reference back to a group, which can also list this object in its vocabularyWords, so the
     * two objects may refer to each other.
     */
    VocabularyGroup vocabularyGroup;
    Word word;
    Thesaurus thesaurus;
    String type;
    /**
     * An int, while status and cloud_id are Strings, matching the String types of
     * VocabularyGroup's status and cloud_id.
     */
    int show;
    String status;
    String cloud_id;

    /**
     * All references start null, and show starts at 0.
     */
    public VocabularyWord() {
    }

    public VocabularyWord(int id, VocabularyGroup vocabularyGroup, Word word, Thesaurus thesaurus, String type, int show, String status, String cloud_id) {
        this.id = id;
        this.vocabularyGroup = vocabularyGroup;
        this.word = word;
        this.thesaurus = thesaurus;
        this.type = type;
        this.show = show;
        this.status = status;
        this.cloud_id = cloud_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public VocabularyGroup getVocabularyGroup() {
        return vocabularyGroup;
    }

    public void setVocabularyGroup(VocabularyGroup vocabularyGroup) {
        this.vocabularyGroup = vocabularyGroup;
    }

    public Word getWord() {
        return word;
    }

    public void setWord(Word word) {
        this.word = word;
    }

    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public void setThesaurus(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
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
}
