/*
 * Enumerates the four straight and the four diagonal directions.
 */
package com.velvivex.Gaaiho.Reader;

public enum Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT,
    UP_LEFT,
    UP_RIGHT,
    DOWN_LEFT,
    DOWN_RIGHT
}
