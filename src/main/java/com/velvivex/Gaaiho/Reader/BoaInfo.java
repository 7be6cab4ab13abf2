/*
 * Holds start and end times together with a BOAView reference.
 */
package com.velvivex.Gaaiho.Reader;

import com.velvivex.Gaaiho.Reader.boatab.BOAView;

public final class BoaInfo {
    public long startTime;

    public long endTime;

    BOAView view;
}
