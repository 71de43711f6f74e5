/*
 * Callbacks a thesaurus detail screen receives: the loaded entry and its favourite state.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Thesaurus;

public interface ThesaurusDetailView {
    void ResultThesaurusWordDetail(Thesaurus thesaurus);
    void ResultCheckFavourite(boolean is_favourite);
}
