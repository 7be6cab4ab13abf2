package com.velvivex.Gaaiho.Reader;

/**
 * Progress kinds of the viewer's delayed progress dialog (GaaihoViewerActivity.pendingMessageArg):
 * 1 and 2 opening, 3 saving, 4 waiting (a portfolio folder loading; back cancels it).
 */
public final class LayoutMode {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    public static final int REFLOW = SECOND;
    public static final int PROGRESS = THIRD;
    public static final int Portfolio = FOURTH;

    private LayoutMode() {
    }

    public static int[] values() {
        return new int[] { FIRST, SECOND, THIRD, FOURTH };
    }
}
