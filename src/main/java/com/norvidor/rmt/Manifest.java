package com.norvidor.rmt;

public final class Manifest {

    public static final class permission {
        /**
         * Full permission name, carrying the package prefix com.norvidor.rmt.
         */
        public static final String JPUSH_MESSAGE="com.norvidor.rmt.permission.JPUSH_MESSAGE";
    }
}
