/*
 * Feeds an expandable RecyclerView whose groups are Recipe objects and whose children are
 * VocabularyExponent entries. The layout of each row is picked from its view type. A parent's
 * isVegetarian flag selects vegetarian_recipe_view or recipe_view. The flag of the child that
 * getIngredient returns selects vegetarian_ingredient_view or ingredient_view. Child binding
 * passes the listener and context to IngredientViewHolder, so taps on children reach the
 * RecipeAdapterListener given to the constructor.
 */
package dictionary.ofamerican.english_premium.crimeparent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.VocabularyExponent;

import java.util.ArrayList;

public class RecipeAdapter extends ExpandableRecyclerAdapter<Recipe,VocabularyExponent,RecipeViewHolder, IngredientViewHolder> {

    /**
     * isParentViewType classifies a row by this value alone, so the child values 2 and 3 must stay
     * distinct from the parent values 0 and 1.
     */
    private static final int PARENT_VEGETARIAN = 0;
    private static final int PARENT_NORMAL = 1;
    private static final int CHILD_VEGETARIAN = 2;
    private static final int CHILD_NORMAL = 3;

    private LayoutInflater mInflater;
    /**
     * This is the same list that is given to the base adapter. The view-type methods index it by
     * parent position, so it has to hold the parents being displayed.
     */
    private ArrayList<Recipe> mRecipeList;
    private RecipeAdapterListener listener;
    private Context context;
    public RecipeAdapter(Context context, @NonNull ArrayList<Recipe> recipeList, RecipeAdapterListener listener) {
        super(recipeList);
        mRecipeList = recipeList;
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.context = context;
    }

    @Override
    @UiThread
    @NonNull
    public RecipeViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View recipeView;
        // For example, a vegetarian recipe gets PARENT_VEGETARIAN (0) from getParentViewType and
        // so the vegetarian layout; any other type value gets recipe_view.
        if (viewType == PARENT_VEGETARIAN) {
            recipeView = mInflater.inflate(R.layout.vegetarian_recipe_view, parentViewGroup, false);
        } else {
            recipeView = mInflater.inflate(R.layout.recipe_view, parentViewGroup, false);
        }

        return new RecipeViewHolder(recipeView);
    }

    @Override
    @UiThread
    @NonNull
    public IngredientViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View ingredientView;
        if (viewType == CHILD_VEGETARIAN) {
            ingredientView = mInflater.inflate(R.layout.vegetarian_ingredient_view, childViewGroup, false);
        } else {
            ingredientView = mInflater.inflate(R.layout.ingredient_view, childViewGroup, false);
        }

        return new IngredientViewHolder(ingredientView);
    }

    @Override
    @UiThread
    public void onBindParentViewHolder(@NonNull RecipeViewHolder recipeViewHolder, int parentPosition, @NonNull Recipe recipe) {
        recipeViewHolder.bind(recipe);
    }


    @Override
    @UiThread
    public void onBindChildViewHolder(@NonNull IngredientViewHolder ingredientViewHolder,final int parent_position, final int position, @NonNull final VocabularyExponent ingredient) {
        // The adapter's listener and context are forwarded so the holder can report taps and build
        // its toasts and audio task.
        ingredientViewHolder.bind(ingredient,parent_position, position,listener,context);
    }


    @Override
    public int getParentViewType(int parentPosition) {
        Recipe recipe = mRecipeList.get(parentPosition);

        if (recipe.isVegetarian()) {
            return PARENT_VEGETARIAN;
        } else {
            return PARENT_NORMAL;
        }
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        Recipe recipe = mRecipeList.get(parentPosition);

        // childPosition is the index within this parent, not a position in the whole adapter.
        if (recipe.getIngredient(childPosition).isVegetarian()) {
            return CHILD_VEGETARIAN;
        } else {
            return CHILD_NORMAL;
        }
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // Every type that is not 0 or 1 is treated as a child row.
        return viewType == PARENT_VEGETARIAN || viewType == PARENT_NORMAL;
    }

    /**
     * Callback for taps on a child row. IngredientViewHolder calls click_child_item with the bound
     * item and the parent and child positions it was bound with.
     */
    public abstract static class RecipeAdapterListener {

        public abstract void click_child_item(VocabularyExponent ingredient, int parent_position, int position);

    }

}
