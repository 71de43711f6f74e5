/*
 * Checks how Helper builds the offline audio path of a word: by its index, which picks a package
 * of a thousand words, or by file name, searched across the package folders.
 */
package dictionary.ofamerican.english_premium.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void offlineAudioOfAWordIsInThePackageOfItsThousand() throws Exception {
        String base = FileHelper.getPathFileName(context, "audio/dictionary");

        // The package is index / 1000 + 1: 999 gives 1, 1000 gives 2, and 27400 gives 27 + 1 = 28.
        assertEquals(base + "/package_1/a.mp3", Helper.pathFileAudioOffline(999, "a.mp3", base));
        assertEquals(base + "/package_2/b.mp3", Helper.pathFileAudioOffline(1000, "b.mp3", base));
        assertEquals(base + "/package_28/c.mp3", Helper.pathFileAudioOffline(27400, "c.mp3", base));
    }

    @Test
    public void offlineAudioByNameIsSearchedInEveryPackage() throws Exception {
        String base = FileHelper.getPathFileName(context, "audio/dictionary");
        File mp3 = new File(base, "package_5/run.mp3");
        mp3.getParentFile().mkdirs();
        mp3.createNewFile();

        assertEquals(mp3.getAbsolutePath(), Helper.pathFileAudioOffline3("run.mp3", base));
        // A name found in no package gives an empty string, not null.
        assertEquals("", Helper.pathFileAudioOffline3("walk.mp3", base));
    }
}
