/*
 * Wraps an AlertDialog.Builder and forwards the message and both buttons to it. Each setter
 * returns this, so calls chain. show builds and displays the dialog in one step and returns it.
 */
package com.obbedex.services.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A yes/no question to the user. */
public class ConfirmDialogBuilder {

    private final AlertDialog.Builder builder;

    public ConfirmDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public ConfirmDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * A null listener still shows the button; a tap then only dismisses the dialog.
     */
    public ConfirmDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public ConfirmDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
