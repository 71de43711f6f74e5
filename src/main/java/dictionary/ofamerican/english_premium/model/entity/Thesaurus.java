/*
 * A plain mutable bean for one thesaurus row, with eight fields, a no-argument constructor, an
 * eight-argument constructor in field order and a getter and setter per field. It is Serializable,
 * and every field is a primitive or a String.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * One entry of the thesaurus table; context is the HTML content, ame the American audio file name.
 */
public class Thesaurus implements Serializable {
    int id;
    String word;
    /**
     * code is stored beside word, so a row carries both strings; nothing here ties one to the
     * other.
     */
    String code;
    String type;
    String spelling;
    String ame;
    String context;
    /**
     * An int flag, unlike the String status of Download.
     */
    int status;

    public Thesaurus() {
    }

    /**
     * Five String parameters come in a row (word, code, type, spelling, ame) and then context; the
     * compiler cannot catch two of them being swapped, so keep this order.
     */
    public Thesaurus(int id, String word, String code, String type, String spelling, String ame, String context, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.spelling = spelling;
        this.ame = ame;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
