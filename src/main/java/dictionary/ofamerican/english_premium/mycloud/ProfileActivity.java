/*
 * Shows the stored account on a profile screen and offers sign-out. onCreate sets up the window
 * and views, then reads the User from Session and closes at once when there is none. onClick
 * either closes the screen or clears the session, updates the drawer's static text views when they
 * exist and closes.
 */
package dictionary.ofamerican.english_premium.mycloud;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.menu.MenuLeftDrawerFragment;
import dictionary.ofamerican.english_premium.model.entity.User;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

/**
 * The signed-in account (name, email, avatar) with a sign-out button. Signing out clears the
 * session, puts the drawer's account row back to its signed-out texts and closes the screen.
 */
public class ProfileActivity extends MyActivity implements View.OnClickListener {
    ImageView ivClose, ivAvatar;
    TextView tvName, tvEmail;
    RelativeLayout rlLogout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // setStatusBarColor exists only from Lollipop on, and the color is applied only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared; older devices
        // keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#2d3d54"));
        }
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        rlLogout = (RelativeLayout) findViewById(R.id.rlLogout);
        ivClose.setOnClickListener(this);
        rlLogout.setOnClickListener(this);

        User user = Session.getLogin(this);
        // With no signed-in user the screen closes before any field is read; the return keeps the
        // User getters below from running on null.
        if (user == null) {
            finish();
            return;
        }
        // A null first or last name shows as the text "null", since string concatenation turns
        // null into that word.
        tvName.setText(user.getFirstname() + " " + user.getLastname());
        tvEmail.setText(user.getEmail());
        // Picasso is called only for a non-empty avatar; otherwise the layout's own image stays.
        if (user.getAvatar() != null && user.getAvatar().length() > 0) {
            Picasso.with(this).load(user.getAvatar()).into(ivAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlLogout) {
            Session.setLogout(this);
            // The static drawer views are updated only when tvLogin is non-null, so signing out
            // before the drawer has built its views still goes on to close the screen.
            if (MenuLeftDrawerFragment.tvLogin != null) {
                MenuLeftDrawerFragment.tvLogin.setText("Sign in");
                MenuLeftDrawerFragment.tvTitle2.setText("Sign in to keep your vocabulary in the cloud");
            }
            finish();
        }
    }
}
