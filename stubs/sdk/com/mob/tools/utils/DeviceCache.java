package com.mob.tools.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the com.mob base SDK's DeviceCache: the facts DeviceInfo has fetched. "-1" (networkOperator
 * "-2", versionCode -1, sdkVersion 0, null elsewhere) means "not fetched yet", as DeviceInfo's getters check.
 */
public class DeviceCache {
	public String ssid = "-1", bssid = "-1", model = "-1", manufacturer = "-1", imei = "-1", osRelease = "-1",
			language = "-1", appLanguage = "-1", country = "-1", simSerialNumber = "-1", packageName = "-1",
			versionName = "-1", primaryId = "-1", romVersionName = "-1", cpuAbi = "-1", hardwareSerial = "-1",
			buildSerial = "-1", osId = "-1", oaid = "-1", defaultInputMethod = "-1", brand = "-1", baseId = "-1",
			subscriberId = "-1", slotId = "-1";
	public String networkOperator = "-2";
	public String appName, signatureMd5, uiModeName, filesDirPath, timeZoneId;
	public int sdkVersion = 0;
	public int versionCode = -1;
	public Boolean tablet, debuggable, scopedStorage, miui12Device, mainProcess;
	public ArrayList<String> imeiSlots;
	public HashMap<String, Object> systemFeatures, inputMethodInfo;
	public ArrayList<HashMap<String, Object>> inputMethods;
}
