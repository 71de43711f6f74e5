/*
 * Base activity that, on each start, builds a new Oauth2AccessTokenInterator and asks it for a
 * token, and receives results through its own LoadCallBackListenerOut<String> callbacks, which do
 * nothing here. It also hides the soft keyboard when a touch is released outside the focused
 * EditText and formats the current time in a fixed zone. Two static helpers dim a ViewGroup
 * through its overlay and clear that overlay.
 */
package dictionary.ofamerican.english_premium.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.Oauth2AccessTokenInterator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyFragmentActivity extends FragmentActivity implements LoadCallBackListenerOut<String> {
    @Override
    protected void onStart() {
        try {
            super.onStart();
            // The activity is passed both to the constructor and to GetToken, and each start
            // replaces the previous instance in the field.
            oauth2AccessTokenInterator = new Oauth2AccessTokenInterator(this);
            oauth2AccessTokenInterator.GetToken(this);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Focus is read before dispatch so the check uses the view that had focus when the
            // touch arrived; the view read after dispatch may differ or be null, and a null lands
            // in the catch, which returns true.
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);

            if (v instanceof EditText) {
                View view = getCurrentFocus();

                int scrcoords[] = new int[2];
                view.getLocationOnScreen(scrcoords);

                // Raw screen coordinates are shifted into the parent's coordinates so they can be
                // compared with getLeft and getRight: a view with left 20 drawn at screen x 50
                // turns a raw x of 40 into 10, which is left of 20 and so outside.
                final float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                final float y = ev.getRawY() + view.getTop() - scrcoords[1];

                // Hide the keyboard when a touch ends outside the focused EditText
                if (ev.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
    /**
     * Formats now as yyyy-MM-dd HH:mm:ss in the Asia/Ho_Chi_Minh zone, whatever the device zone
     * is.
     */
    public String getCurentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public void onSuccess(String item) {

    }

    @Override
    public void onErrorNoNetwork(String message) {

    }

    Oauth2AccessTokenInterator oauth2AccessTokenInterator;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void applyDim(@NonNull ViewGroup parent, float dimAmount){
        Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        // Alpha is 255 times dimAmount, truncated, so 0.5 gives 127; the bounds take the parent's
        // size at call time, so a parent not yet laid out gets an empty dim.
        dim.setAlpha((int) (255 * dimAmount));


        parent.getOverlay().add(dim);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void clearDim(@NonNull ViewGroup parent) {
        // Removes every drawable on the overlay, not only those added by applyDim.
        parent.getOverlay().clear();
    }
}
