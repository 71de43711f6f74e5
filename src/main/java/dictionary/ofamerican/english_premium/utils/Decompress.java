package dictionary.ofamerican.english_premium.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip into a folder on the calling thread, telling the listener on that thread: startuzip
 * first, then progress after each entry with the percent of entries done and the entry's number
 * (folders count), then done with the folder. An entry that would land outside the folder stops it
 * with an IOException.
 */
public class Decompress {

    public interface UnzipListener {
        void startuzip();

        void progress(int percent, int file);

        void done(String path);
    }

    private final File zipFile;
    private final String location;
    private final UnzipListener listener;

    public Decompress(Context context, File zipFile, String location, UnzipListener listener) {
        this.zipFile = zipFile;
        this.location = location;
        this.listener = listener;
    }

    public void unzip() throws IOException {
        listener.startuzip();
        File target = new File(location);
        String targetPath = target.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipFile)) {
            int total = zip.size();
            int number = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (InputStream input = zip.getInputStream(entry); OutputStream output = new FileOutputStream(out)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = input.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    }
                }
                number++;
                listener.progress(number * 100 / total, number);
            }
        }
        listener.done(location);
    }
}
