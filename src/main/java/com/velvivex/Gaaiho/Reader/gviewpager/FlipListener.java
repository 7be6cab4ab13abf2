package com.velvivex.Gaaiho.Reader.gviewpager;

/**
 * Callbacks for a flip: start, progress, and end with its duration.
 */
public interface FlipListener
{
    void onFlipStart();

    void onFlipProgress(float percentageFlipped);

    void onFlipEnd(int duration);

}
