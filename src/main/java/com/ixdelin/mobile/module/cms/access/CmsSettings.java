/*
 * Holds CMS session and display state in static fields, so every caller in the process shares a
 * single copy. Nothing here is persisted or synchronized. Each value starts at its Java default
 * (null, 0 or false) until its setter runs, and setters overwrite without checks.
 */
package com.ixdelin.mobile.module.cms.access;

public class CmsSettings {
    /**
     * Null until setToken is called; callers must allow for an unset token.
     */
    private static String token;

    private static int rank;

    /**
     * Zero until set, so zero means no size has been chosen yet.
     */
    private static int fontSize;

    private static String nickname;

    private static boolean signedIn;

    private static boolean promptShown;

    private static boolean commentEnabled;

    public static boolean isSignedIn() {
        return signedIn;
    }

    public static void setSignedIn(boolean status) {
        signedIn = status;
    }

    public static boolean isCommentEnabled() {
        return commentEnabled;
    }

    public static void setCommentEnabled(boolean isEnabled) {
        commentEnabled = isEnabled;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public static void setFontSize(int size) {
        fontSize = size;
    }

    public static String getNickname() {
        return nickname;
    }

    public static void setNickname(String nick) {
        nickname = nick;
    }

    public static boolean isPromptShown() {
        return promptShown;
    }

    public static void setPromptShown(boolean status) {
        promptShown = status;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String t) {
        token = t;
    }

    public static int getRank() {
        return rank;
    }

    public static void setRank(int rank) {
        CmsSettings.rank = rank;
    }
}
