/*
 * Builds dialogs from one confirm layout: ConfirmDialog inflates dialog_confirm, fills its title
 * and message and exposes both buttons, and the two factory methods only set button texts. Neither
 * factory attaches click listeners, so callers must set them on cancelButton and confirmButton
 * before showing.
 */
package com.jaltavo.timewheel.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltavo.timewheel.R;

public final class DialogUtils {

    /** A title, a message and two buttons; callers set what the buttons do. */
    public static final class ConfirmDialog extends Dialog {
        public final Button cancelButton;
        public final Button confirmButton;

        ConfirmDialog(Context context, String title, String message) {
            super(context, R.style.CustomConfirmDialog);
            setContentView(R.layout.dialog_confirm);
            ((TextView) findViewById(R.id.confirm_title)).setText(title);
            ((TextView) findViewById(R.id.confirm_message)).setText(message);
            // Both buttons are looked up after setContentView, since a Dialog finds no views
            // before its layout is set.
            cancelButton = findViewById(R.id.confirm_cancel);
            confirmButton = findViewById(R.id.confirm_ok);
        }
    }

    public static ConfirmDialog createUpdateDialog(Context context, String title, String message,
                                                   String cancelText, String confirmText) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message);
        dialog.cancelButton.setText(cancelText);
        dialog.confirmButton.setText(confirmText);
        return dialog;
    }

    /** One button only, the cancelButton. */
    public static ConfirmDialog createForceUpdateDialog(Context context, String title, String message,
                                                        String buttonText) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message);
        dialog.cancelButton.setText(buttonText);
        // GONE takes the confirm button out of the layout, so the cancel button, relabelled with
        // buttonText, is the only button left.
        dialog.confirmButton.setVisibility(View.GONE);
        return dialog;
    }
}
