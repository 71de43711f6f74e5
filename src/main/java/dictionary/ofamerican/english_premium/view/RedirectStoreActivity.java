/*
 * Full-screen prompt whose only action is a tap on rlRedirect. That tap opens the store listing
 * for the package name saved in Session through an ACTION_VIEW intent, and this activity stays
 * open behind it.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

public class RedirectStoreActivity extends MyActivity implements View.OnClickListener {

    RelativeLayout rlRedirect;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_store);
        rlRedirect=(RelativeLayout)findViewById(R.id.rlRedirect);
        rlRedirect.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(R.id.rlRedirect==id){
            // The package name from Session is appended unencoded after id= in the store details
            // URL.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+Session.getFirstLoadPackage(this));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
