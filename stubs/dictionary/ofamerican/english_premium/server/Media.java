/*
 * Stand-in for the backend's media store (part of the stand-in server, see DictionaryServer): plain
 * placeholder pictures (one solid colour) and silent mp3s made in code, and the offline packs built
 * from the sample data in the layout the app's readers expect.
 */
package dictionary.ofamerican.english_premium.server;

import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Media {
    static final int AUDIO_PACKAGES = 28;

    // MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 104-byte frames whose zero side info decodes to silence.
    private static final byte[] MP3_FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC4};
    private static final int MP3_FRAME_LENGTH = 104;
    private static final int MP3_FRAMES = 20;

    private final SampleData data;

    Media(SampleData data) {
        this.data = data;
    }

    static byte[] silentMp3() {
        byte[] mp3 = new byte[MP3_FRAME_LENGTH * MP3_FRAMES];
        for (int i = 0; i < MP3_FRAMES; i++) {
            System.arraycopy(MP3_FRAME_HEADER, 0, mp3, i * MP3_FRAME_LENGTH, MP3_FRAME_HEADER.length);
        }
        return mp3;
    }

    /** A picture of one light colour chosen by its name; jpg or png after the name's extension. */
    static byte[] picture(String name, int width, int height) throws IOException {
        int hash = name.hashCode();
        int rgb = ((0xA0 + (hash & 0x5F)) << 16) | ((0xA0 + ((hash >> 8) & 0x5F)) << 8) | (0xA0 + ((hash >> 16) & 0x5F));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, name.toLowerCase().endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** dictionary/dictionary_<id>.txt: a JSON array holding the entry under its encoded id (GetContextFileTxt). */
    byte[] dictionaryPack() throws Exception {
        Map<String, byte[]> files = new TreeMap<>();
        for (JSONObject word : data.rows("word")) {
            JSONObject entry = new JSONObject()
                    .put("id", AES256Cipher.AES_Encode(String.valueOf(word.getInt("id")), Contants.KEY_CIPHER).trim())
                    .put("context", word.optString("context", ""))
                    .put("thesaurus", word.optString("thesaurus", ""))
                    .put("collocation", word.optString("collocation", ""))
                    .put("origin", word.optString("origin", ""))
                    .put("verbs", word.optString("verb", ""));
            files.put("dictionary_" + word.getInt("id") + ".txt", utf8(new JSONArray().put(entry).toString()));
        }
        return zip("dictionary", files);
    }

    /** thesaurus/thesaurus_<id>.txt, the same layout as the dictionary pack. */
    byte[] thesaurusPack() throws Exception {
        Map<String, byte[]> files = new TreeMap<>();
        for (JSONObject thesaurus : data.rows("thesaurus")) {
            JSONObject entry = new JSONObject()
                    .put("id", AES256Cipher.AES_Encode(String.valueOf(thesaurus.getInt("id")), Contants.KEY_CIPHER).trim())
                    .put("context", thesaurus.optString("context", ""));
            files.put("thesaurus_" + thesaurus.getInt("id") + ".txt", utf8(new JSONArray().put(entry).toString()));
        }
        return zip("thesaurus", files);
    }

    /** images/<md5(base name + KEY_CIPHER)>.<ext>, the names WordDetailActivity.Load looks for. */
    byte[] imagesPack() throws Exception {
        Map<String, byte[]> files = new TreeMap<>();
        for (String name : data.imageNames) {
            String[] parts = name.split("\\.");
            if (parts.length > 1) {
                files.put(md5(parts[0] + Contants.KEY_CIPHER) + "." + parts[1], picture(name, 120, 90));
            }
        }
        return zip("images", files);
    }

    /** package_N/<ame>: the American pronunciations of the words (and thesaurus entries) the app looks for in package N. */
    byte[] audioPack(int number) throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        for (String table : new String[]{"word", "thesaurus"}) {
            for (JSONObject row : data.rows(table)) {
                String ame = row.optString("ame", "");
                if (!ame.isEmpty() && Helper.getPackageFileAudio(row.optInt("id")) == number) files.put(ame, silentMp3());
            }
        }
        return zip("package_" + number, files);
    }

    private static byte[] zip(String folder, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(folder + "/"));
            zip.closeEntry();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(folder + "/" + file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(utf8(text));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
