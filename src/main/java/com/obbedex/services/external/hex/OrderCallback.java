package com.obbedex.services.external.hex;

import android.content.Context;
import android.widget.Toast;

/** Answer of an order call; a failure shows its message. */
public abstract class OrderCallback<T> extends ApiCallback<T> {

    public OrderCallback(Context context) {
        super(context);
    }

    @Override
    public void onError(int code, String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
