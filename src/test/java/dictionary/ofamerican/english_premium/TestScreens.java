package dictionary.ofamerican.english_premium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

/** Waits for work the app does on its own threads and delivers on the main looper. */
public class TestScreens {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no screen was started");
    }
}
