/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package com.mivonia.hindikeyboard;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.mivonia.hindikeyboard.permission.C2D_MESSAGE";
    }
}
