/*
 * Holds two string action names that broadcast senders and receivers must match exactly.
 */
package com.prinerio.myplay.util;

public class BroadcastAction {

    public static String VOIDE_LOOK_OK = "look_OK";

    public static String VOIDE_LOOK_PART = "look_Part";

}
