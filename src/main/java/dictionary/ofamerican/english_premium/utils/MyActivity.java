/*
 * Base activity for the screens. In onStart it builds an Oauth2AccessTokenInterator and asks it
 * for a token with itself as listener; its own onSuccess and onErrorNoNetwork are empty hooks for
 * subclasses. dispatchTouchEvent lets normal dispatch run first and then hides the keyboard when a
 * touch is released outside the focused EditText. The popup helper dims its root view and clears
 * the dim in the dismiss listener. Dimming and the audio path helpers delegate to
 * MyFragmentActivity and Helper.
 */
package dictionary.ofamerican.english_premium.utils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.Oauth2AccessTokenInterator;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * AppCompat twin of MyFragmentActivity: requests an OAuth2 token on every start, hides the soft
 * keyboard when a touch ends outside the focused text field, and offers the popup, time, MD5 and
 * offline audio helpers the screens share.
 */
public class MyActivity extends AppCompatActivity implements LoadCallBackListenerOut<String> {
    /**
     * Created again on every onStart, so each return to the screen asks for a token.
     */
    Oauth2AccessTokenInterator oauth2AccessTokenInterator;

    @Override
    protected void onStart() {
        try {
            super.onStart();
            oauth2AccessTokenInterator = new Oauth2AccessTokenInterator(this);
            oauth2AccessTokenInterator.GetToken(this);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Focus is read before dispatch, so the check runs only when a text field held focus
            // as the touch arrived.
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);

            if (v instanceof EditText) {
                // Focus is read again after dispatch, since the touch may have moved it to another
                // view.
                View view = getCurrentFocus();

                int scrcoords[] = new int[2];
                view.getLocationOnScreen(scrcoords);

                // Converts the raw screen point into the parent's frame, the same frame as getLeft
                // and getTop. For example, a field at left 40 drawn at screen x 100 with a raw x
                // of 130 gives x = 130 + 40 - 100 = 70.
                final float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                final float y = ev.getRawY() + view.getTop() - scrcoords[1];

                // Only the release of a touch outside the field's bounds hides the keyboard; down
                // and move events do nothing here.
                if (ev.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            // The dispatch result is returned unchanged, so child views handle the event as usual.
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts the event as consumed.
            return true;
        }
    }

    // The creation time of a recording, in the form RecordAdapter reads.
    public String getCurentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:HH yyyy/MM/dd");
        // The zone is fixed, so the text does not follow the device's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        return dateFormat.format(new Date());
    }

    /**
     * The token result is not used here; subclasses override this to use it.
     */
    @Override
    public void onSuccess(String item) {

    }

    @Override
    public void onErrorNoNetwork(String message) {

    }

    /**
     * Shows message in a popup centred over root. Action "open" offers OK, which starts target, and
     * Cancel; any other action offers only OK, which closes the popup. root is dimmed while the popup
     * is up; every caller passes flag "yes".
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void ShowPupopNotification(String message, final ViewGroup root, final String action, final Class<?> target, String flag) {
        // Inflated without a parent; the popup window hosts the view.
        View popupView = getLayoutInflater().inflate(R.layout.my_activity_notification, null);
        ((TextView) popupView.findViewById(R.id.tvPopupMessage)).setText(message);
        Button btnOk = popupView.findViewById(R.id.btnPopupOk);
        Button btnCancel = popupView.findViewById(R.id.btnPopupCancel);

        // A focusable popup that allows outside touches: a tap outside or Back dismisses it, and
        // that also runs the dismiss listener.
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // A background drawable is set so outside touches can close the popup; transparent keeps
        // the layout's own look.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every way of closing, whether a button, an outside tap or Back, ends here, so the dim is
        // cleared once the popup closes.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim(root);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the activity starts, so the dim is cleared on this screen
                // first.
                popup.dismiss();
                if ("open".equals(action)) startActivity(new Intent(MyActivity.this, target));
            }
        });
        if ("open".equals(action)) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });
        } else {
            // Without the "open" action there is nothing to cancel, so only OK remains.
            btnCancel.setVisibility(View.GONE);
        }
        // 0.7 is the dim amount handed to MyFragmentActivity.applyDim.
        applyDim(root, 0.7f);
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /** Lower-case hex MD5 of the UTF-8 text, 32 characters. */
    public String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive, and %032x pads leading zeros, so a digest
            // starting with 0x0a still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delegates to Helper, so this class and Helper build the same package_N path.
     */
    public String pathFileAudioOffline(int wordId, String ame, String basePath) {
        return Helper.pathFileAudioOffline(wordId, ame, basePath);
    }

    public int getPackageFileAudio(int wordId) {
        return Helper.getPackageFileAudio(wordId);
    }

    /**
     * Implemented in MyFragmentActivity, so both base classes dim the same way.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void applyDim(@NonNull ViewGroup parent, float dimAmount) {
        MyFragmentActivity.applyDim(parent, dimAmount);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void clearDim(@NonNull ViewGroup parent) {
        MyFragmentActivity.clearDim(parent);
    }
}
