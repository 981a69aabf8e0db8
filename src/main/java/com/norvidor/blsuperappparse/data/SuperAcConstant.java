/*
 * Holds the air conditioner codes as static int constants, grouped into nested classes for power
 * state, mode, fan speed and wind direction. Each group counts up from 0 by one, and the same
 * number appears in several groups, so an int only has meaning alongside its group.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAcConstant {

    public static final int ON = 1;
    public static final int OFF = 0;

    //模式
    public static class Mode {

        public static final int AUTO = 0;
        public static final int COOL = 1;
        public static final int HOT = 2;
        public static final int AREFACTION = 3;
        public static final int AIR = 4;
        public static final int INDUCTOR = 5;
        public static final int CLOSE = 6;
    }

    //风速
    public static class Wind {

        public static final int LOW = 0;
        public static final int MID = 1;
        public static final int HIGH = 2;
        public static final int SUPER_HIGH = 3;
        public static final int SLEEP = 4;
        public static final int FAST_SLEEP = 5;
        public static final int FAST_ASLEEP = 6;
        /**
         * This is the highest fan code, so fan values run from 0 to 7.
         */
        public static final int AUTO = 7;
    }

    //风向
    public static class WindDirection {
        public static final int AUTO = 0;
        public static final int SWING = 1;
    }
}
