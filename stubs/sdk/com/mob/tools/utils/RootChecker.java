package com.mob.tools.utils;

import android.content.Context;

/** Stand-in for the com.mob base SDK's root scorer: every check reports nothing found (0; 1 would be a hit). */
public class RootChecker {
	public int checkSu(Context context) {
		return 0;
	}

	public int checkSuperUserApk(Context context) {
		return 0;
	}

	public int checkSystemBin(Context context) {
		return 0;
	}

	public int checkBusybox(Context context) {
		return 0;
	}

	public int checkMountRw() {
		return 0;
	}

	public int checkEmulator(Context context) {
		return 0;
	}

	public int checkBuiltInFiles(Context context) {
		return 0;
	}

	public int checkKernelLibs() {
		return 0;
	}
}
