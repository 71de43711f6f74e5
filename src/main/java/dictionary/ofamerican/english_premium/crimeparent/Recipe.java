/*
 * Holds one section for the expandable list: its name, the child list handed to the constructor,
 * and a flag. Every parent starts collapsed.
 */
package dictionary.ofamerican.english_premium.crimeparent;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import dictionary.ofamerican.english_premium.model.entity.VocabularyExponent;

import java.util.List;

/**
 * A parent row: a section title with its VocabularyExponent children. The vegetarian flag picks
 * the alternate parent layout, as in Ingredient.
 */
public class Recipe implements Parent<VocabularyExponent> {
    private String mName;
    /**
     * The caller's list itself is kept, so later changes to it show up in getChildList.
     */
    private List<VocabularyExponent> mIngredients;
    private boolean mIsVegetarian;

    public Recipe(String name, List<VocabularyExponent> ingredients, boolean isVegetarian) {
        mName = name;
        mIngredients = ingredients;
        mIsVegetarian = isVegetarian;
    }

    public String getName() {
        return mName;
    }

    @Override
    public List<VocabularyExponent> getChildList() {
        return mIngredients;
    }

    public VocabularyExponent getIngredient(int position) {
        // position indexes the child list and must be within its size.
        return mIngredients.get(position);
    }

    public boolean isVegetarian() {
        return mIsVegetarian;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
