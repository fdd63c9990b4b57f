/*
 * Asks a yes/no question with a title, a message and OK and Cancel buttons, and exposes the answer
 * through the public confirmed field once the dialog is dismissed. The caller supplies the texts
 * through the constructor, onCreate applies them, and both buttons set confirmed before closing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import info.thana.dictionarychinese.R;

public class ConfirmDialog extends Dialog {

    Activity activity;
    Resources resources;
    Context context;
    ViewGroup header;
    TextView titleView;
    TextView messageView;
    Button okButton;
    Button cancelButton;
    String title, message, okText;

    /**
     * False unless OK was pressed; closing with back or an outside touch leaves it unchanged.
     */
    public boolean confirmed = false;

    public ConfirmDialog(Activity a, String title, String message, String okText) {
        super(a);
        this.activity = a;
        this.resources = this.activity.getResources();
        this.context = a;
        this.title = title;
        this.message = message;
        this.okText = okText;
    }

    private void onOkClick(View v) {
        confirmed = true;
        dismiss();
    }

    private void onCancelClick(View v) {
        confirmed = false;
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);

        messageView = (TextView)findViewById(R.id.textview);
        titleView = (TextView)findViewById(R.id.title);
        header = (ViewGroup)findViewById(R.id.header);
        okButton = (Button)findViewById(R.id.ok);
        cancelButton = (Button)findViewById(R.id.cancel);

        // A null title hides the whole header, while an empty one keeps whatever title text the
        // layout defines.
        if (title == null) {
            header.setVisibility(View.GONE);
        } else if (!title.isEmpty()) {
            titleView.setText(title);
        }
        // A null okText keeps the layout's own button label.
        if (okText != null) {
            okButton.setText(okText);
        }
        messageView.setText(message);

        okButton.setOnClickListener((view) -> onOkClick(view));
        cancelButton.setOnClickListener((view) -> onCancelClick(view));
    }
}
