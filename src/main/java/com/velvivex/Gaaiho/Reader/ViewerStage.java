package com.velvivex.Gaaiho.Reader;

/**
 * Int constants from 1 that SwitchMapHolder maps to switch cases (indexed by constant - 1).
 */
final class ViewerStage {
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;

    private ViewerStage() {
    }

    static int[] values() {
        return new int[] { FIRST, SECOND, THIRD };
    }
}
