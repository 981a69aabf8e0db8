/*
 * Serializable on/off timer entry: each side has an int enable flag and a TimeInfo, and the
 * constructor creates both TimeInfo objects, so neither starts null.
 */
package com.norvidor.ms3jni;

import java.io.Serializable;

public class BLSP2TimerTaskInfo  implements Serializable{
		
		public int onEnable;
		public TimeInfo onTime;
		public int offEnable;
		public TimeInfo offTime;
		private static final long serialVersionUID = 5401419042520484239L;
		
		public BLSP2TimerTaskInfo() {
			this.onTime = new TimeInfo();
			this.offTime = new TimeInfo();
		}
	}
