/*
 * Wraps a FirstLoadInterator built from the given context and exposes only its setup call, which
 * takes no arguments, returns nothing and reports to no view.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.FirstLoadInterator;

public class FirstLoadPresenter {
    private FirstLoadInterator firstLoadInterator;
    private Context context;

    public FirstLoadPresenter(Context context) {
        this.context = context;
        firstLoadInterator = new FirstLoadInterator(context);
    }

    public void CallSettup() {
        firstLoadInterator.CallSettup();
    }
}
