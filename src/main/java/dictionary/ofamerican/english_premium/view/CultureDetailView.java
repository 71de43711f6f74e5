/*
 * Callbacks a culture detail screen receives: the loaded document and its favourite state.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Culture;

public interface CultureDetailView {
    void ResultDetail(Culture doc);
    void ResultCheckFavourite(boolean isFavourite);
}
