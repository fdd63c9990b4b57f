/*
 * Reuses the confirm_dialog layout as a share question and records which button closed the dialog,
 * so the owner can act after dismissal.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import info.thana.dictionarychinese.R;

/**
 * Asks whether to share the app. The tapped button is left in choice (1 = share, 0 = cancel or
 * dismissed), which the dismiss listener reads.
 */
public class ShareDialog extends Dialog {

    /**
     * The value starts at 0, so closing by back press or an outside tap reads as cancel.
     */
    public int choice = 0;

    public ShareDialog(Activity a) {
        super(a);
    }

    private void onChoiceClick(int value) {
        // choice is set before dismiss, so a dismiss listener already sees the tapped value.
        choice = value;
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);

        ((TextView) findViewById(R.id.title)).setText(R.string.share);
        ((TextView) findViewById(R.id.textview)).setText("Share this app with your friends?");
        Button okButton = (Button) findViewById(R.id.ok);
        okButton.setText(R.string.share);
        okButton.setOnClickListener((view) -> onChoiceClick(1));
        findViewById(R.id.cancel).setOnClickListener((view) -> onChoiceClick(0));
    }
}
