package com.obbedex.services.external.hex;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.obbedex.services.view.dialog.ConfirmDialogBuilder;

/** Asks the SDK server whether a payment is allowed before a channel is launched. */
public enum PayVerifier {
    INSTANCE;

    public interface VerifyCallback {
        /** token: the server's pay token when allowed, else the reason why not. */
        void onResult(boolean result, String token);
    }

    public void verify(String price, int type, final VerifyCallback callback) {
        PayApiClient.getInstance().verify(price, type, new ApiCallback<JsonObject>(null) {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onResult(true, response != null && response.has("token") ? response.get("token").getAsString() : null);
            }

            @Override
            public void onError(int code, String message) {
                callback.onResult(false, message);
            }
        });
    }

    /** Shows why the payment is refused; finish ends the activity when the user closes it. */
    public void showError(final Activity activity, String message, boolean finish) {
        if (activity != null && !activity.isFinishing()) {
            new ConfirmDialogBuilder(activity).setMessage(message).setPositiveButton(android.R.string.ok, !finish ? null
                    : new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    }).show();
        }
    }
}
