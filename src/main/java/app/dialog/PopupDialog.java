/*
 * Shows a message with a single OK button that sets confirmed and closes. The public constructor
 * takes a custom title, message and button text. The private one, used by showOnce, fills in fixed
 * connection-error texts and finishes the owning activity when the dialog is dismissed.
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
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

public class PopupDialog extends Dialog {

    Activity activity;
    Resources resources;
    Context context;
    ViewGroup header;
    TextView titleView;
    TextView messageView;
    Button okButton;
    String title;
    String message;
    String okText;

    public boolean confirmed = false;

    private PopupDialog(Activity a) {
        super(a);
        this.activity = a;
        this.resources = this.activity.getResources();
        this.context = a;
        // Fixed texts for the no-connection case; the dismiss listener below ends the activity
        // however the dialog closes.
        this.title = "Can not connect to the server!";
        this.message = "Internet connection is required.";
        this.okText = "Cancel";
        this.setOnDismissListener((dialog) -> a.finish());
    }

    public PopupDialog(Activity a, String title, String message, String okText) {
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

    /**
     * Shows the connection popup only when the activity's darkMode flag is false, and returns
     * whether it was shown.
     */
    public static boolean showOnce(DictionaryBaseActivity activity) {
        boolean res = !activity.darkMode;
        if (res) new PopupDialog(activity).show();
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_dialog);

        messageView = (TextView)findViewById(R.id.textview);
        titleView = (TextView)findViewById(R.id.title);
        header = (ViewGroup)findViewById(R.id.header);
        okButton = (Button)findViewById(R.id.ok);

        // A null title hides the header; any other value, including an empty string, replaces the
        // title text.
        if (title == null) {
            header.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // A null okText keeps the layout's own button label.
        if (okText != null) {
            okButton.setText(okText);
        }
        messageView.setText(message);

        okButton.setOnClickListener((view) -> onOkClick(view));
    }
}
