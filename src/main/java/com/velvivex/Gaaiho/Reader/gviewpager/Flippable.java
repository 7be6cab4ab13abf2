/*
 * Empty marker interface with no methods of its own.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

interface Flippable
{
}
