/*
 * Holds three xml resource ids, 2131361792 to 2131361794, with type byte 0x0A.
 */
package com.velvivex.Gaaiho.Reader;

public final class R$xml
{

    public static final int file_paths = 2131361792;
    public static final int netset = 2131361793;
    public static final int settings = 2131361794;

    public R$xml()
    {
    }
}
