/*
 * Shows an email-and-password sign-in form, sends it through AccountInterator.Login, and on a
 * successful reply saves the returned User with Session, relabels the static drawer views of
 * MenuLeftDrawerFragment, then closes or opens ProfileActivity according to
 * Session.getRedirectLogin. New accounts are made in SignupActivity, launched with
 * startActivityForResult; its answer returns to onActivityResult through REQUEST_CODE_REGISTER and
 * RESULT_CODE_REGISTER. A global-layout listener compares the window's visible frame with the root
 * height and animates the scroll view so the form stays above the soft keyboard. All handlers use
 * the views bound in InitID during onCreate.
 */
package dictionary.ofamerican.english_premium.mycloud;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.menu.MenuLeftDrawerFragment;
import dictionary.ofamerican.english_premium.model.AccountInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.User;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyActivity implements View.OnClickListener {
    /**
     * SignupActivity reports success with RESULT_CODE_REGISTER, and onActivityResult acts only
     * when both this request code and that result code match.
     */
    public static int REQUEST_CODE_REGISTER = 2001;
    public static int RESULT_CODE_REGISTER = 2002;
    /**
     * Window root view, handed to every ShowPupopNotification call as its parent view.
     */
    public ViewGroup root = null;
    AccountInterator accountInterator = null;
    EditText et_email;
    EditText etPass;
    TextView tvForgotPass;
    TextView tv_signup;
    TextView tv_signIn;
    RelativeLayout btnSignIn;
    ImageView ivClose;
    /**
     * Its visibility also works as the busy flag that Login checks before it sends anything.
     */
    ProgressBar progGroupDict;
    ScrollView scrollview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        root = (ViewGroup) getWindow().getDecorView().getRootView();
        InitID();
        SetColorStatusBar();
        accountInterator = new AccountInterator(this);

    }

    /**
     * Only API 21 and up can colour the status bar, so older devices keep the default; the
     * translucent flag is cleared because a translucent status bar would not show the colour.
     */
    private void SetColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#2d3d54"));
        }
    }

    private void InitID() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        et_email = (EditText) findViewById(R.id.etEmail);
        etPass = (EditText) findViewById(R.id.etPass);
        tvForgotPass = (TextView) findViewById(R.id.tvForgotPass);
        tv_signup = (TextView) findViewById(R.id.tvCreateAccount);
        tv_signIn = (TextView) findViewById(R.id.tvLogin);
        btnSignIn = (RelativeLayout) findViewById(R.id.rlButtonLogin);
        progGroupDict = (ProgressBar) findViewById(R.id.progressBarLogin);
        scrollview = (ScrollView) findViewById(R.id.scrollview);


        ivClose.setOnClickListener(this);
        tv_signup.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);


        // Runs after every layout pass, so each keyboard show or hide, which resizes the visible
        // frame, starts a new one-second scroll animation.
        scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                scrollview.getWindowVisibleDisplayFrame(r);

                // Example: root height 1920 and r.bottom 1100 give keypadHeight 820, above 288
                // (15%), so the view scrolls to y 820; a 120-pixel navigation bar gives 120, below
                // 288, so it scrolls back to 0.
                int screenHeight = scrollview.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    scrollToTop(0, keypadHeight);
                } else {
                    scrollToTop(0, 0);
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;


            case R.id.tvCreateAccount:
                // The result comes back in onActivityResult under this request code.
                startActivityForResult(new Intent(this, SignupActivity.class), this.REQUEST_CODE_REGISTER);
                break;

            case R.id.rlButtonLogin:
                Login();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back or close in SignupActivity sets no result, so it fails this check and the login
        // screen stays open.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_CODE_REGISTER) {
            String status = (String) data.getSerializableExtra("STATUS");
            Log.d("T11", "A:" + status);
            // SignupActivity has already saved the session before returning, so only the drawer
            // label and the redirect are handled here.
            if (status.equals("SUCCESS")) {
                String sredirect = Session.getRedirectLogin(LoginActivity.this);
                MenuLeftDrawerFragment.tvLogin.setText("My account");
                // Any redirect value other than "group" or "profile" leaves this screen open.
                if (sredirect.equals("group")) {
                    finish();

                } else if (sredirect.equals("profile")) {
                    startActivity(new Intent(this, ProfileActivity.class));
                    finish();
                }

            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void Login() {
        // The visible progress bar also marks a request in flight, so a second tap during a
        // pending login is ignored. The answer, or a failure without network, hides it again.
        if (progGroupDict.getVisibility() == View.VISIBLE) return;
        // Network is checked before the fields, so with no connection only the network popup
        // appears even when the fields are empty.
        String email = et_email.getText().toString();
        String password = etPass.getText().toString();

        if (!NetworkUtils.hasNetWork(LoginActivity.this)) {
            ShowPupopNotification(getResources().getString(R.string.no_network), root, "close", LoginActivity.class, "yes");
            return;
        }

        // Only an empty string is rejected; whitespace-only input passes through to the server.
        if (email.length() <= 0) {
            ShowPupopNotification("Email is required", root, "close", LoginActivity.class, "yes");
            return;
        }

        if (password.length() <= 0) {
            ShowPupopNotification("Password is required", root, "close", LoginActivity.class, "yes");
            return;
        }


        // The button label is swapped for the spinner; both callbacks below restore it.
        tv_signIn.setVisibility(View.GONE);
        progGroupDict.setVisibility(View.VISIBLE);
        accountInterator.Login(email, password, new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String data) {
                // The spinner is hidden before parsing, so the button works again even if the
                // reply cannot be parsed.
                progGroupDict.setVisibility(View.GONE);
                tv_signIn.setVisibility(View.VISIBLE);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);

                    // Android's getString turns a JSON boolean into text, so both true and "true"
                    // in any case count as success; anything else goes to the message popup.
                    boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
                    if (success)
                    {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        int uid = Integer.parseInt(dataObject.getString("uid"));
                        String firstname = dataObject.getString("firstname");
                        String lastname = dataObject.getString("lastname");

                        String email = dataObject.getString("email");
                        JSONObject authenticateObject = dataObject.getJSONObject("authenticate");
                        String access_token = authenticateObject.getString("access_token");
                        String refresh_token = authenticateObject.getString("refresh_token");
                        long iat = Long.parseLong(authenticateObject.getString("iat"));
                        long exp = Long.parseLong(authenticateObject.getString("exp"));
                        User user = new User(uid, firstname, lastname, email, "", access_token, refresh_token, iat, exp);

                        // The session is stored before the drawer labels and redirect, so the next
                        // screen already sees the logged-in user.
                        Session.setLogin(LoginActivity.this, user);
                        MenuLeftDrawerFragment.tvLogin.setText("My account");
                        MenuLeftDrawerFragment.tvTitle2.setText(user.getFirstname() + " " + user.getLastname());
                        String sredirect = Session.getRedirectLogin(LoginActivity.this);
                        if (sredirect.equals("group")) {
                            finish();

                        } else if (sredirect.equals("profile")) {
                            Intent intent = new Intent(LoginActivity.this, ProfileActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // On failure the server's "message" text is shown as it is.
                        ShowPupopNotification(jsonObject.getString("message"), root, "close", LoginActivity.class, "yes");
                    }

                } catch (JSONException e) {
                    // A missing key or malformed reply ends here with only a stack trace; the user
                    // sees no popup and stays on the form.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorNoNetwork(String message) {
                // Same reset as onSuccess, so the busy check in Login lets the user try again.
                progGroupDict.setVisibility(View.GONE);
                tv_signIn.setVisibility(View.VISIBLE);
                ShowPupopNotification(getResources().getString(R.string.no_network), root, "close", LoginActivity.class, "yes");
            }
        });
    }

    /**
     * Animates scrollX and scrollY together from their current values to the targets over 1000 ms;
     * the listener does nothing.
     */
    public void scrollToTop(int x, int y) {

        ObjectAnimator xTranslate = ObjectAnimator.ofInt(scrollview, "scrollX", x);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(scrollview, "scrollY", y);
        AnimatorSet animators = new AnimatorSet();
        animators.setDuration(1*1000);
        animators.playTogether(xTranslate, yTranslate);
        animators.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animators.start();
    }
}
