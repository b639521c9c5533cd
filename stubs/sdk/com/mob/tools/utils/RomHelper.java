package com.mob.tools.utils;

/** Stand-in for the com.mob base SDK's RomHelper: knows no vendor ROM, so the ROM version is "". */
public class RomHelper {
	private static final RomHelper INSTANCE = new RomHelper();

	public static RomHelper getInstance() {
		return INSTANCE;
	}

	public String getRomVersion() {
		return "";
	}
}
