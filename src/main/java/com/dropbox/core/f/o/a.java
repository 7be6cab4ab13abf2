package com.dropbox.core.f.o;

/**
 * The trailing comments give each constant's ordinal, so reordering the constants changes those
 * ordinals.
 */
public enum a {
    BASIC, // 0

    PRO, // 1

    BUSINESS // 2
}
