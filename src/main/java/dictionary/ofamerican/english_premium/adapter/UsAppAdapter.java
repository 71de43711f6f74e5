package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.entity.MoreApp;

import java.util.ArrayList;

/**
 * Our other apps on UsAppActivity: the same icon-and-name rows opening the Play Store page as
 * DictionaryUsAdapter, fed by the same "study" list.
 */
public class UsAppAdapter extends DictionaryUsAdapter {
    public UsAppAdapter(Context context, ArrayList<MoreApp> list) {
        super(context, list);
    }
}
