/*
 * Callbacks a view implements to receive search results: vocabulary topics through
 * ResultSearchWord and thesaurus entries through ResultSearchWord2.
 */
package dictionary.ofamerican.english_premium.view;

import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.VocabularyTopic;

import java.util.ArrayList;

public interface FragmentThesaurusView {
    void ResultSearchWord(ArrayList<VocabularyTopic> list);
    void ResultSearchWord2(ArrayList<Thesaurus> list);
}
