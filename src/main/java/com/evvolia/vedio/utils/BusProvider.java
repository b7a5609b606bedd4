/*
 * Creates one Otto Bus when the class loads and returns that same instance on every call.
 */
package com.evvolia.vedio.utils;

import com.squareup.otto.Bus;

public class BusProvider {
    private static final Bus sBus = new Bus();

    public static Bus getBus() {
        return sBus;
    }
}
