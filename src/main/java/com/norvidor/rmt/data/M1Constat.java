package com.norvidor.rmt.data;

/**
 * Values of the M1 music box protocol and of its bound sources.
 */
public class M1Constat {

    /**
     * The M1's six source slots, in the order of its source gallery and of R.array.m1_source_array.
     * A slot name is what the M1 reports as its playing source and what a bound source is stored
     * under.
     */
    public static final String[] SOURCE_ARRAY = new String[] { "source1", "source2", "source3", "source4", "source5",
            "source6"                        };

    /**
     * Values of the "key" command.
     */
    public static class KEY {

        public static final int PLAY      = 1;

        public static final int PAUSE     = 2;

        public static final int PREV      = 3;

        public static final int NEXT      = 4;

        public static final int MUTE      = 5;

        public static final int POWER_OFF = 6;
    }

    /**
     * Play modes of a bound source. The mode button steps through them in this order.
     */
    public static class PBType {

        public static final int PLAY_LIST   = 0;

        public static final int PLAY_SINGLE = 1;

        public static final int PLAY_RANDOM = 2;

        public static final int PLAY_ORDER  = 3;
    }

    /**
     * Alarm modes: a plain alarm, or a get-up alarm.
     */
    public static class AlarmMode {

        public static final int NORMAL = 0;

        public static final int GET_UP = 1;
    }

    /**
     * upgrade_status values of the firmware upgrade progress.
     */
    public static class UpdateState {

        public static final int DOWNLOADING         = 1;

        public static final int ERASE_WRITE         = 2;

        public static final int SUCCESS             = 3;

        public static final int DOWNLOAD_FAIL       = 4;

        public static final int FAIL_CAUSE_BATTERY  = 5;

        public static final int FAIL_CAUSE_CHECKSUM = 6;
    }

    /**
     * Internet radio categories. CHAINA and FOREIGN are matched against a station area's
     * ChannelNative, the others against a station's ChannelType; CUSTOM holds the user's own
     * stations.
     */
    public static class NetRadioId {

        public static final String CHAINA     = "china";

        public static final String FOREIGN    = "foreign";

        public static final String MUSIC      = "music";

        public static final String NEWS       = "news";

        public static final String ECONOMIC   = "economic";

        public static final String INTEGRATED = "integrated";

        public static final String SPORTS     = "sports";

        public static final String QUYI       = "quyi";

        public static final String TRAFFIC    = "traffic";

        public static final String CUSTOM     = "custom";
    }
}
