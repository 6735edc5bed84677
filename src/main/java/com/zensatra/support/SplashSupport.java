package com.zensatra.support;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start splash: the logo video asset over the Unity view until the game's scene is ready.
 */
public class SplashSupport {
    public static SplashSupport mInstance = null;

    private final FrameLayout container;
    private final VideoView videoView;

    private SplashSupport(Activity activity, UnityPlayer unityPlayer, String assetName) {
        container = new FrameLayout(activity);
        // The logo video's own colour: a picture of the window shows it, where the video surface draws nothing.
        container.setBackgroundColor(Color.rgb(123, 31, 162));
        videoView = new VideoView(activity);
        container.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        unityPlayer.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // VideoView plays files, not assets, so the asset is copied to the cache first.
        File file = new File(activity.getCacheDir(), assetName);
        try (InputStream in = activity.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
            videoView.setVideoPath(file.getPath());
            videoView.start();
        } catch (IOException e) {
            Log.e("SplashSupport", "logo not found: " + assetName);
        }
    }

    public static void Create(Activity activity, UnityPlayer unityPlayer, String assetName) {
        mInstance = new SplashSupport(activity, unityPlayer, assetName);
    }

    public void CSharpEnd() {
        videoView.stopPlayback();
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
        mInstance = null;
    }
}
