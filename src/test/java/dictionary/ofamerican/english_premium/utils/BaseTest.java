/*
 * Tests two helpers in Base: the timer-text formatters, and the naming of saved recordings, which
 * takes the name the user typed and adds a numbered suffix when that name is already used.
 */
package dictionary.ofamerican.english_premium.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {
    @Test
    public void timerTexts() {
        // Seconds become "mm:ss": 65 is 1 minute and 5 seconds, so "01:05".
        assertEquals("00:00", Base.getStringforTime(0));
        assertEquals("01:05", Base.getStringforTime(65));
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, so "1:02:05", with the hour not
        // zero-padded.
        assertEquals("1:02:05", Base.convertSecondsToHMmSs(3725));
    }

    @Test
    public void savedRecordingTakesTheNameTheUserTyped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> first = Base.getRecordFile(context);
        // The file must exist on disk before replaceFileName renames it.
        new File(first.get("path")).createNewFile();
        HashMap<String, String> named = Base.replaceFileName(context, new File(first.get("path")), "hello");

        assertEquals("hello", named.get("filename"));
        assertTrue(named.get("path").endsWith("ofamerican.record/hello.m4a"));
        assertTrue(new File(named.get("path")).exists());

        // The ".tmp" suffix gives an existing file whose name differs from hello.m4a, which is
        // already taken, so the rename must pick "hello (2)".
        File second = new File(Base.getRecordFile(context).get("path") + ".tmp");
        second.createNewFile();
        assertEquals("hello (2)", Base.replaceFileName(context, second, "hello").get("filename"));
    }
}
