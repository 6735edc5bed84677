package com.zensatra;

import android.content.res.AssetManager;

/**
 * The game's native stream library; its code lives in libNativeStream.so.
 */
public class NativeStream {
    public static native void SetAssetManager(AssetManager assetManager);
}
