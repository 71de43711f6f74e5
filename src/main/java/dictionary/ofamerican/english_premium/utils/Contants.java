package dictionary.ofamerican.english_premium.utils;

/**
 * App-wide constants. SERVER is the one setting that names the backend and media server the app
 * talks to: the system property "dictionary.server", this machine by default. Every URL starts from it.
 */
public class Contants {
    public static final String SERVER = System.getProperty("dictionary.server", "http://localhost:8089");
    // The project's own AES-256 key (32 characters) for the encoded columns and data packs.
    public static final String KEY_CIPHER = "ofAmericanEnglishPremiumKey2O26!";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";
    public static final String API_ACCESS_TOKEN = SERVER + "/api/oauth2/access-token";
    public static final String API_FIRST_LOAD = SERVER + "/api/dictionaries/longman-of-american-english-5th/first-load";
    public static final String API_WORD_DETAIL_OXFORD = SERVER + "/api/dictionaries/oxford/content";
    public static final String API_LOGIN = SERVER + "/api/account/login";
    public static final String API_REGISTER = SERVER + "/api/account/register";
    public static final String API_CLOUD_GROUPS = SERVER + "/api/cloud/groups";
    public static final String API_CLOUD_GROUP_UPLOAD = SERVER + "/api/cloud/group/upload";
    public static final String API_CLOUD_GROUP_REMOVE = SERVER + "/api/cloud/group/remove";
    public static final String API_CLOUD_WORD_REMOVE = SERVER + "/api/cloud/word/remove";
    public static final String API_CULTURE_CONTENT = SERVER + "/api/dictionaries/longman-of-american-english-5th/culture/content";
    public static final String API_COLLOCATIONS_CONTENT = SERVER + "/api/dictionaries/longman-of-american-english-5th/collocations/content";
}
