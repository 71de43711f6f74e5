package dictionary.ofamerican.english_premium.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;

/**
 * A dialog asking for one line of text under a title. OK hands the text to click_Ok; Cancel, Back
 * or a touch outside close the dialog and call click_Cancel.
 */
public class DialogInput extends Dialog {

    public interface ProcessDialogInput {
        void click_Ok(String text);

        void click_Cancel();
    }

    /**
     * @param text the text the field starts with
     * @param cancelable whether Back closes the dialog
     * @param cancelOnTouchOutside whether a touch outside closes the dialog
     */
    public DialogInput(Context context, String title, String text, boolean cancelable, boolean cancelOnTouchOutside, final ProcessDialogInput listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);

        ((TextView) findViewById(R.id.tvDialogInputTitle)).setText(title);
        final EditText edInput = (EditText) findViewById(R.id.edDialogInput);
        edInput.setText(text);
        Button btnOk = (Button) findViewById(R.id.btnDialogInputOk);
        Button btnCancel = (Button) findViewById(R.id.btnDialogInputCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click_Ok(edInput.getText().toString().trim());
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.click_Cancel();
            }
        });
    }
}
