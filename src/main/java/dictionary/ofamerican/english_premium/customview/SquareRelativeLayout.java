/*
 * A RelativeLayout made square by its width: after the normal measure pass, the measured height is
 * replaced by the measured width.
 */
package dictionary.ofamerican.english_premium.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are not measured again, so they keep the sizes they got against the original
        // height. A 400x250 pass still ends as a 400x400 layout.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
