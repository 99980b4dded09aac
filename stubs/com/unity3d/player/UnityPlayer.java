// Stand-in for the Unity engine's UnityPlayer, the host that loads this SDK: it logs each message
// that the SDK sends to the game, under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
