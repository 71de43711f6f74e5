/*
 * Builds one pager page per TestCategory. The page count comes from the list size, each page is a
 * PageFragment made from a 1-based page number and its category, and each tab title is the
 * category name. FragmentPagerAdapter keeps fragments it has already created, so getItem runs only
 * when a page has no fragment yet.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dictionary.ofamerican.english_premium.model.entity.TestCategory;
import dictionary.ofamerican.english_premium.view.PageFragment;

import java.util.ArrayList;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
    Context context;
    final int PAGE_COUNT = 6;
    ArrayList<TestCategory> list = null;
    private String tabTitles[] = new String[] { "Tab1", "Tab2", "Tab3", "Tab4 dfgf dfgdf", "Tab5","Tab6" };

    public SampleFragmentPagerAdapter(Context context, ArrayList<TestCategory> list, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // The count follows the list, not the fixed constant, so the list must be non-null.
        return list.size();
    }
    @Override
    public Fragment getItem(int position) {
        // Page numbers are 1-based, so the first tab gets 1.
        return (PageFragment.newInstance(position + 1, list.get(position)));
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }

}
