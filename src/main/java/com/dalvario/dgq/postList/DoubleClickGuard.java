package com.dalvario.dgq.postList;

public class DoubleClickGuard {

    /**
     * Shared by every caller in the process, so one accepted call starts the window for all of
     * them.
     */
    private static long lastClickTime = 0L;

    /** Returns true when called again within two seconds of the last accepted call. */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Rejected calls leave lastClickTime unchanged; a zero or negative gap, such as a clock
        // set back, is accepted.
        boolean result = 0 < timeD && timeD < 2000L;
        if (!result)
            lastClickTime = time;
        return result;
    }
}
