package com.solnevik.core;

import com.unity3d.player.UnityPlayer;

/**
 * Everything the SDK tells the game goes through here to the Unity engine.
 */
public class UnityPlayerBridge {

    public static void sendMsg(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
