/*
 * Adapts a list of drawable names to grid cells, inflating the layout passed in and setting each
 * cell's ivIcon from the drawable with that name.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import dictionary.ofamerican.english_premium.R;

import java.util.ArrayList;

/**
 * Grid of vocabulary-group icons. Each string is the name of a drawable, shown in the given cell
 * layout's ivIcon.
 */
public class VocabularyIconAdapter extends ArrayAdapter<String> {
    private Context context;
    private int resource;

    public VocabularyIconAdapter(Context context, int resource, ArrayList<String> list) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; only its icon is reset.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        // The drawable is looked up by name on every bind; getIdentifier returns 0 when no
        // drawable has that name.
        int resourceId = context.getResources().getIdentifier(getItem(position), "drawable", context.getPackageName());
        ivIcon.setImageResource(resourceId);
        return view;
    }
}
