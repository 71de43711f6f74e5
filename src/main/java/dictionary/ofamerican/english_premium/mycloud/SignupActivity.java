/*
 * Shows a registration form for first name, last name, email and password, sends it through
 * AccountInterator.Register, and on a successful reply saves the returned User with Session. It
 * then finishes with RESULT_CODE_REGISTER and a STATUS extra of "SUCCESS", which
 * LoginActivity.onActivityResult reads to update the drawer and follow the login redirect. The
 * close icon and the sign-in link both finish without a result. Like the login screen, a
 * global-layout listener scrolls the form above the soft keyboard, and the progress bar's
 * visibility works as the busy flag for Register.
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
import dictionary.ofamerican.english_premium.model.AccountInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.User;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends MyActivity implements View.OnClickListener {
    /**
     * Window root view, used as the parent for every ShowPupopNotification popup.
     */
    public ViewGroup root = null;
    AccountInterator accountInterator = null;
    EditText etFirstName;
    EditText etLastName;
    EditText etEmail;
    EditText etPass;
    TextView tvSignIn;
    TextView tvRegister;
    RelativeLayout rlButtonRegister;
    ImageView ivClose;
    /**
     * Visible only while a registration request is pending; Register returns early when it is
     * shown.
     */
    ProgressBar progressBarRegister;
    ScrollView scrollview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        root = (ViewGroup) getWindow().getDecorView().getRootView();
        InitID();
        SetColorStatusBar();
        accountInterator = new AccountInterator(this);

    }

    /**
     * Runs only on API 21 and up; clearing the translucent flag lets the set colour show.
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
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPass = (EditText) findViewById(R.id.etPass);
        tvSignIn = (TextView) findViewById(R.id.tvSignIn);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        rlButtonRegister = (RelativeLayout) findViewById(R.id.rlButtonRegister);
        progressBarRegister = (ProgressBar) findViewById(R.id.progressBarRegister);
        ivClose.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        rlButtonRegister.setOnClickListener(this);
        // Fires after each layout pass; example: height 1920 with r.bottom 1000 gives keypadHeight
        // 920, above the 288 limit, so the form scrolls to y 920, otherwise back to 0.
        scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                scrollview.getWindowVisibleDisplayFrame(r);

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
            // Finishing without setResult hands back a cancelled result, so LoginActivity stays
            // open and does nothing.
            case R.id.tvSignIn:
                finish();
                break;


            case R.id.rlButtonRegister:
                Register();
                break;


        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void Register() {
        // The visible progress bar marks a request in flight, so repeat taps are ignored until
        // the answer, or a failure without network, hides it.
        if (progressBarRegister.getVisibility() == View.VISIBLE) return;

        // Fields are read before the network check, but only the first failing check below shows a
        // popup and returns.
        String firstname = etFirstName.getText().toString();
        String lastname = etLastName.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPass.getText().toString();

        if (!NetworkUtils.hasNetWork(SignupActivity.this)) {
            ShowPupopNotification(getResources().getString(R.string.no_network), root, "close", LoginActivity.class, "yes");
            return;
        }
        // Checks go in order: network, first name, last name, email, password; a length test only,
        // so whitespace-only text passes.
        if (firstname.length() <= 0) {
            ShowPupopNotification("Firstname is required", root, "close", LoginActivity.class, "yes");
            return;
        }

        if (lastname.length() <= 0) {
            ShowPupopNotification("Lastname is required", root, "close", LoginActivity.class, "yes");
            return;
        }
        if (email.length() <= 0) {
            ShowPupopNotification("Email is required", root, "close", LoginActivity.class, "yes");
            return;
        }

        if (password.length() <= 0) {
            ShowPupopNotification("Password is required", root, "close", LoginActivity.class, "yes");
            return;
        }


        // Label swapped for the spinner; both callbacks switch them back.
        tvRegister.setVisibility(View.GONE);
        progressBarRegister.setVisibility(View.VISIBLE);

        // Only the three profile fields are set on the User; the password goes to Register as a
        // separate argument.
        User user = new User();
        user.setFirstname(firstname);
        user.setLastname(lastname);
        user.setEmail(email);

        accountInterator.Register(user, password, new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String data) {
                // Reset before parsing so a reply that fails to parse still frees the button for
                // another try.
                progressBarRegister.setVisibility(View.GONE);
                tvRegister.setVisibility(View.VISIBLE);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);

                    // A JSON boolean or the string "true" in any case counts as success, since
                    // getString turns either into text.
                    boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
                    if (success)
                    {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // The saved User is built from the server's reply, not from the typed
                        // fields.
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

                        // Stored before returning, so LoginActivity does not need to save the user
                        // again.
                        Session.setLogin(SignupActivity.this, user);

                        // The launching intent is reused to carry STATUS, which LoginActivity
                        // reads with getSerializableExtra; setResult must come before finish for
                        // the result to be delivered.
                        Intent intent = SignupActivity.this.getIntent();
                        intent.putExtra("STATUS", "SUCCESS");
                        SignupActivity.this.setResult(LoginActivity.RESULT_CODE_REGISTER, intent);
                        finish();

                    } else {
                        // Server refusal: its "message" is shown and the form stays open for
                        // correction.
                        ShowPupopNotification(jsonObject.getString("message"), root, "close", LoginActivity.class, "yes");
                    }

                } catch (JSONException e) {
                    // Missing keys or a malformed reply only print a trace; no popup is shown and
                    // the activity stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorNoNetwork(String message) {
                // Clears the busy state so Register accepts another tap.
                progressBarRegister.setVisibility(View.GONE);
                tvRegister.setVisibility(View.VISIBLE);
                ShowPupopNotification(getResources().getString(R.string.no_network), root, "close", LoginActivity.class, "yes");
            }
        });
    }

    /**
     * Runs both axis animators in parallel for one second, starting from the current scroll
     * position; the attached listener has empty callbacks.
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
