package com.qk.unity;

import android.os.Bundle;
import android.util.Log;

import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for the login/channel SDK's Unity activity: loads the SDK's config asset and, as its
 * init, reads the product code and key from the game.
 */
public abstract class QuickUnityPlayerproxyActivity extends UnityPlayerActivity {

    public abstract String getProductCode();

    public abstract String getProductKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().load(this);
        Log.i("QuickSDK", "init " + getProductCode() + " " + getProductKey());
    }
}
