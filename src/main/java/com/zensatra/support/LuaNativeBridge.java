package com.zensatra.support;

import com.unity3d.player.UnityPlayer;

/**
 * Hands native callbacks to the game's scripts through the engine's "Main" object.
 */
public class LuaNativeBridge {
    public static void InvokeCallback(String name, String args) {
        UnityPlayer.UnitySendMessage("Main", name, args);
    }
}
