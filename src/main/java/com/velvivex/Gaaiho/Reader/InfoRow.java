/*
 * One label/value pair for the file information list: a string resource id and its text.
 */
package com.velvivex.Gaaiho.Reader;

public final class InfoRow {
    int labelResId;
    String text;
    final FileInfoDialog owner;

    InfoRow(FileInfoDialog owner, int labelResId, String text) {
        this.owner = owner;
        this.labelResId = labelResId;
        this.text = text;
    }
}
