package com.solsavan.healthbutler;

/**
 * The manifest class. used to define manifest variables 
 */
public final class Manifest {

    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.solsavan.healthbutler" +
                ".permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE = "com.solsavan.healthbutler" +
                ".permission.C2D_MESSAGE";
    }
}
