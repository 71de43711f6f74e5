/*
 * Callback through which a culture search result list reaches its screen.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Culture;

import java.util.ArrayList;

public interface FragmentCultureView
{
    void ResultSearchWord(ArrayList<Culture> list);
}
