/*
 * Drawer fragment that shows other apps in a three-column grid. setUp registers a listener on the
 * activity's DrawerLayout. The first opening of this fragment's own drawer calls LoadListApp,
 * which shows the spinner, asks MoreAppInterator for the "study" list and installs a
 * MoreAppAdapter when the list arrives. The loaded flag keeps later openings from fetching again.
 */
package dictionary.ofamerican.english_premium.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.MoreAppAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MoreAppInterator;
import dictionary.ofamerican.english_premium.model.entity.MoreApp;

import java.util.ArrayList;

/**
 * Right-hand drawer with the icons of our other apps. The list is fetched the first time the
 * drawer opens; a tap on an icon opens its Play Store page.
 */
public class MenuMoreAppDrawnerFragment extends Fragment {
    View view;
    RecyclerView recyclerList;
    ProgressBar progressBar;
    private DrawerLayout mDrawerLayout = null;
    private View containerView;
    /**
     * Set as soon as a fetch starts, so openings while a request is pending start no second one;
     * it is cleared only when the fetch gets nothing.
     */
    boolean loaded = false;

    public MenuMoreAppDrawnerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_menu_more_app_drawner, container, false);
        recyclerList = (RecyclerView) view.findViewById(R.id.recyclerList);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        return view;
    }

    /**
     * Same signature as MenuLeftDrawerFragment.setUp; the toolbar is not used by this drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // The container found by fragmentId is what onDrawerOpened compares against, so openings
        // of any other drawer on the same layout are ignored.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == containerView && !loaded) {
                    LoadListApp();
                }
            }
        });
    }

    private void LoadListApp() {
        loaded = true;
        // Uses views made in onCreateView, so the drawer must not open before the fragment's view
        // exists.
        progressBar.setVisibility(View.VISIBLE);
        MoreAppInterator.GetListMoreApp(getActivity(), "study", new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> list) {
                // The answer can arrive after the fragment has left its activity; then no view is
                // touched.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                recyclerList.setAdapter(new MoreAppAdapter(getActivity(), list));
            }

            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> list) {
                if (getActivity() == null) return;
                // Nothing came: the spinner goes, and the next opening asks again.
                progressBar.setVisibility(View.GONE);
                loaded = false;
            }
        });
    }
}
