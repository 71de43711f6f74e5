/*
 * A serializable bean holding one account: an int id, names, email, avatar URL, two token strings
 * and two long timestamps. It has a no-argument constructor, a nine-argument constructor in field
 * order and a getter and setter per field. It computes nothing, so whether the token has expired
 * must be judged by the caller from exp.
 */
package dictionary.ofamerican.english_premium.model.entity;

import java.io.Serializable;

/**
 * The signed-in cloud account with its access and refresh tokens (iat/exp in seconds).
 */
public class User implements Serializable {
    int uid;
    String firstname;
    String lastname;
    String email;
    String avatar;
    /**
     * Both tokens are plain String fields and are serialized along with the rest of the object.
     */
    String token;
    String refresh;
    /**
     * exp minus iat gives the token lifetime in seconds, for example iat 1000 and exp 4600 give
     * 3600 seconds; comparing with System.currentTimeMillis() first needs that value divided by
     * 1000.
     */
    long iat;
    long exp;

    public User() {
    }

    public User(int uid, String firstname, String lastname, String email, String avatar, String token, String refresh, long iat, long exp) {
        this.uid = uid;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.avatar = avatar;
        this.token = token;
        this.refresh = refresh;
        this.iat = iat;
        this.exp = exp;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public long getIat() {
        return iat;
    }

    public void setIat(long iat) {
        this.iat = iat;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }
}
