/*
 * Stand-in for the backend's content store (part of the stand-in server, see DictionaryServer): the
 * sample data of data/sample.json (one key per table, rows as objects with plain values), read once.
 */
package dictionary.ofamerican.english_premium.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SampleData {
    private static final Pattern MP3_IN_HTML = Pattern.compile("data-src-mp3=\"([^\"]+)\"");
    private static final Pattern IMAGE_IN_HTML = Pattern.compile("/res/ldae5/images/thumbnails/([^\"]+)\"");

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    final Set<String> audioNames = new TreeSet<>();
    final Set<String> imageNames = new TreeSet<>();

    SampleData(File file) throws Exception {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String table = keys.next();
            JSONArray array = root.optJSONArray(table);
            if (table.startsWith("_") || array == null) continue;
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                rows.add(row);
                collectMediaNames(row);
            }
            tables.put(table, rows);
        }
    }

    private void collectMediaNames(JSONObject row) {
        Iterator<String> columns = row.keys();
        while (columns.hasNext()) {
            String column = columns.next();
            String value = row.optString(column, "");
            if (value.isEmpty()) continue;
            if (column.equals("ame") || column.equals("bre")) audioNames.add(value);
            if (column.equals("imgs")) imageNames.add(value);
            Matcher mp3 = MP3_IN_HTML.matcher(value);
            while (mp3.find()) audioNames.add(mp3.group(1));
            Matcher image = IMAGE_IN_HTML.matcher(value);
            while (image.find()) imageNames.add(image.group(1));
        }
    }

    List<JSONObject> rows(String table) {
        List<JSONObject> rows = tables.get(table);
        return rows == null ? Collections.<JSONObject>emptyList() : rows;
    }

    JSONObject find(String table, String column, String value) {
        for (JSONObject row : rows(table)) {
            if (row.optString(column, "").equals(value)) return row;
        }
        return null;
    }
}
