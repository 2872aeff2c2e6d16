/*
 * An AlertDialog that takes View click listeners and adapts them to DialogInterface button
 * callbacks, so callers pass the listener type they use for views.
 */
package com.telvolio.webapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A message with two buttons; a null cancel listener just closes it. */
public class CustomDialog extends AlertDialog {

    /**
     * ok must be non-null: forward wraps it unconditionally and calls it on click.
     */
    private final View.OnClickListener cancel, ok;

    public CustomDialog(Context context, String title, View.OnClickListener cancel, View.OnClickListener ok) {
        super(context);
        setTitle(title);
        this.cancel = cancel;
        this.ok = ok;
    }

    public void show(String message, String cancelText, String okText) {
        setMessage(message);
        setButton(BUTTON_NEGATIVE, cancelText, cancel == null ? null : forward(cancel));
        setButton(BUTTON_POSITIVE, okText, forward(ok));
        show();
    }

    DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        // The clicked Button, found by which, is passed on as the View; AlertDialog dismisses
        // itself once the callback returns.
        return (dialog, which) -> listener.onClick(getButton(which));
    }
}
