/*
 * Robolectric tests that drive the My Vocabulary screens through their views, against a local
 * DictionaryServer that runs for the whole class, with a fresh database before each test. Tests
 * reach the list screen by tapping the main screen's drawer row (openFromDrawer). They put words
 * into a group directly through MyVocabularyInterator (addWordAndThesaurus). They read list rows
 * after forcing a RecyclerView layout (row, rowText). Popup forms are reached through
 * TestScreens.popup, and confirmations go through the latest AlertDialog (confirm). The cloud test
 * signs up and logs in through the real login screens, reads the server's copy through
 * cloudGroups, and uses TestScreens.until to wait for results that arrive later.
 */
package dictionary.ofamerican.english_premium.view;

import static dictionary.ofamerican.english_premium.TestScreens.popup;
import static dictionary.ofamerican.english_premium.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.model.CloudInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MyVocabularyInterator;
import dictionary.ofamerican.english_premium.model.TopicInterator;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.mycloud.LoginActivity;
import dictionary.ofamerican.english_premium.mycloud.SignupActivity;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.utils.Session;

@RunWith(RobolectricTestRunner.class)
public class MyVocabularyJobsTest {
    /**
     * Shared by every test in the class: it is created and started once in startServer and stopped
     * once in stopServer.
     */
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

    @Before
    public void freshInstall() throws Exception {
        // A fresh database per test keeps row positions and word counts in the assertions
        // independent of the order the tests run in.
        TestScreens.freshDatabase();
    }

    @Test
    public void myVocabularyManagesGroupsAndTheirWords() throws Exception {
        MyVocabularyActivity screen = openFromDrawer().get();
        // The add button must be visible on a fresh install; tapping Create with an empty name
        // only toasts, and saveGroupForm afterwards still finds the same form through popup.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlWrapAddCircle).getVisibility());
        screen.findViewById(R.id.rlWrapAddCircle).performClick();
        popup(R.id.tvCreateOk).performClick();
        assertEquals("Group name is required", ShadowToast.getTextOfLatestToast());
        saveGroupForm("Verbs");
        // Verbs is the only group here, so index 0 in list_vocabulary_group is the group that
        // receives the two seeded entries.
        addWordAndThesaurus(screen);

        screen.findViewById(R.id.ivMore).performClick();
        popup(R.id.rlAddGroupWord).performClick();
        saveGroupForm("Nouns");
        // The newer group takes row 0 and pushes Verbs to row 1, whose count reads "2 word" for
        // the word and thesaurus entry seeded above.
        assertEquals("Nouns", rowText(screen, 0, R.id.tvName));
        assertEquals("2 word", rowText(screen, 1, R.id.tvNumber));

        row(screen, 0).findViewById(R.id.ivMenuMore).performClick();
        popup(R.id.rlEdit).performClick();
        // The edit form opens prefilled with the group's current name, and saveGroupForm
        // overwrites it.
        assertEquals("Nouns", ((EditText) popup(R.id.edAddGroupVocabulary)).getText().toString());
        saveGroupForm("Animals");
        assertEquals("Animals", rowText(screen, 0, R.id.tvName));

        row(screen, 0).findViewById(R.id.ivMenuMore).performClick();
        popup(R.id.rlRemove).performClick();
        confirm();
        // Removing the renamed group leaves only Verbs, which now sits at row 0.
        assertEquals(1, screen.list_vocabulary_group.size());

        row(screen, 0).performClick();
        // The group is opened for a result, so the detail screen is built from that exact intent
        // to receive its extras and to be able to hand a result back later.
        Intent detailIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        MyVocabularyDetailActivity detail = Robolectric.buildActivity(MyVocabularyDetailActivity.class, detailIntent).setup().get();
        // The thesaurus entry, added second, is listed above the word entry.
        assertEquals("happy", rowText(detail, 0, R.id.tvWord));
        assertEquals("apple", rowText(detail, 1, R.id.tvWord));
        row(detail, 0).findViewById(R.id.rlItem).performClick();
        // A thesaurus row opens ThesaurusDetailActivity, and a dictionary row opens
        // WordDetailActivity.
        assertEquals(ThesaurusDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        row(detail, 1).findViewById(R.id.rlItem).performClick();
        Intent entry = shadowOf(detail).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), entry.getComponent().getClassName());
        // The word screen receives its words as a serialized list under "objects" inside the
        // "WORD" bundle, with the tapped word first.
        assertEquals("apple", ((Word) ((List<?>) entry.getBundleExtra("WORD").getSerializable("objects")).get(0)).getWord());
        ((Filterable) detail.recyclerList.getAdapter()).getFilter().filter("ha");
        // Filtering by "ha" keeps only "happy", so the adapter count drops from 2 to 1; the empty
        // filter that follows restores both rows.
        assertEquals("happy", rowText(detail, 0, R.id.tvWord));
        assertEquals(1, detail.recyclerList.getAdapter().getItemCount());
        ((Filterable) detail.recyclerList.getAdapter()).getFilter().filter("");

