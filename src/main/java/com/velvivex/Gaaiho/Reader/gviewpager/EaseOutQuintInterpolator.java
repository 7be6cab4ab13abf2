/*
 * Ease-out curve f(t) = 1 + (t - 1)^5: f(0) is 0, f(1) is 1 and f(0.5) is 0.96875.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator
{
    @Override
    public final float getInterpolation(float input)
    {
    	float scale = input - 1.0f;
        return 1.0f + scale * scale * scale * scale * scale;
    }
}
