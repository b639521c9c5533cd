package com.mob.tools.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mob.commons.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stand-in for the com.mob base SDK's ResHelper: SDK files under the app's files and cache dirs, screen size
 * from the display metrics, resource ids looked up by name.
 */
public class ResHelper {
	public static File getCacheRootFile(Context context, String name) {
		return file(new File(context.getFilesDir(), "Mob"), name);
	}

	public static File getDataCacheFile(Context context, String name) {
		return file(new File(context.getFilesDir(), "Mob/data"), name);
	}

	public static String getCachePath(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	private static File file(File dir, String name) {
		dir.mkdirs();
		return new File(dir, name);
	}

	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] {dm.widthPixels, dm.heightPixels};
	}

	public static int getScreenWidth(Context context) {
		return getScreenSize(context)[0];
	}

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getIdRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static Object readObjectFromFile(String path) throws Throwable {
		File f = new File(path);
		if (!f.isFile()) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
		try {
			return in.readObject();
		} finally {
			CloseUtils.closeQuietly(in);
		}
	}

	public static boolean saveObjectToFile(String path, Object obj) throws Throwable {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(obj);
			return true;
		} finally {
			CloseUtils.closeQuietly(out);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T forceCast(Object obj, T defValue) {
		return obj == null ? defValue : (T) obj;
	}
}
