/*
 * Turns data/sample.json into one SQL script on standard output, wrapped in a single transaction:
 * first the DDL of USER_TABLES, then schema.sql copied as is, then one INSERT per JSON row.
 * ENCODED and SERVED, keyed by table name, decide for each column whether its value is written in
 * its AES_Encode form, blanked, or written plain. The ids listed under _server_only choose which
 * rows get the SERVED blanking. The script ends by setting user_version to 2 after the commit.
 */
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Prints the SQL that builds src/main/assets/ldoe_american.sqlite: DatabaseHelper's user tables, shipped
 * empty, then the content tables of data/schema.sql, then every row of data/sample.json, with the
 * columns the app decodes encoded as AES_Encode(value, KEY_CIPHER).trim().
 * Run by data/build-asset.sh.
 */
public class BuildAsset {
    // In DatabaseHelper.onCreate order.
    static final String[] USER_TABLES = {DatabaseHelper.CREATE_TABLE_OAUTH2_ACCESS_TOKEN, DatabaseHelper.CREATE_TABLE_FAVOURITE_ES,
            DatabaseHelper.CREATE_TABLE_FAVOURITE_SE, DatabaseHelper.CREATE_TABLE_HISTORY, DatabaseHelper.CREATE_TABLE_RECENT_ES,
            DatabaseHelper.CREATE_TABLE_RECENT_SE, DatabaseHelper.CREATE_TABLE_ADS, DatabaseHelper.CREATE_TABLE_RECORD,
            DatabaseHelper.CREATE_TABLE_HITS, DatabaseHelper.CREATE_TABLE_FAVOURITE_CULTURE, DatabaseHelper.CREATE_TABLE_FAVOURITE_THESAURUS,
            DatabaseHelper.CREATE_TABLE_FAVOURITE_COLLOCATIONS, DatabaseHelper.CREATE_TABLE_RECENT_COLLOCATIONS,
            DatabaseHelper.CREATE_TABLE_GROUP_VOCABULARY, DatabaseHelper.CREATE_TABLE_WORD_VOCABULARY, DatabaseHelper.CREATE_TABLE_NOTE,
            DatabaseHelper.CREATE_TABLE_DOWNLOAD};
    /**
     * Columns whose values are stored encoded, by table; a table with no entry gets an empty list,
     * so none of its columns is encoded.
     */
    static final Map<String, List<String>> ENCODED = new HashMap<>();
    /**
     * Columns written as '' instead of their value for rows whose id appears in _server_only under
     * the same table name; this check runs before ENCODED, so culture.context of such a row is
     * stored as '' rather than encoded.
     */
    static final Map<String, List<String>> SERVED = new HashMap<>();

    static {
        ENCODED.put("word", Arrays.asList("code", "type", "spelling", "bre", "ame", "imgs"));
        ENCODED.put("topic", Arrays.asList("name", "code"));
        ENCODED.put("thesaurus", Arrays.asList("code", "type", "spelling", "ame", "context"));
        ENCODED.put("vocabulary_topic", Arrays.asList("word", "ame"));
        ENCODED.put("vocabulary_section", Arrays.asList("vocabulary_id", "title"));
        ENCODED.put("vocabulary_exponent", Arrays.asList("section_id", "title", "type", "ame", "context"));
        ENCODED.put("culture", Arrays.asList("type", "bre", "context"));
        ENCODED.put("collocations", Arrays.asList("type", "bre", "context"));
        ENCODED.put("writing", Arrays.asList("context"));
        ENCODED.put("test_category", Arrays.asList("name"));
        ENCODED.put("test_unit", Arrays.asList("name", "content"));
        SERVED.put("word", Arrays.asList("context", "thesaurus", "collocation", "origin", "verb"));
        SERVED.put("culture", Arrays.asList("context"));
        SERVED.put("collocations", Arrays.asList("context"));
    }

    public static void main(String[] args) throws Exception {
        // The first argument is the directory holding sample.json and schema.sql; without one,
        // data is used relative to the working directory.
        String dir = args.length > 0 ? args[0] : "data";
        JSONObject data = new JSONObject(read(dir + "/sample.json"));
        JSONObject serverOnly = data.getJSONObject("_server_only");

        StringBuilder sql = new StringBuilder("BEGIN;\n");
        for (String ddl : USER_TABLES) {
            // A trailing semicolon is removed before one is appended, so a constant that already
            // ends in ';' is not doubled to ';;'.
            sql.append(ddl.replaceAll(";$", "")).append(";\n");
        }
        // schema.sql is appended verbatim, so its statements must already be terminated for the
        // INSERTs that follow to parse.
        sql.append(read(dir + "/schema.sql"));
        Iterator<String> tables = data.keys();
        while (tables.hasNext()) {
            String table = tables.next();
            // Keys starting with an underscore, such as _server_only, hold metadata rather than
            // rows.
            if (table.startsWith("_")) {
                continue;
            }
            List<String> encoded = ENCODED.containsKey(table) ? ENCODED.get(table) : Arrays.<String>asList();
            Set<String> served = new HashSet<>();
            // optJSONArray yields null when the table has no _server_only entry, and the loop
            // guard then leaves served empty.
            JSONArray ids = serverOnly.optJSONArray(table);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                served.add(ids.getString(i));
            }
            JSONArray rows = data.getJSONArray(table);
            for (int r = 0; r < rows.length(); r++) {
                JSONObject row = rows.getJSONObject(r);
                // Ids are compared as strings, so a row matches only if its id's string form
                // equals an entry of the _server_only list.
                boolean fromServer = served.contains(row.getString("id"));
                StringBuilder columns = new StringBuilder();
                StringBuilder values = new StringBuilder();
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String column = keys.next();
                    Object value = row.get(column);
                    if (columns.length() > 0) {
                        columns.append(',');
                        values.append(',');
                    }
                    columns.append(column);
                    if (fromServer && SERVED.get(table).contains(column)) {
                        values.append("''");
                    } else if (encoded.contains(column)) {
                        // The value is turned into text first, so a number in an encoded column is
                        // encoded from its decimal text, 7 from "7"; the encoded text is trimmed
                        // before quoting.
                        values.append(quote(AES256Cipher.AES_Encode(String.valueOf(value), Contants.KEY_CIPHER).trim()));
                    } else if (value instanceof Number) {
                        // Numbers go in unquoted, so 12 is written as 12 while "12" is written as
                        // '12'.
                        values.append(value);
                    } else {
                        values.append(quote((String) value));
                    }
                }
                // For a topic row {"id":3,"name":"Food"} with no _server_only entry this yields
                // INSERT INTO topic(id,name) VALUES(3,…) with the quoted, trimmed encoding of Food
                // as the second value; column order follows row.keys().
                sql.append("INSERT INTO ").append(table).append('(').append(columns).append(") VALUES(")
                        .append(values).append(");\n");
            }
        }
        sql.append("COMMIT;\nPRAGMA user_version=2;\n");
        System.out.print(sql);
    }

    static String quote(String s) {
        // Doubles each single quote, the SQL string escape: it's becomes 'it''s'.
        return "'" + s.replace("'", "''") + "'";
    }

    static String read(String path) throws Exception {
        // Reads the whole file and decodes it as UTF-8.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
