/*
 * Serializable record for a word, with an int id, an int status and seventeen String fields, among
 * them word, code, spelling, bre, ame, brex, amex, context and oxford. Each field is exposed
 * through a plain getter and setter with no checks.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

public class Word implements Serializable {
    int id;
    String word;
    String code;
    String type;
    String neutral;
    String spelling;
    String bre;
    String ame;
    String brex;
    String amex;
    String imgs;
    String context;
    /**
     * A String here, while VocabularyWord keeps a Thesaurus object under the same name.
     */
    String thesaurus;
    String collocation;
    String origin;
    String verb;
    String dict;
    /** The Oxford entry's text, kept apart from the Longman context. */
    String oxford;
    /**
     * The only int besides id; VocabularyGroup and VocabularyWord keep status as a String.
     */
    int status;

    /**
     * Leaves every String null, oxford included, and leaves id and status at 0.
     */
    public Word() {
    }

    /**
     * Takes 18 arguments in field order, sixteen of them consecutive Strings from word to dict.
     * Swapping two of those compiles without error and stores values in the wrong fields. oxford
     * is not a parameter, so it stays null unless setOxford is called.
     */
    public Word(int id, String word, String code, String type, String neutral, String spelling, String bre, String ame, String brex, String amex, String imgs, String context, String thesaurus, String collocation, String origin, String verb, String dict, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.neutral = neutral;
        this.spelling = spelling;
        this.bre = bre;
        this.ame = ame;
        this.brex = brex;
        this.amex = amex;
        this.imgs = imgs;
        this.context = context;
        this.thesaurus = thesaurus;
        this.collocation = collocation;
        this.origin = origin;
        this.verb = verb;
        this.dict = dict;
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

    public String getNeutral() {
        return neutral;
    }

    public void setNeutral(String neutral) {
        this.neutral = neutral;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public String getBre() {
        return bre;
    }

    public void setBre(String bre) {
        this.bre = bre;
    }

    public String getAme() {
        return ame;
    }

    public void setAme(String ame) {
        this.ame = ame;
    }

    public String getBrex() {
        return brex;
    }

    public void setBrex(String brex) {
        this.brex = brex;
    }

    public String getAmex() {
        return amex;
    }

    public void setAmex(String amex) {
        this.amex = amex;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Returns the String exactly as stored; nothing in this class parses or splits it.
     */
    public String getThesaurus() {
        return thesaurus;
    }

    public void setThesaurus(String thesaurus) {
        this.thesaurus = thesaurus;
    }

    public String getCollocation() {
        return collocation;
    }

    public void setCollocation(String collocation) {
        this.collocation = collocation;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public String getDict() {
        return dict;
    }

    public void setDict(String dict) {
        this.dict = dict;
    }

    /**
     * Returns null for any Word built by either constructor until setOxford has run.
     */
    public String getOxford() {
        return oxford;
    }

    public void setOxford(String oxford) {
        this.oxford = oxford;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; no range is checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
