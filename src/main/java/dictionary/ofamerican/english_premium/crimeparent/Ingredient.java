/*
 * Holds an ingredient's name and vegetarian flag, both fixed at construction and exposed only
 * through getters.
 */
package dictionary.ofamerican.english_premium.crimeparent;

public class Ingredient {
    private String mName;
    private boolean mIsVegetarian;

    public Ingredient(String name, boolean isVegetarian) {
        mName = name;
        mIsVegetarian = isVegetarian;
    }

    public String getName() {
        return mName;
    }

    public boolean isVegetarian() {
        return mIsVegetarian;
    }
}
