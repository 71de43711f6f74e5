/*
 * Fetches an entry's detail through WordDetailInterator from a local DictionaryServer. Before each
 * test the server starts and Oauth2AccessTokenInterator obtains a token, which await waits for.
 * The detail helper then requests a word by id and code. The test checks that an unknown code
 * yields an entry with empty context and thesaurus through onSuccess, not an error callback.
 */
package dictionary.ofamerican.english_premium.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.server.DictionaryServer;

/** An entry the bundled database holds without content comes from the server, with the app's token. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailFromServerTest {
    private DictionaryServer server;
    private Context context;

    @Before
    public void startServerAndGetToken() throws Exception {
        server = new DictionaryServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
        // One-element arrays let the anonymous callbacks hand a result to the enclosing method;
        // null means no answer yet.
        final String[] token = {null};
        new Oauth2AccessTokenInterator(context).GetToken(new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String object) {
                token[0] = object;
            }

            @Override
            public void onErrorNoNetwork(String object) {
            }
        });
        // The token request must finish before any detail request is made.
        await(token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aCodeTheServerDoesNotKnowGivesAnEmptyEntry() throws Exception {
        // Both the id and the code are absent from the server, so the answer should be an empty
        // entry rather than a failure.
        Word entry = detail(99999, "no-such-word");

        assertEquals("", entry.getContext());
        assertEquals("", entry.getThesaurus());
    }

    private Word detail(int id, String code) throws InterruptedException {
        Word word = new Word();
        word.setId(id);
        word.setCode(code);
        final Word[] result = {null};
        new WordDetailInterator(context).WordDetail(null, word, new LoadCallBackListenerOut<Word>() {
            @Override
            public void onSuccess(Word object) {
                result[0] = object;
            }

            @Override
            public void onErrorNoNetwork(Word object) {
            }
        });
        await(result);
        return result[0];
    }

    private static void await(Object[] result) throws InterruptedException {
        // Polls at most 500 times at 20 ms, about ten seconds, idling the main looper each round
        // so callbacks posted there run. Only onSuccess fills the slot, so an onErrorNoNetwork
        // answer also ends in the assertion failure below.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer from the server", result[0] != null);
    }
}
