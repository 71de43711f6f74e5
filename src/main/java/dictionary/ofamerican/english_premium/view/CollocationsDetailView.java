/*
 * Callbacks a collocation detail screen receives: the loaded entry and whether it is marked
 * favourite.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Collocations;

public interface CollocationsDetailView {
    void ResultDetail(Collocations idiom);
    void ResultCheckFavourite(boolean isFavourite);
}
