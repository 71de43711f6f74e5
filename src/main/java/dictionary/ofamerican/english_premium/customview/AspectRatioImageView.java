/*
 * Caps the width an ImageView measures to at its maximum width. onMeasure shrinks the width spec's
 * size before the standard ImageView measurement runs, and it keeps the spec's mode.
 */
package dictionary.ofamerican.english_premium.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = getMaxWidth();

        // Clamp the width to the configured maximum
        if(w > maxWidth){
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,MeasureSpec.getMode(widthMeasureSpec));
        }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
