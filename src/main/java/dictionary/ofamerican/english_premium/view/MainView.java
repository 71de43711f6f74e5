/*
 * Declares the two callbacks MainTabActivity implements: word search results and the raw
 * version-check reply.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Word;

import java.util.ArrayList;

public interface MainView {
    void ResultSearchWord(ArrayList<Word> list);

    void CheckVersion(String response);
}
