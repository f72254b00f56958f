package com.quavavo;

/** Automatically generated file. DO NOT MODIFY */

public final class Manifest {
    public static final class permission {
        /**
         * Permission name used to receive GCM messages for this package.
         */
        public static final String C2D_MESSAGE="com.quavavo.permission.C2D_MESSAGE";
    }
}
