/*
 * Integer constants for the alarm modes, kept in the nested MODE class, where -1 means unknown.
 */
package com.fenvinex.ezhan.resident.ui.security.alarm;

public class AlarmMode {

	public class MODE {
		public static final int UNKNOWN = -1;
		public static final int DISALARM = 0;
		public static final int AT_HOME = 1;
		public static final int AWAY_HOME = 2;
		public static final int NIGHT = 3;
	}
}
