package dictionary.ofamerican.english_premium.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dictionary.ofamerican.english_premium.model.entity.Word;

import java.util.ArrayList;

/**
 * One tab per entry of list. Each entry supplies the tab title and the filter type, and listWord is
 * the full word list handed to every page.
 */
public class SearchFragmentPagerAdapter extends FragmentPagerAdapter {
    Context context;
    ArrayList<Word> list = null;
    ArrayList<Word> listWord = null;

    public SearchFragmentPagerAdapter(Context context, ArrayList<Word> list, ArrayList<Word> listWord, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.list = list;
        this.listWord = listWord;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Page numbers passed on are 1-based, so position 0 becomes page 1.
        return SearchFragment.newInstance(position + 1, list.get(position), listWord);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (list.get(position)).getType();
    }
}
