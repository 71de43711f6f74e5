/*
 * Static accessors over SharedPreferences, each setting kept under its own named private file and
 * key and written with commit, so the write finishes before the setter returns. Getters supply a
 * default when nothing is stored. The USER file holds a login as strings: setLogin writes every
 * field, setUpdateUser rewrites all but uid and email, setLogout blanks them, and getLogin
 * rebuilds a User from them, with isLogin built on getLogin. The ACCESS_TOKEN file holds JSON
 * text, and getToken reads its access_token field.
 */
package dictionary.ofamerican.english_premium.utils;

import android.content.Context;
import android.content.SharedPreferences;

import dictionary.ofamerican.english_premium.model.entity.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {
    /**
     * Writes to the TOKEN file, which no getter in this class reads; getToken reads the
     * ACCESS_TOKEN file instead.
     */
    public static void setToken(Context AppActivity, String token){
        SharedPreferences prefs = AppActivity.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("access_token", token);
        ed.commit();
    }
    /**
     * Stored as given under TAU/day; getDayGo returns an empty string until it is set.
     */
    public static void setDayGo(Context AppActivity, String day){
        SharedPreferences prefs = AppActivity.getSharedPreferences("TAU", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("day", day);
        ed.commit();
    }
    public static String getDayGo(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("TAU", Context.MODE_PRIVATE);
        return prefs.getString("day", "");
    }
    /**
     * Numbers are stored as strings, uid, iat and exp by concatenation, and getLogin parses them
     * back with Integer.parseInt and Long.parseLong.
     */
    public static void setLogin(Context AppActivity, User model){
        SharedPreferences prefs121 = AppActivity.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs121.edit();
        ed.putString("uid", model.getUid()+"");
        ed.putString("email", model.getEmail());
        ed.putString("firstname", model.getFirstname());
        ed.putString("lastname", model.getLastname());
        ed.putString("avatar", model.getAvatar());
        ed.putString("token", model.getToken());
        ed.putString("refresh", model.getRefresh());
        ed.putString("iat", model.getIat()+"");
        ed.putString("exp", model.getExp()+"");
        ed.commit();
    }
    /**
     * Leaves uid and email as they are, so the stored login keeps its identity while names,
     * avatar, tokens and times are replaced.
     */
    public static void setUpdateUser(Context AppActivity, User model){
        SharedPreferences prefs121 = AppActivity.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs121.edit();
        ed.putString("firstname", model.getFirstname());
        ed.putString("lastname", model.getLastname());
        ed.putString("avatar", model.getAvatar());
        ed.putString("token", model.getToken());
        ed.putString("refresh", model.getRefresh());
        ed.putString("iat", model.getIat()+"");
        ed.putString("exp", model.getExp()+"");
        ed.commit();
    }
    /**
     * Blanks email and the other text fields and sets iat and exp to 0 but keeps uid; since email
     * becomes empty, getLogin then returns null.
     */
    public static void setLogout(Context AppActivity){
        SharedPreferences prefs121 = AppActivity.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs121.edit();
        ed.putString("email", "");
        ed.putString("firstname", "");
        ed.putString("lastname", "");
        ed.putString("avatar", "");
        ed.putString("token", "");
        ed.putString("refresh", "");
        ed.putString("iat", "0");
        ed.putString("exp", "0");
        ed.commit();
    }
    public static User getLogin(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("USER", Context.MODE_PRIVATE);
        // Every field is read with a default, so an empty file gives uid 0, empty strings and iat
        // and exp of 0, and that fails the email check below; a stored value that is not a number
        // makes the parse throw NumberFormatException, which is not caught here.
        int uid = Integer.parseInt(prefs.getString("uid", "0"));
        String email = prefs.getString("email", "");
        String firstname = prefs.getString("firstname", "");
        String lastname = prefs.getString("lastname", "");
        String avatar = prefs.getString("avatar", "");
        String token = prefs.getString("token", "");
        String refresh = prefs.getString("refresh", "");
        long iat = Long.parseLong(prefs.getString("iat", "0"));
        long exp = Long.parseLong(prefs.getString("exp", "0"));
        // Email alone decides the login: an empty email yields null even when other fields remain,
        // as after setLogout.
        if (email.length() > 0) {
            // The constructor order is uid, firstname, lastname, email, avatar, token, refresh,
            // iat, exp, which differs from the order the fields are read above.
            User model = new User(uid, firstname, lastname, email, avatar, token, refresh, iat, exp);
            return model;
        }
        return null;
    }
    /**
     * True exactly when getLogin returns a user, which needs a non-empty stored email.
     */
    public static boolean isLogin(Context AppActivity){
        User model = getLogin(AppActivity);
        return model != null && model.getEmail().length() > 0;
    }

    /**
     * Stored under REDIRECT/activity; getRedirectLogin returns an empty string until it is set.
     */
    public static void setRedirectLogin(Context AppActivity, String name){
        SharedPreferences prefs = AppActivity.getSharedPreferences("REDIRECT", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("activity", name);
        ed.commit();
    }
    public static String getRedirectLogin(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("REDIRECT", Context.MODE_PRIVATE);
        return prefs.getString("activity", "");
    }
    /**
     * Boolean under PTTT/tructuyen, false until set.
     */
    public static void setPTTT(Context AppActivity, boolean pttt){
        SharedPreferences prefs = AppActivity.getSharedPreferences("PTTT", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("tructuyen", pttt);
        ed.commit();
    }

    public static boolean getPTTT(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("PTTT", Context.MODE_PRIVATE);
        return prefs.getBoolean("tructuyen", false);
    }
    /**
     * Stores raw text; getToken expects a JSON object containing access_token.
     */
    public static void setAccessToken(Context AppActivity, String data){
        SharedPreferences prefs = AppActivity.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("data", data);
        ed.commit();
    }
    public static String getAccessToken(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
        return prefs.getString("data", "");
    }
    /**
     * A stored text that does not parse as a JSON object, or that lacks access_token, throws
     * JSONException; the exception is caught and the empty output is returned.
     */
    public static String getToken(Context AppActivity){
        String output = "";
        try {
            String action = getAccessToken(AppActivity);
            JSONObject data = new JSONObject(action);
            output = data.getString("access_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Language value, american when unset.
     */
    public static void setLangSwitch(Context AppActivity, String lang){
        SharedPreferences prefs = AppActivity.getSharedPreferences("LANG_SWITCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("lang", lang);
        ed.commit();
    }
    public static String getLangSwitch(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("LANG_SWITCH", Context.MODE_PRIVATE);
        return prefs.getString("lang", "american");
    }
    /**
     * Boolean under DB/status, read back by getDoneCopyDb and false until set.
     */
    public static void setDoneCopyDb(Context AppActivity, boolean done){
        SharedPreferences prefs = AppActivity.getSharedPreferences("DB", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("status", done);
        ed.commit();
    }
    public static boolean getDoneCopyDb(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("DB", Context.MODE_PRIVATE);
        return prefs.getBoolean("status", false);
    }

    /**
     * Both codes go out in one commit, so they change together; getTransSwitch falls back to en
     * and th separately for each missing key.
     */
    public static void setTransSwitch(Context AppActivity, String source, String translate){
        SharedPreferences prefs = AppActivity.getSharedPreferences("TRANS_SWITCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("source", source);
        ed.putString("translate", translate);
        ed.commit();
    }

    /**
     * Builds a new map on each call with exactly the keys source and translate.
     */
    public static HashMap<String, String> getTransSwitch(Context AppActivity){
        HashMap<String, String> output = new HashMap<>();
        SharedPreferences prefs = AppActivity.getSharedPreferences("TRANS_SWITCH", Context.MODE_PRIVATE);
        String source = prefs.getString("source", "en");
        String translate = prefs.getString("translate", "th");
        output.put("source", source);
        output.put("translate", translate);
        return output;
    }
    /**
     * String under TYPE/status, start when unset.
     */
    public static void setSearchType(Context AppActivity, String state){
        SharedPreferences prefs = AppActivity.getSharedPreferences("TYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("status", state);
        ed.commit();
    }
    public static String getSearchType(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("TYPE", Context.MODE_PRIVATE);
        return prefs.getString("status", "start");
    }
    /**
     * Color text under THEME/color, #12306e when unset.
     */
    public static void setColorTheme(Context AppActivity, String color){
        SharedPreferences prefs = AppActivity.getSharedPreferences("THEME", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("color", color);
        ed.commit();
    }
    public static String getColorTheme(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("THEME", Context.MODE_PRIVATE);
        return prefs.getString("color", "#12306e");
    }
    /**
     * Stored under HOME/type; getScreenHome returns topword when unset.
     */
    public static void setScreenHome(Context AppActivity, String color){
        SharedPreferences prefs = AppActivity.getSharedPreferences("HOME", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("type", color);
        ed.commit();
    }
    public static String getScreenHome(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("HOME", Context.MODE_PRIVATE);
        return prefs.getString("type", "topword");
    }
    /**
     * Integer under CONTENT/size; getSizeContent returns 100 when unset.
     */
    public static void setSizeContent(Context AppActivity, int state){
        SharedPreferences prefs = AppActivity.getSharedPreferences("CONTENT", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("size", state);
        ed.commit();
    }
    public static int getSizeContent(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("CONTENT", Context.MODE_PRIVATE);
        return prefs.getInt("size", 100);
    }
    /**
     * Boolean under TAB/type, true when unset.
     */
    public static void setTabConfig(Context AppActivity, boolean state){
        SharedPreferences prefs = AppActivity.getSharedPreferences("TAB", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("type", state);
        ed.commit();
    }
    public static boolean getTabConfig(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("TAB", Context.MODE_PRIVATE);
        return prefs.getBoolean("type", true);
    }
    /**
     * Boolean under NOTIFICATIONS_SWITCH/switch, true when unset.
     */
    public static void setNotificationsSwitch(Context AppActivity, boolean state){
        SharedPreferences prefs = AppActivity.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("switch", state);
        ed.commit();
    }
    public static boolean getNotificationsSwitch(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
        return prefs.getBoolean("switch", true);
    }
    /**
     * The LIMIT_COLLOCATIONS file also holds the oxford key of setLimitOxford; both values default
     * to 1.
     */
    public static void setLimitCollocations(Context AppActivity, int limit){
        SharedPreferences prefs = AppActivity.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("limit", limit);
        ed.commit();
    }
    public static int getLimitCollocations(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        return prefs.getInt("limit", 1);
    }
    /**
     * Shares the LIMIT_COLLOCATIONS file with setLimitCollocations but uses its own key, so
     * neither value overwrites the other.
     */
    public static void setLimitOxford(Context AppActivity, int limit){
        SharedPreferences prefs = AppActivity.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("oxford", limit);
        ed.commit();
    }
    public static int getLimitOxford(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        return prefs.getInt("oxford", 1);
    }
    /**
     * String under FIRST_LOAD/package_name, empty until set.
     */
    public static void setFirstLoadPackage(Context AppActivity, String value){
        SharedPreferences prefs = AppActivity.getSharedPreferences("FIRST_LOAD", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("package_name", value);
        ed.commit();
    }
    public static String getFirstLoadPackage(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("FIRST_LOAD", Context.MODE_PRIVATE);
        return prefs.getString("package_name", "");
    }
    /**
     * Integer under OPTION_VIEW/type_list_topic, 1 when unset.
     */
    public static void setOptionViewTopicList(Context AppActivity, int value){
        SharedPreferences prefs = AppActivity.getSharedPreferences("OPTION_VIEW", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("type_list_topic", value);
        ed.commit();
    }
    public static int getOptionViewTopicList(Context AppActivity){
        SharedPreferences prefs = AppActivity.getSharedPreferences("OPTION_VIEW", Context.MODE_PRIVATE);
        return prefs.getInt("type_list_topic", 1);
    }
}
