/*
 * Holds process-wide mutable state as public static fields that any class reads and writes
 * directly, such as the signed-in user, the messaging token and the circle chosen on the circle
 * page. The values last only as long as the process, and nothing synchronizes access to them.
 */
package com.dranorex.talkflare;

import com.google.firebase.auth.FirebaseUser;

public class SoftStorage {
    public static boolean signInState = false;
    public static FirebaseUser currentUser;
    public static boolean NewRegister;
    public static String Token;
    public static int Status = 0;
    public static boolean ToolTipToggley;
    public static boolean TransitionRequested = false;

    public static String moodStorage = "";
    public static String talkStorage = "";
    public static String circleStorage = "";
    /**
     * The circle page's spinner sets this, and the quick-add handler reads it, lowercased, as the
     * circle key for a request.
     */
    public static String circlePageCircleStorage = "";
    public static boolean talkOpen = false;
    public static boolean moodOpen = false;
    public static boolean RegPfpState = false;
    public static String RegPfpPath;
    public static boolean available = true;
    public static String pfpuristring;
    //Static globals! Very snazzy!
}
