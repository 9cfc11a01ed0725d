package com.lanbevex.mu;

/**
 * SDK results sent to Unity; the name is the Unity method that receives it.
 */
public enum MessageType {
    ON_LOGIN,
    ON_LOGOUT,
    ON_POINTOUT_BACK
}
