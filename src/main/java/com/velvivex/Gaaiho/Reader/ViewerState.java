package com.velvivex.Gaaiho.Reader;

/**
 * Int constants from 1 that SwitchMapHolder maps to switch cases (indexed by constant - 1).
 */
final class ViewerState {
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;
    static final int FOURTH = 4;
    static final int READY = ActivityState.DOCUMENT;

    private ViewerState() {
    }

    static int[] values() {
        return new int[] { FIRST, SECOND, THIRD, FOURTH };
    }
}
