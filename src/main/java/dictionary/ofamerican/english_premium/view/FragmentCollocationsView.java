/*
 * Callback through which a collocations search result list reaches its screen.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Collocations;

import java.util.ArrayList;

public interface FragmentCollocationsView
{
    void ResultSearchWord(ArrayList<Collocations> list);
}
