/*
 * Callbacks returning a loaded Word and whether it is a favourite.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Word;

public interface WordDetailView
{
    void ResultDetail(final Word word);

    void ResultCheckFavourite(final boolean isExist);
}
