package com.velvivex.Gaaiho.Reader.gviewpager;

/**
 * Callbacks for a drag of the tab header: its start with the pointer id, its progress, its end.
 */
public interface FlipListener
{
    void onDragEnd();

    void onDragProgress(float percentageFlipped);

    void onDragStart(int pointerId);

}
