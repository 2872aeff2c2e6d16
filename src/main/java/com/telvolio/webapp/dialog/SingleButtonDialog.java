/*
 * An AlertDialog with a fixed message and a single positive button that forwards its click, with
 * that Button as the View, to a listener that must be non-null.
 */
package com.telvolio.webapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** A message with one button, "确定". */
public class SingleButtonDialog extends AlertDialog {

    public SingleButtonDialog(Context context, String message, final View.OnClickListener listener) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> listener.onClick(getButton(which)));
    }
}
