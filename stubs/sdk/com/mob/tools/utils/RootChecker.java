package com.mob.tools.utils;

import android.content.Context;
import android.os.Build;

import com.mob.tools.device.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Stand-in for the com.mob base SDK's root scorer: each check looks at the phone as its name says and gives 1 for
 * a hit, 0 otherwise.
 */
public class RootChecker {
	private static final String[] BIN_DIRS = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/su/bin/",
			"/vendor/bin/", "/data/local/bin/", "/data/local/xbin/"};
	private static final String[] SUPERUSER_APPS = {"eu.chainfire.supersu", "com.noshufou.android.su",
			"com.koushikdutta.superuser", "com.thirdparty.superuser", "com.topjohnwu.magisk"};

	/** An su binary in one of the binary folders. */
	public int checkSu(Context context) {
		return inBinDirs("su");
	}

	/** A superuser manager: its APK in the system image, or its package installed. */
	public int checkSuperUserApk(Context context) {
		if (new File("/system/app/Superuser.apk").exists()) {
			return 1;
		}
		for (String pkg : SUPERUSER_APPS) {
			if (DeviceInfo.getInstance(context).isPackageInstalled(pkg)) {
				return 1;
			}
		}
		return 0;
	}

	/** The system's binary folders can be written to. */
	public int checkSystemBin(Context context) {
		return new File("/system/bin").canWrite() || new File("/system/xbin").canWrite() ? 1 : 0;
	}

	/** A busybox binary in one of the binary folders. */
	public int checkBusybox(Context context) {
		return inBinDirs("busybox");
	}

	/** The system partition is mounted read-write. */
	public int checkMountRw() {
		try (BufferedReader in = new BufferedReader(new FileReader("/proc/mounts"))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] fields = line.split(" ");
				if (fields.length >= 4 && fields[1].equals("/system")) {
					for (String option : fields[3].split(",")) {
						if (option.equals("rw")) {
							return 1;
						}
					}
				}
			}
		} catch (Exception e) {
			// no mount table: nothing found
		}
		return 0;
	}

	/** The Build values of an emulator. */
	public int checkEmulator(Context context) {
		String fingerprint = String.valueOf(Build.FINGERPRINT), model = String.valueOf(Build.MODEL);
		String hardware = String.valueOf(Build.HARDWARE), product = String.valueOf(Build.PRODUCT);
		return fingerprint.startsWith("generic") || fingerprint.contains("emulator") || model.contains("Emulator")
				|| model.contains("Android SDK built for") || hardware.equals("goldfish") || hardware.equals("ranchu")
				|| product.startsWith("sdk") ? 1 : 0;
	}

	/** Files that rooting leaves in the system image. */
	public int checkBuiltInFiles(Context context) {
		return anyExists("/system/etc/init.d/99SuperSUDaemon", "/system/xbin/daemonsu", "/system/bin/.ext/.su",
				"/system/usr/we-need-root/su-backup", "/system/bin/app_process.orig");
	}

	/** Libraries that patch the kernel's security policy for root. */
	public int checkKernelLibs() {
		return anyExists("/system/lib/libsupol.so", "/system/lib64/libsupol.so", "/su/lib/libsupol.so");
	}

	private static int inBinDirs(String name) {
		for (String dir : BIN_DIRS) {
			if (new File(dir, name).exists()) {
				return 1;
			}
		}
		return 0;
	}

	private static int anyExists(String... paths) {
		for (String path : paths) {
			if (new File(path).exists()) {
				return 1;
			}
		}
		return 0;
	}
}
