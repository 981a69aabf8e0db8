/*
 * Integer codes grouped by nested class: five sensor types, an up or down trigger direction, and
 * graded levels for light, air and voice.
 */
package com.norvidor.rmt.net.data;

public class EairConstant {

	/**
	 * EAIRS lists the same five codes as SensorType, 0 through 4, in the same order.
	 */
	public static int EAIRS[] = { 0, 1, 2, 3, 4 };

	public static class Trigger {
		public static int CONDITION_UP = 0;
		public static final int CONDITION_DOWN = 1;
	}

	public static class SensorType {
		public static final int EAIR_TEMP = 0;
		public static final int EAIR_HUMIDITY = 1;
		public static final int EAIR_LIGHT = 2;
		public static final int EAIR_AIR = 3;
		public static final int EAIR_VOICE = 4;
	}

	public static class Light {
		/**
		 * Light codes grow with brightness, from LIGHT_BLACK at 0 to LIGHT_HIGH at 3.
		 */
		public static final int LIGHT_BLACK = 0;
		public static final int LIGHT_LOW = 1;
		public static final int LIGHT_NORMAL = 2;
		public static final int LIGHT_HIGH = 3;
	}

	public static class Air {
		/**
		 * Air codes grow as quality drops, from AIR_BEST at 0 to AIR_BAD at 3, which is the
		 * opposite direction to the light scale.
		 */
		public static final int AIR_BEST = 0;
		public static final int AIR_GOOD = 1;
		public static final int AIR_NORMAL = 2;
		public static final int AIR_BAD = 3;
	}

	public static class Voice {
		public static int VOICE_SILENT = 0;
		public static final int VOICE_NORMAL = 1;
		public static final int VOICE_HIGH = 2;
	}

}
