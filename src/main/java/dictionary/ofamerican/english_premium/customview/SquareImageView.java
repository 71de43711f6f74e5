/*
 * An image view whose height always equals its measured width. ImageView measures normally first,
 * and then the height is replaced with the width.
 */
package dictionary.ofamerican.english_premium.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measuring first gives the width the parent allows. Example: a 300x180 result becomes
        // 300x300, whatever the height spec asked for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //Snap to width
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