        // Removing the top row through its menu leaves one entry in detail.list.
        row(detail, 0).findViewById(R.id.rlMore).performClick();
        popup(R.id.rlRemove).performClick();
        confirm();
        assertEquals(1, detail.list.size());
        // The delete icon empties the whole group after confirmation, and the empty-list
        // notification then shows.
        detail.findViewById(R.id.ivDelete).performClick();
        confirm();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvNotification).getVisibility());
        detail.findViewById(R.id.ivClose).performClick();
        // The two activities were built separately, so the detail screen's result is handed back
        // by hand with receiveResult; the list screen then shows the group at "0 word".
        shadowOf(screen).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("0 word", rowText(screen, 0, R.id.tvNumber));
    }

    @Test
    public void aGroupMadeOnATopicScreenOpensAndEmptiesInMyVocabulary() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The callback writes into a one-element array because an anonymous class can only capture
        // effectively final locals; topic[0] is read right after the call, so the test expects
        // onSuccess to have run by then.
        final Topic[] topic = {null};
        new TopicInterator(app).GetListAllTopic(new LoadCallBackListenerOut<ArrayList<Topic>>() {
            public void onSuccess(ArrayList<Topic> list) { topic[0] = list.get(0); }
            public void onErrorNoNetwork(ArrayList<Topic> list) { }
        });
        // The topic screen needs a Topic in its "TOPIC" extra; its add button opens the same group
        // form that saveGroupForm fills.
        Topic2Activity pictures = Robolectric.buildActivity(Topic2Activity.class, new Intent(app, Topic2Activity.class).putExtra("TOPIC", topic[0])).setup().get();
        pictures.rlWrapAddCircle.performClick();
        saveGroupForm("Fruit words");

        // A newly built list screen reads the group made on the topic screen, which appears at row
        // 0.
        MyVocabularyActivity screen = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        row(screen, 0).performClick();
        MyVocabularyDetailActivity detail = Robolectric.buildActivity(MyVocabularyDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.ivDelete).performClick();
        confirm();
        assertEquals("Delete vocabulary success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSyncedGroupShowsAsUnsyncedOnceItHoldsAnEntryWithNoStatus() {
        // The interator calls report through this callback, but this test checks only what the
        // list screens show.
        LoadCallBackListenerOut<Boolean> ignore = new LoadCallBackListenerOut<Boolean>() {
            public void onSuccess(Boolean data) { }
            public void onErrorNoNetwork(Boolean data) { }
        };
        MyVocabularyInterator interator = new MyVocabularyInterator(RuntimeEnvironment.getApplication());
        // The group is stored with status "success", so its cloud icon starts out selected.
        interator.AddVocabularyGroup(new VocabularyGroup(0, "Verbs", "", "success", "7", 0, 0), ignore);
        MyVocabularyActivity screen = openFromDrawer().get();
        assertTrue(row(screen, 0).findViewById(R.id.ivCloudDone).isSelected());
        Word apple = new Word();
        apple.setId(1);
        // The seventh constructor argument, which addWordAndThesaurus sets to "fail", is null
        // here; the entry goes into the group just read back from the screen.
        interator.AddWordVocabulary(new VocabularyWord(0, screen.list_vocabulary_group.get(0), apple, null, "dictionary", 1, null, ""), ignore);
        // A newly built screen is needed because the earlier one drew its rows before the entry
        // existed.
        MyVocabularyActivity again = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        assertFalse(row(again, 0).findViewById(R.id.ivCloudDone).isSelected());
    }

    @Test
    public void iconPickerReturnsTheIconTapped() {
        // The picker starts with "voca_1" as the current icon.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVocabularyIconActivity.class).putExtra("ICON", "voca_1");
        MyVocabularyIconActivity picker = Robolectric.buildActivity(MyVocabularyIconActivity.class, intent).setup().get();
        ((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 4, 4);
        // Grid position 4 is the fifth cell, so the icon returned is "voca_5"; the picker sets
        // RESULT_CODE_ICON and finishes itself.
        assertEquals(MyVocabularyActivity.RESULT_CODE_ICON, shadowOf(picker).getResultCode());
        assertEquals("voca_5", shadowOf(picker).getResultIntent().getStringExtra("ICON"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cloudUploadsAGroupRestoresItOnAnotherInstallAndFollowsDeletes() throws Exception {
        // The controller is kept so the screen can be paused and resumed after signing in.
        ActivityController<MyVocabularyActivity> controller = openFromDrawer();
        MyVocabularyActivity screen = controller.get();
        screen.findViewById(R.id.rlWrapAddCircle).performClick();
        saveGroupForm("Verbs");
        addWordAndThesaurus(screen);

        row(screen, 0).findViewById(R.id.ivMenuMore).performClick();
        // Uploading without a session opens the login screen instead of contacting the server.
        popup(R.id.rlUpCloud).performClick();
        LoginActivity login = signInScreen(screen);
        login.findViewById(R.id.tvCreateAccount).performClick();
        // Create Account opens the signup screen for a result, which is later delivered back to
        // the login screen by hand.
        Intent signupIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, signupIntent).setup().get();
        ((EditText) signup.findViewById(R.id.etFirstName)).setText("Ann");
        ((EditText) signup.findViewById(R.id.etLastName)).setText("Lee");
        ((EditText) signup.findViewById(R.id.etEmail)).setText("ann@example.com");
        ((EditText) signup.findViewById(R.id.etPass)).setText("secret1");
        signup.findViewById(R.id.rlButtonRegister).performClick();
        // Registration completes later, so the test waits until signup finishes before reading its
        // result.
        until(signup::isFinishing);
        shadowOf(login).receiveResult(signupIntent, shadowOf(signup).getResultCode(), shadowOf(signup).getResultIntent());
        assertTrue(login.isFinishing());
        // The list screen goes through pause and resume again before the upload is retried.
        controller.pause().resume();

        row(screen, 0).findViewById(R.id.ivMenuMore).performClick();
        popup(R.id.rlUpCloud).performClick();
        // The cloud icon turns selected once the upload has finished; the server's first group
        // then holds both entries.
        until(() -> row(screen, 0).findViewById(R.id.ivCloudDone).isSelected());
        assertEquals(2, cloudGroups().getJSONObject(0).getJSONArray("words").length());

        Context app = RuntimeEnvironment.getApplication();
        // A fresh database plus cleared "USER" preferences stand in for another install, so the
        // download below leads to the login screen again.
        TestScreens.freshDatabase();
        app.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();
        controller = openFromDrawer();
        MyVocabularyActivity other = controller.get();
        other.findViewById(R.id.ivMore).performClick();
        popup(R.id.rlDownCloud).performClick();
        login = signInScreen(other);
        ((EditText) login.findViewById(R.id.etEmail)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.etPass)).setText("secret1");
        login.findViewById(R.id.rlButtonLogin).performClick();
        until(login::isFinishing);
        // After login, the list screen goes through pause and resume before the download is
        // retried.
        controller.pause().resume();
        other.findViewById(R.id.ivMore).performClick();
        popup(R.id.rlDownCloud).performClick();
        // The download arrives later, so the test waits for exactly one group before checking its
        // name, its count and that it is marked synced.
        until(() -> other.list_vocabulary_group.size() == 1);
        assertEquals("Verbs", rowText(other, 0, R.id.tvName));
        assertEquals("2 word", rowText(other, 0, R.id.tvNumber));
        assertTrue(row(other, 0).findViewById(R.id.ivCloudDone).isSelected());

        row(other, 0).performClick();
        MyVocabularyDetailActivity detail = Robolectric.buildActivity(MyVocabularyDetailActivity.class,
                shadowOf(other).getNextStartedActivity()).setup().get();
        assertEquals(2, detail.list.size());
        row(detail, 0).findViewById(R.id.rlMore).performClick();
        popup(R.id.rlRemove).performClick();
        confirm();
        // Each local removal reaches the server: one entry removed leaves 1 word in the server's
        // copy, and deleting the rest leaves 0.
        until(() -> cloudGroups().getJSONObject(0).getJSONArray("words").length() == 1);
        detail.findViewById(R.id.ivDelete).performClick();
        confirm();
        until(() -> cloudGroups().getJSONObject(0).getJSONArray("words").length() == 0);

        row(other, 0).findViewById(R.id.ivMenuMore).performClick();
        popup(R.id.rlEdit).performClick();
        // The group is renamed before it is removed, and the server's group list must end up
        // empty.
        saveGroupForm("Actions");
        row(other, 0).findViewById(R.id.ivMenuMore).performClick();
        popup(R.id.rlRemove).performClick();
        confirm();
        until(() -> cloudGroups().length() == 0);
    }

    /**
     * Opens My Vocabulary the way a user does, from the main screen's drawer row, and checks that
     * the intent targets MyVocabularyActivity; it returns the set-up controller so callers can
     * drive the lifecycle.
     */
    static ActivityController<MyVocabularyActivity> openFromDrawer() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rlMyVocabulary).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVocabularyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyVocabularyActivity.class, intent).setup();
    }

    /**
     * Expects the last started activity to be the login screen with the redirect set to "group",
     * then returns only once Session.getToken for it is non-empty.
     */
    static LoginActivity signInScreen(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("group", Session.getRedirectLogin(from));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        until(() -> Session.getToken(login).length() > 0);
        return login;
    }

    /**
     * Used for both the create and the edit form, since both use the same field and OK button ids.
     */
    static void saveGroupForm(String name) {
        ((EditText) popup(R.id.edAddGroupVocabulary)).setText(name);
        popup(R.id.tvCreateOk).performClick();
    }

    /** Words get into groups from the entry screens; here through the interator calls they make. */
    static void addWordAndThesaurus(MyVocabularyActivity screen) {
        MyVocabularyInterator interator = new MyVocabularyInterator(screen);
        Word apple = new Word();
        apple.setId(1);
        Thesaurus happy = new Thesaurus();
        happy.setId(1);
        LoadCallBackListenerOut<Boolean> ignore = new LoadCallBackListenerOut<Boolean>() {
            public void onSuccess(Boolean data) { }
            public void onErrorNoNetwork(Boolean data) { }
        };
        // Both entries go into the group at index 0: the word entry carries a Word and no
        // Thesaurus, the thesaurus entry the reverse, each with its kind string.
        interator.AddWordVocabulary(new VocabularyWord(0, screen.list_vocabulary_group.get(0), apple, null, "dictionary", 1, "fail", ""), ignore);
        interator.AddThesaurusVocabulary(new VocabularyWord(0, screen.list_vocabulary_group.get(0), null, happy, "thesaurus", 1, "fail", ""), ignore);
    }

    /** The signed-in user's groups as the server holds them. */
    static JSONArray cloudGroups() throws Exception {
        // A one-element holder lets the anonymous callback hand its string back; it stays null
        // until either callback runs.
        final String[] answer = {null};
        Context app = RuntimeEnvironment.getApplication();
        new CloudInterator(app).DownSynGroupWord(Session.getLogin(app), "dictionary.ofamerican.english.cloud", "group",
                new LoadCallBackListenerOut<String>() {
                    public void onSuccess(String data) { answer[0] = data; }
                    // On a network error the answer becomes "{}", which has no "data" key, so
                    // getJSONObject below throws instead of the wait hanging.
                    public void onErrorNoNetwork(String data) { answer[0] = "{}"; }
                });
        until(() -> answer[0] != null);
        return new JSONObject(answer[0]).getJSONObject("data").getJSONArray("group");
    }

    /**
     * Taps the positive button of the most recent dialog, which must be an android.app.AlertDialog
     * or the cast fails, then calls TestScreens.idle so the follow-up is visible to the
     * assertions.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.idle();
    }

    /**
     * Forces a measure and layout pass at a fixed 480 by 2000 size so that view holders are bound;
     * for a position that is not laid out, findViewHolderForAdapterPosition returns null and
     * itemView then throws a NullPointerException.
     */
    static View row(Activity activity, int position) {
        TestScreens.idle();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of one TextView inside the row at the given adapter position, with the same
     * layout pass as row.
     */
    static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }
}
