/*
 * Builds small zip archives in a temporary folder and runs Decompress on them, recording each
 * listener call in order. The first test checks the start, per-entry progress and done callbacks
 * and the extracted bytes. The second checks that an entry pointing outside the destination folder
 * makes unzip throw before anything is written there or done is reported.
 */
package dictionary.ofamerican.english_premium.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Listener calls in the order they arrive, compared as a whole in the first test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each file entry holds its own name as its bytes, so an extracted file can be checked against
     * its path; entries ending in "/" are directories and get no content.
     */
    private File zip(String... names) throws IOException {
        // TemporaryFolder.newFile fails if the name already exists, so each test builds one
        // archive at most.
        File zip = tmp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return zip;
    }

    private Decompress decompress(File zip, File dest) {
        return new Decompress(RuntimeEnvironment.getApplication(), zip, dest.getPath(), new Decompress.UnzipListener() {
            @Override
            public void startuzip() {
                events.add("start");
            }

            @Override
            public void progress(int percent, int file) {
                events.add(percent + "%" + file);
            }

            @Override
            public void done(String path) {
                events.add("done " + path);
            }
        });
    }

    @Test
    public void unzipsIntoTheFolderReportingEachEntry() throws Exception {
        File dest = tmp.newFolder("audio");
        decompress(zip("package_3/", "package_3/a.mp3", "package_3/b.mp3"), dest).unzip();

        // Three entries, the directory included: 1/3 gives 33, 2/3 gives 66 and 3/3 gives 100, so
        // the percentage is truncated, not rounded.
        assertEquals(Arrays.asList("start", "33%1", "66%2", "100%3", "done " + dest.getPath()), events);
        assertArrayEquals("package_3/b.mp3".getBytes("UTF-8"), Files.readAllBytes(new File(dest, "package_3/b.mp3").toPath()));
    }

    @Test
    public void refusesAnEntryOutsideTheFolder() throws Exception {
        File dest = tmp.newFolder("images");
        try {
            // "../evil.txt" resolves to the temporary root beside the "images" folder, so unzip
            // must throw IOException here.
            decompress(zip("../evil.txt"), dest).unzip();
            fail();
        } catch (IOException expected) {
            assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
            assertFalse(events.contains("done " + dest.getPath()));
        }
    }
}
