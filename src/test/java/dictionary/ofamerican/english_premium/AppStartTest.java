/*
 * Runs the app from the splash screen against a local DictionaryServer and checks that it reaches
 * the main tabs. The server is started once for the class and stopped after it. The test builds
 * SplashActivity, waits through TestScreens for the activity it starts, builds that screen from
 * the same intent and checks its visible texts. show idles the main looper and collects the
 * visible text of the view tree, then prints it. It also renders the window at 480 by 800 into a
 * PNG under target/screens named after the screen.
 */
package dictionary.ofamerican.english_premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.view.MainTabActivity;
import dictionary.ofamerican.english_premium.view.SplashActivity;

/**
 * The start: runs the app from the launcher screen to the main tabs with the server stand-in,
 * prints the texts on each screen and saves a PNG of it under target/screens
 * (mvn -q test -Dtest=AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static DictionaryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DictionaryServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartCopiesTheDatabaseThenOpensTheMainTabs() throws Exception {
        // setup drives create, start and resume, so the splash layout is live and its progress bar
        // visible while the startup work runs.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        show("splash", splash);

        // awaitStarted polls up to 200 times at 50 ms, about ten seconds, for the splash to start
        // its next activity before failing.
        Intent next = TestScreens.awaitStarted(splash);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent gives the main screen the same extras the splash sent.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        TestScreens.idle();
        String texts = show("main", main);
        // The collected text is the assertion message, so a failure prints what was on screen.
        assertTrue(texts, texts.contains("Dictionary") && texts.contains("Thesaurus"));
    }

    static String show(String name, Activity activity) throws Exception {
        // Runs pending main-looper tasks so posted view updates have landed before the tree is
        // read or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " ==\n" + texts);
        // EXACTLY specs give the decor view a fixed 480 by 800 size, matching the bitmap, so the
        // drawing fills it whatever the emulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // try-with-resources closes the file even if compress throws; PNG is lossless, so the
        // quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped along with all its children, so only text a user
        // could see is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth first in child order, so texts come out in layout order, one
        // per line.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
