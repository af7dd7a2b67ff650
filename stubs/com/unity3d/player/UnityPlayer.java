package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, the host not rebuilt here: a message to the game's scripts is
 * only logged, with the object and method it is for.
 */
public class UnityPlayer {

    /**
     * Only logs, unlike Unity, which calls the named method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
