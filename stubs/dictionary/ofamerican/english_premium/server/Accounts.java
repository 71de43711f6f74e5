/*
 * Stand-in for the backend's accounts and vocabulary cloud (part of the stand-in server, see
 * DictionaryServer): users, the tokens issued to the app and to users, and each user's groups of
 * words, kept in memory for the life of the server (app tokens are signed, so they outlive it).
 */
package dictionary.ofamerican.english_premium.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Accounts {
    static final long APP_TOKEN_SECONDS = 3600;
    static final long USER_TOKEN_SECONDS = 86400;

    static class User {
        final int uid;
        final String firstname, lastname, email;
        final byte[] salt, passwordHash;

        User(int uid, String firstname, String lastname, String email, byte[] salt, byte[] passwordHash) {
            this.uid = uid;
            this.firstname = firstname;
            this.lastname = lastname;
            this.email = email;
            this.salt = salt;
            this.passwordHash = passwordHash;
        }
    }

    static class Group {
        final int id;
        final int uid;
        final String packageName;
        String name;
        final List<JSONObject> words = new ArrayList<>();

        Group(int id, int uid, String packageName, String name) {
            this.id = id;
            this.uid = uid;
            this.packageName = packageName;
            this.name = name;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final byte[] tokenSecret;
    private final Map<String, Long> userTokenExpiry = new HashMap<>();
    private final Map<String, User> userTokens = new HashMap<>();
    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private int nextUid = 1;
    private int nextGroupId = 1;
    private int nextWordId = 1;

    /** App tokens are signed with the secret, so those issued before a restart stay valid until they expire. */
    Accounts(String tokenSecret) {
        this.tokenSecret = tokenSecret.getBytes(StandardCharsets.UTF_8);
    }

    synchronized JSONObject issueAppToken() throws Exception {
        String payload = (now() + APP_TOKEN_SECONDS) + "." + newToken();
        return new JSONObject().put("access_token", payload + "." + sign(payload)).put("expires_in", APP_TOKEN_SECONDS);
    }

    boolean isAppToken(String token) {
        int dot = token.lastIndexOf('.');
        try {
            String payload = token.substring(0, Math.max(dot, 0));
            return dot > 0 && MessageDigest.isEqual(utf8(sign(payload)), utf8(token.substring(dot + 1)))
                    && Long.parseLong(payload.substring(0, payload.indexOf('.'))) > now();
        } catch (Exception e) {
            return false;
        }
    }

    private String sign(String payload) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(tokenSecret, "HmacSHA256"));
        return hex(mac.doFinal(utf8(payload)));
    }

    synchronized User userOf(String token) {
        Long expires = userTokenExpiry.get(token);
        return expires != null && expires > now() ? userTokens.get(token) : null;
    }

    /** Returns the new user, or null when the email is taken. */
    synchronized User register(String firstname, String lastname, String email, String password) throws Exception {
        String key = email.trim().toLowerCase();
        if (usersByEmail.containsKey(key)) return null;
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        User user = new User(nextUid++, firstname, lastname, email.trim(), salt, hash(salt, password));
        usersByEmail.put(key, user);
        return user;
    }

    /** Returns the user, or null for an unknown email or a wrong password. */
    synchronized User login(String email, String password) throws Exception {
        User user = usersByEmail.get(email.trim().toLowerCase());
        if (user == null || !MessageDigest.isEqual(user.passwordHash, hash(user.salt, password))) return null;
        return user;
    }

    /** The user data LoginActivity and SignupActivity parse, with a new user token. */
    synchronized JSONObject userData(User user) throws Exception {
        String token = newToken();
        long iat = now();
        userTokens.put(token, user);
        userTokenExpiry.put(token, iat + USER_TOKEN_SECONDS);
        JSONObject authenticate = new JSONObject()
                .put("access_token", token)
                .put("refresh_token", newToken())
                .put("iat", String.valueOf(iat))
                .put("exp", String.valueOf(iat + USER_TOKEN_SECONDS));
        return new JSONObject()
                .put("uid", String.valueOf(user.uid))
                .put("firstname", user.firstname)
                .put("lastname", user.lastname)
                .put("email", user.email)
                .put("authenticate", authenticate);
    }

    /** Stores the uploaded group (new, or the user's group named by cloud_id) and its words. */
    synchronized JSONObject upload(User user, JSONObject upload) throws Exception {
        JSONObject group = upload.getJSONObject("group");
        String packageName = upload.getJSONObject("app").getString("package");
        Group stored = ownGroup(user, group.optString("cloud_id", ""));
        if (stored == null) {
            stored = new Group(nextGroupId++, user.uid, packageName, group.getString("name"));
            groups.put(stored.id, stored);
        } else {
            stored.name = group.getString("name");
        }
        JSONArray saved = new JSONArray();
        JSONArray words = upload.optJSONArray("data");
        for (int i = 0; words != null && i < words.length(); i++) {
            JSONObject word = words.getJSONObject(i);
            JSONObject storedWord = sameWord(stored, word);
            if (storedWord == null) {
                storedWord = new JSONObject()
                        .put("id", String.valueOf(nextWordId++))
                        .put("type", word.getString("type"))
                        .put("status", "success")
                        .put("word", word.getString("word"))
                        .put("thesaurus", word.getString("thesaurus"));
                stored.words.add(storedWord);
            }
            saved.put(new JSONObject().put("uid", word.getString("uid")).put("cloud_id", storedWord.getString("id")));
        }
        return new JSONObject()
                .put("group", new JSONObject().put("uid", group.getString("uid")).put("cloud_id", String.valueOf(stored.id)))
                .put("data", saved);
    }

    private static JSONObject sameWord(Group group, JSONObject word) throws Exception {
        for (JSONObject stored : group.words) {
            if (stored.getString("type").equals(word.getString("type"))
                    && stored.getString("word").equals(word.getString("word"))
                    && stored.getString("thesaurus").equals(word.getString("thesaurus"))) {
                return stored;
            }
        }
        return null;
    }

    synchronized JSONArray groups(User user, String packageName) throws Exception {
        JSONArray list = new JSONArray();
        for (Group group : groups.values()) {
            if (group.uid != user.uid || !group.packageName.equals(packageName)) continue;
            int dictionary = 0, thesaurus = 0;
            JSONArray words = new JSONArray();
            for (JSONObject word : group.words) {
                if (word.getString("type").equals("thesaurus")) thesaurus++;
                else dictionary++;
                words.put(new JSONObject(word.toString()));
            }
            list.put(new JSONObject()
                    .put("id", String.valueOf(group.id))
                    .put("name", group.name)
                    .put("status", "success")
                    .put("word", String.valueOf(dictionary))
                    .put("thesaurus", String.valueOf(thesaurus))
                    .put("words", words));
        }
        return list;
    }

    synchronized boolean removeGroup(User user, JSONObject request) throws Exception {
        Group group = ownGroup(user, request.getJSONObject("group").optString("cloud_id", ""));
        return group != null && groups.remove(group.id) != null;
    }

    /** type "all" empties the group; "one" removes the listed words (by cloud_id). */
    synchronized boolean removeWords(User user, JSONObject request, String type) throws Exception {
        Group group = ownGroup(user, request.getJSONObject("group").optString("cloud_id", ""));
        if (group == null) return false;
        if (type.equals("all")) {
            group.words.clear();
            return true;
        }
        JSONArray listed = request.optJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; listed != null && i < listed.length(); i++) ids.add(listed.getJSONObject(i).optString("cloud_id", ""));
        for (Iterator<JSONObject> it = group.words.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().getString("id"))) it.remove();
        }
        return true;
    }

    private Group ownGroup(User user, String cloudId) {
        try {
            Group group = groups.get(Integer.parseInt(cloudId.trim()));
            return group != null && group.uid == user.uid ? group : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02x", b));
        return text.toString();
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] hash(byte[] salt, String password) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(salt);
        return digest.digest(utf8(password));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
