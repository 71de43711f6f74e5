/*
 * Callbacks that deliver a word's loaded detail and whether it is a favourite.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Word;

public interface FragmentDetailLongmanView
{
    void ResultDetail(Word word);
    void ResultCheckFavourite(boolean isFavourite);
}
