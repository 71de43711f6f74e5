/*
 * Callback through which a writing view receives the list of writings found.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Writing;

import java.util.ArrayList;

public interface FragmentWritingView {
    void ResultSearchWord(ArrayList<Writing> list);
}
