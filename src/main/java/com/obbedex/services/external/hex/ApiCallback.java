package com.obbedex.services.external.hex;

import android.content.Context;

/** Answer of an SDK server call, delivered on the main thread. */
public abstract class ApiCallback<T> {

    protected final Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(int code, String message);
}
