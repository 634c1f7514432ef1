/*
 * Stand-in for Unity's UnityPlayer (com.unity3d.player), which can't be had here: Unity would hand
 * each message to a method of a game object; this prints it on one line and keeps it.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /**
     * Each message sent so far, as "gameObject.method(message)".
     */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}
