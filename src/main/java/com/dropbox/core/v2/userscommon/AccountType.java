/*
 * Kinds of user account; the trailing comments give each constant's ordinal.
 */
package com.dropbox.core.v2.userscommon;

public enum AccountType {
    BASIC, // 0

    PRO, // 1

    BUSINESS // 2
}
