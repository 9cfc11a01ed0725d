package com.lanbevex.mu;

import com.unity3d.player.UnityPlayer;

/**
 * Sends SDK results to the Unity game object that listens for them.
 */
public class U3DInterface {
    public static final String GAME_OBJECT = "U3DInterface";

    public static void SendMessage(MessageType type, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, type.name(), message == null ? "" : message);
    }
}
