/*
 * Builds the study pager inside a bare FragmentActivity from the categories the interactor hands
 * to its success callback, then checks it. The category list is filled by the callback, and the
 * ViewPager is given a generated id and made the content view before the adapter is set. The first
 * page fragment is then read back from the fragment manager so that its web view text and its
 * left-menu toggle can be checked against the first unit of the first category.
 */
package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.adapter.SampleFragmentPagerAdapter;
import dictionary.ofamerican.english_premium.model.BaiTestInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.TestCategory;
import dictionary.ofamerican.english_premium.model.entity.TestUnit;

/** The study pager: one page per test category, each showing its first unit, with its slide-out menu. */
@RunWith(RobolectricTestRunner.class)
public class StudyPageTest {

    @Test
    public void studyPagerHasOnePagePerCategoryEachShowingItsUnitAndTogglingItsMenu() throws Exception {
        // Every run starts from the same database, so the expected two titles and their order stay
        // fixed.
        TestScreens.freshDatabase();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<TestCategory> categories = new ArrayList<>();
        // The list grows only in onSuccess, and onErrorNoNetwork drops what it gets. If no success
        // has arrived by the time the adapter is built, the count check below fails.
        new BaiTestInterator(host).GetListTestCategory(new LoadCallBackListenerOut<ArrayList<TestCategory>>() {
            public void onSuccess(ArrayList<TestCategory> list) { categories.addAll(list); }
            public void onErrorNoNetwork(ArrayList<TestCategory> list) { }
        });
        ViewPager pager = new ViewPager(host);
        // A ViewPager whose fragment adapter adds pages needs a view id to put those fragments
        // into, so one is generated before the adapter is set.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        SampleFragmentPagerAdapter adapter = new SampleFragmentPagerAdapter(host, categories, host.getSupportFragmentManager());
        pager.setAdapter(adapter);
        TestScreens.idle();

        assertEquals(2, adapter.getCount());
        assertEquals("Vocabulary", adapter.getPageTitle(0));
        assertEquals("Grammar", adapter.getPageTitle(1));
        // The first fragment in the manager is taken as page 0, the "Vocabulary" category.
        PageFragment page = (PageFragment) host.getSupportFragmentManager().getFragments().get(0);
        ArrayList<TestUnit> units = new ArrayList<>();
        // The units of that same first category are loaded the same way, so the page's loaded HTML
        // can be compared with the content of its first unit.
        new BaiTestInterator(host).GetListTestUnit(categories.get(0), new LoadCallBackListenerOut<ArrayList<TestUnit>>() {
            public void onSuccess(ArrayList<TestUnit> list) { units.addAll(list); }
            public void onErrorNoNetwork(ArrayList<TestUnit> list) { }
        });
        assertTrue(shadowOf(page.webview).getLastLoadDataWithBaseURL().data.contains(units.get(0).getContent()));
        // The menu wrapper starts hidden. A tap on rlMenuLeft shows it and a tap on rlContent
        // hides it again.
        assertEquals(View.GONE, page.rlWrapLeft.getVisibility());
        page.rlMenuLeft.performClick();
        assertEquals(View.VISIBLE, page.rlWrapLeft.getVisibility());
        page.rlContent.performClick();
        assertEquals(View.GONE, page.rlWrapLeft.getVisibility());
    }
}
