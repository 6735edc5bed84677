package com.zensatra.statistics.sdk.http;

/** Answer callbacks of AsyncHttpClient, run on the main thread. */
public abstract class JsonObjectResponseHandler {
    public abstract void onSuccess(String data);

    public abstract void onFailure(Throwable error);
}
