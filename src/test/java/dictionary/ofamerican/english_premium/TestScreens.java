package dictionary.ofamerican.english_premium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;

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

    /** A fresh install's database: forgets the helper a former test kept and copies the asset again. */
    public static void freshDatabase() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("ldoe_american.sqlite");
        DatabaseHelper.getInstance(app, new DatabaseHelper.DatabaseHelperListener() {
            public void startcopy() { }
            public void copying(int percent) { }
            public void finished() { }
        });
    }

    /** Idles the main looper until done holds, for work that ends on real threads (Volley, AsyncTask). */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        if (!done.call()) throw new AssertionError("timed out");
    }

    /** A view of the popup window shown last (menus, forms, MyActivity.ShowPupopNotification). */
    public static View popup(int id) {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
