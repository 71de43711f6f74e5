package dictionary.ofamerican.english_premium.utils;

import android.support.v4.app.Fragment;

/**
 * Base fragment of the download screens; the fragment counterpart of MyActivity, it adds nothing to
 * the support Fragment yet.
 */
public class MyFragment extends Fragment {
}
