/*
 * Lists three view modes: CONTINU0US, FIT_TO_SCREEN and REFLOW_TEXT.
 */
package com.velvivex.Gaaiho.Reader;

public enum ViewMode2 {
    CONTINU0US,
    FIT_TO_SCREEN,
    REFLOW_TEXT
}
