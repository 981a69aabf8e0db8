/*
 * Lists the integer codes for the air device: power, mode, fan level and air quality, plus on/off
 * pairs for six extra features. Every on/off pair uses 1 for on and 0 for off, the same as the
 * top-level ON and OFF, so a value set with one pair compares equal under any other.
 */
package com.norvidor.blsuperappparse.data;

public class SuperAirConstant {

    public static final int ON = 1;
    public static final int OFF = 0;

    //模式
    public static class Mode {

        public static final int AUTO = 0;
        public static final int DUST = 1;
        public static final int REMOVE_SAPOR = 2;
        public static final int SLEEP = 3;
        public static final int SILENCE = 4;
    }

    //风量
    public static class Wind {

        /**
         * AUTO takes 0, so each manual level from 1 to 6 equals its level number.
         */
        public static final int AUTO = 0;
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;
        public static final int LEVEL_4 = 4;
        public static final int LEVEL_5 = 5;
        public static final int LEVEL_6 = 6;
    }

    //空气质量
    public static class Air {
        /**
         * Codes rise as quality falls: 0 is the best air and 3 the worst.
         */
        public static final int BEST = 0;//优
        public static final int GOOD = 1;//良
        public static final int NORMAL = 2;//中
        public static final int BAD = 3;//差
    }

    public static class Anion {
        public static final int ON = 1;
        public static final int OFF = 0;
    }

    public static class Humodify {
        public static final int ON = 1;
        public static final int OFF = 0;
    }

    public static class ChidLock {
        public static final int ON = 1;
        public static final int OFF = 0;
    }

    public static class Pan {
        public static final int ON = 1;
        public static final int OFF = 0;
    }

    public static class Sleep {
        public static final int ON = 1;
        public static final int OFF = 0;
    }

    public static class UV {
        public static final int ON = 1;
        public static final int OFF = 0;
    }
}
