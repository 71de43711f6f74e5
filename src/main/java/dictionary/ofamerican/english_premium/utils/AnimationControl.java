/*
 * Loads an animation resource through AnimationUtils and starts it on the given view at once; each
 * call loads a new Animation object.
 */
package dictionary.ofamerican.english_premium.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationControl {
    /** Plays the animation resource on the view. */
    public void runAnimations(Context context, View view, int animResId) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animResId));
    }
}
