/*
 * A plain ImageView that can only be created from code, with no change except that it is declared
 * Serializable.
 */
package dictionary.ofamerican.english_premium.customview;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Class custom ImageView
 */
public class SImageView extends ImageView implements Serializable {
    public SImageView(Context context) {
        super(context);
    }
}
