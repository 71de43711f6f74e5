/*
 * A serializable join row that stores word_id and topic_id as plain ints plus the linked word's
 * text and code as Strings. Nothing keeps those copies in step with the word they came from, so
 * they hold whatever was set through the constructor or setters.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * Links a word to a topic; word and code are the linked word's text and code.
 */
public class TopicWord implements Serializable {
    int id;
    /**
     * Plain int keys; no reference to a Topic or to any word object is held.
     */
    int word_id;
    int topic_id;
    String name;
    String word;
    String code;
    int status;

    public TopicWord() {
    }

    /**
     * The order is id, word_id, topic_id, then name, word, code and status; word_id and topic_id
     * are both int, so swapping them still compiles.
     */
    public TopicWord(int id, int word_id, int topic_id, String name, String word, String code, int status) {
        this.id = id;
        this.word_id = word_id;
        this.topic_id = topic_id;
        this.name = name;
        this.word = word;
        this.code = code;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWord_id() {
        return word_id;
    }

    public void setWord_id(int word_id) {
        this.word_id = word_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
