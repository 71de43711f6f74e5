/*
 * Gives every tab an equal share of the measured width as its minimum. After the normal measure
 * pass it writes the layout width divided by the tab count into TabLayout's private
 * minimum-tab-width field through reflection.
 */
package dictionary.ofamerican.english_premium.customview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // With no tabs the division below would be by zero, so the method returns first.
            if(getTabCount()==0){
                return;
            }

            //Dinamically change some properties in the fly
            //Spread the tabs evenly over the measured width
            Field tabMinWidth = TabLayout.class.getDeclaredField("mTabMinWidth");
            tabMinWidth.setAccessible(true);

            // Example: 1080px over 3 tabs gives 360. This pass has already been measured, so the
            // new minimum only counts where the library reads the field later.
            tabMinWidth.set(this, (int) (getMeasuredWidth()/ (float) getTabCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
