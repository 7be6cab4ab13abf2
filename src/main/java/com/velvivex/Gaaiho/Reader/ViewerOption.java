/*
 * Ten int constants, 1 to 10 with no gaps, so each constant - 1 is a valid index into a ten-slot
 * switch map.
 */
package com.velvivex.Gaaiho.Reader;

/**
 * Int constants from 1 that SwitchMapHolder maps to switch cases (indexed by constant - 1).
 */
final class ViewerOption {
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;
    static final int FOURTH = 4;
    static final int FIFTH = 5;
    static final int SIXTH = 6;
    static final int SEVENTH = 7;
    static final int EIGHTH = 8;
    static final int NINTH = 9;
    static final int TENTH = 10;

    private ViewerOption() {
    }

    /**
     * Returns a new array on each call, in ascending order, so a caller may change it without
     * affecting later calls.
     */
    static int[] values() {
        return new int[] { FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH };
    }
}
