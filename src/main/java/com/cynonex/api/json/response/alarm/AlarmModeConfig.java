/*
 * Gson-mapped alarm mode settings: the key of the current mode plus a list of modes, each pairing
 * an integer key with a display name. Both classes are plain holders with unchecked getters and
 * setters.
 */
package com.cynonex.api.json.response.alarm;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 
 * <p>
 * <b>功能：报警模式配置</b>
 * </p>
 */
public class AlarmModeConfig {

	@SerializedName("current_mode_key")
	private int currentModeKey;

	/**
	 * No initializer, so this stays null when mode_list is absent; callers must check before
	 * iterating.
	 */
	@SerializedName("mode_list")
	private List<AlarmMode> modeList;

	public int getCurrentModeKey() {
		return currentModeKey;
	}

	public void setCurrentModeKey(int currentModeKey) {
		this.currentModeKey = currentModeKey;
	}

	public List<AlarmMode> getModeList() {
		return modeList;
	}

	public void setModeList(List<AlarmMode> modeList) {
		this.modeList = modeList;
	}

	/**
	 * A non-static inner class, so code outside needs an AlarmModeConfig instance to construct one
	 * with new.
	 */
	public class AlarmMode {

		/**
		 * Primitive int, so a missing mode_key reads as 0; modeName defaults to empty.
		 */
		@SerializedName("mode_key")
		private int modeKey;

		@SerializedName("mode_name")
		private String modeName = "";

		public int getModeKey() {
			return modeKey;
		}

		public void setModeKey(int modeKey) {
			this.modeKey = modeKey;
		}

		public String getModeName() {
			return modeName;
		}

		public void setModeName(String modeName) {
			this.modeName = modeName;
		}
	}
}
