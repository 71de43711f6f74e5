/*
 * View holder for a parent row of the expandable list; bind writes the Recipe's name into the
 * row's tvTitle.
 */
package dictionary.ofamerican.english_premium.crimeparent;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.VocabularyExponent;

public class RecipeViewHolder extends ParentViewHolder<Recipe, VocabularyExponent> {
    private TextView tvTitle;

    public RecipeViewHolder(@NonNull View itemView) {
        super(itemView);
        // tvTitle is looked up once here and reused for every later bind.
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    }

    public void bind(@NonNull Recipe recipe) {
        tvTitle.setText(recipe.getName());
    }
}
