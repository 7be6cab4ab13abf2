/*
 * Declares an empty public class with no fields or methods.
 */
package com.velvivex.Gaaiho.Reader;

@SuppressWarnings("unused")
public class ReaderBase {
}
