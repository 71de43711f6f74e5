/*
 * A plain TextView that can only be created from code, with no change except that it is declared
 * Serializable.
 */
package dictionary.ofamerican.english_premium.customview;

import android.content.Context;
import android.widget.TextView;

import java.io.Serializable;

/**
 * class Custom TextView
 */
public class STextView extends TextView implements Serializable {
    public STextView(Context context) {
        super(context);
    }
}
