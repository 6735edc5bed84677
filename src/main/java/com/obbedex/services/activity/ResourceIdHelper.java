package com.obbedex.services.activity;

import android.content.Context;

/** Finds the SDK's resources by type and name in the app's package. */
public class ResourceIdHelper {

    private static Context context;

    /** Called when the SDK is first used. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int getId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
