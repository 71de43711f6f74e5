/*
 * Checks two helpers of MyActivity: MD5 text as lowercase hex, and the offline audio package and
 * path for a word index.
 */
package dictionary.ofamerican.english_premium.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    /**
     * Only constructed, not taken through its lifecycle, so just methods needing no created screen
     * are called.
     */
    private final MyActivity activity = Robolectric.buildActivity(MyActivity.class).get();

    @Test
    public void md5IsLowerCaseHexOf32Characters() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", activity.MD5("abc"));
        assertEquals("00e266ec2af77bed7b804ee9f9edfe6d", activity.MD5("word54"));
        // Non-ASCII input: the expected hash fixes which byte encoding of the text is hashed.
        assertEquals("07117fe4a1ebd544965dc19573183da2", activity.MD5("café"));
    }

    @Test
    public void offlineAudioPromptNamesThePackageOfTheWord() {
        // 2500 / 1000 + 1 gives package 3, which also names the folder in the path.
        assertEquals(3, activity.getPackageFileAudio(2500));
        assertEquals("/data/package_3/x.mp3", activity.pathFileAudioOffline(2500, "x.mp3", "/data"));
    }
}
