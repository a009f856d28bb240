/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.daltelio.thirdapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.daltelio.thirdapp.permission.C2D_MESSAGE";
    }
}
