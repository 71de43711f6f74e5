/*
 * Serves the thesaurus fragment with two searches run by a ThesaurusInterator: SearchWord yields
 * VocabularyTopic items and SearchWord2 yields Thesaurus entries, each through the caller's
 * callback. Each has a Result method that forwards its list to the matching view method; this
 * class never calls them itself.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.ThesaurusInterator;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.VocabularyTopic;
import dictionary.ofamerican.english_premium.view.FragmentThesaurusView;

import java.util.ArrayList;

public class ThesaurusPresenter {
    private ThesaurusInterator thesaurusInterator;
    private FragmentThesaurusView fragmentThesaurusView;
    private Context context;

    public ThesaurusPresenter(FragmentThesaurusView fragmentThesaurusView, Context context) {
        this.fragmentThesaurusView = fragmentThesaurusView;
        this.context = context;
        thesaurusInterator = new ThesaurusInterator(context);
    }

    public void SearchWord(String word, LoadCallBackListenerOut<ArrayList<VocabularyTopic>> callback) {
        thesaurusInterator.SearchWord(word, callback);
    }

    public void ResultSearchWord(ArrayList<VocabularyTopic> list) {
        fragmentThesaurusView.ResultSearchWord(list);
    }

    /**
     * Callers pass word then type, but the interactor receives type first, then word, then filter.
     */
    public void SearchWord2(String word,String type, String filter, LoadCallBackListenerOut<ArrayList<Thesaurus>> callback) {
        thesaurusInterator.SearchWord2(type, word, filter, callback);
    }

    public void ResultSearchWord2(ArrayList<Thesaurus> list) {
        fragmentThesaurusView.ResultSearchWord2(list);
    }
}
