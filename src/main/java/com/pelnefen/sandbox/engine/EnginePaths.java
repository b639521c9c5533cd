package com.pelnefen.sandbox.engine;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.pelnefen.sandbox.mirror.runtime.AbiUtils;
import com.pelnefen.sandbox.tools.FileTools;
import com.pelnefen.sandbox.tools.Logger;
import com.pelnefen.sandbox.tools.SdkCheck;
import com.pelnefen.sandbox.tools.StringCrypto;

import java.io.File;
import java.util.Locale;

/**
 * 创建引擎数据目录
 */
public class EnginePaths {

    private static final String LOG_TAG = EnginePaths.class.getSimpleName();

    // 基础目录
    private static final File baseDir;
    // 模拟数据存储目录
    private static final File dataDir;
    // opt 目录
    private static final File optDir;
    // 用户目录
    private static final File userDir;

    static {
        File appDataDir = new File(engineContext().getApplicationInfo().dataDir);
        baseDir = ensureDir(new File(appDataDir, "letosb"));
        dataDir = ensureDir(new File(baseDir, "data"));
        userDir = ensureDir(new File(dataDir, "user"));
        optDir = ensureDir(new File(baseDir, "opt"));
    }

    private static Context engineContext() {
        return LSBEngine.get().getContext();
    }

    private static File ensureDir(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.printf(LOG_TAG, "Unable to create the directory: %s.", dir.getPath());
        }
        return dir;
    }

    public static void chmodDirs() {
        try {
            FileTools.chmod(baseDir.getAbsolutePath(), 0700);
            FileTools.chmod(dataDir.getAbsolutePath(), 0700);
            FileTools.chmod(userDir.getAbsolutePath(), 0700);
            FileTools.chmod(optDir.getAbsolutePath(), 0700);
            FileTools.chmod(getAppRootDir().getAbsolutePath(), 0700);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户的私有数据
     */
    public static File getUserFile(int userId, String fileName) {
        return ensureDir(new File(getUserDir(userId), fileName));
    }

    /**
     * 获取包文件
     *
     * @param packageName 包名
     */
    public static File getPackageFile(String packageName) {
        return new File(getAppDataDir(packageName), StringCrypto.decrypt(""));
    }

    /**
     * 应用程序目录
     */
    public static File getAppRootDir() {
        return ensureDir(new File(getDataDir(), "app"));
    }

    /**
     * App ID
     */
    public static File getUidsFile() {
        return new File(getSystemDir(), "uids.ini");
    }

    public static File getUidsBackupFile() {
        return new File(getSystemDir(), "uids.ini.bak");
    }

    /**
     * 账户文件
     */
    public static File getAccountFile() {
        return new File(getSystemDir(), "account.ini");
    }

    /**
     * 位置文件
     */
    public static File getLocFile() {
        return new File(getSystemDir(), "loc.ini");
    }

    /**
     * 设备信息文件
     */
    public static File getDeviceFile() {
        return new File(getSystemDir(), "device.ini");
    }

    /**
     * 应用文件
     */
    public static File getAppsFile() {
        return new File(getSystemDir(), "apps.ini");
    }

    /**
     * 存储文件
     */
    public static File getStorageFile() {
        return new File(getSystemDir(), "storage.ini");
    }

    /**
     * 作业文件
     */
    public static File getJobFile() {
        return new File(getSystemDir(), "job.ini");
    }

    public static File getOptDir() {
        return optDir;
    }

    /**
     * 应用的 oat 文件
     */
    public static File getOatDir(String pkg) {
        if (SdkCheck.isNewOatLayout()) {
            String instructionSet = AbiUtils.getCurrentInstructionSet.call();
            File androidOatDir = ensureDir(new File(getAppDataDir(pkg), "oat" + File.separator + instructionSet));
            return new File(androidOatDir, StringCrypto.decrypt(""));
        }
        return new File(optDir, StringCrypto.decrypt("") + pkg + StringCrypto.decrypt(""));
    }

    public static File getAppDataDir(String packageName) {
        return ensureDir(new File(getDataDir(), packageName));
    }

    public static File getLibDir(String packageName) {
        return ensureDir(new File(getAppDataDir(packageName), "lib"));
    }

    public static File getAppCacheFile(String pkg) {
        return new File(getAppDataDir(pkg), "app-cache.ini");
    }

    public static File getAppPrivateFile(String pkg) {
        return new File(getAppDataDir(pkg), "lsb-app-private.ini");
    }

    public static File getGlobalFile() {
        return new File(getSystemDir(), "lsb-app-global.ini");
    }

    /**
     * 获取APK的签名文件
     */
    public static File getSigFile(String pkg) {
        return new File(EnginePaths.getAppDataDir(pkg), "sig.ini");
    }

    public static File getUserRootDir() {
        return userDir;
    }

    public static File getUserDir(int user) {
        return new File(userDir, String.valueOf(user));
    }

    /**
     * 获取 sdcard 目录
     */
    public static File getSdcardDir() {
        File dir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dir = baseDir;
        } else {
            try {
                dir = Environment.getExternalStorageDirectory();
            } catch (Exception e) {
                dir = baseDir;
            }
        }
        if (dir != null) {
            return ensureDir(new File(dir, "sdcard"));
        }
        return null;
    }

    /**
     * 获取外部存储的用户目录
     */
    public static File getSdcardUserDir(String pkg, int userID) {
        File externalFileDir = getSdcardDir();
        if (externalFileDir == null) {
            return null;
        }
        return ensureDir(new File(externalFileDir, String.valueOf(userID)));
    }

    /**
     * 获取用户外部数据目录
     *
     * @param userId 用户
     */
    public static File getExternalDataDir(int userId) {
        String pathTmp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pathTmp = "%s/Android/data/%d";
            pathTmp = String.format(Locale.ENGLISH, pathTmp,
                    getSdcardDir().getAbsolutePath(), userId);
        } else {
            pathTmp = "%s/Android/data/%s/%s/%d";
            pathTmp = String.format(Locale.ENGLISH, pathTmp,
                    Environment.getExternalStorageDirectory(),
                    LSBEngine.get().getHostPkg(), "letosb", userId);
        }
        return ensureDir(new File(pathTmp));
    }

    /**
     * 获取用户外部数据文件
     */
    public static File getExternalUserFile(int userID, String fileName) {
        return ensureDir(new File(getExternalDataDir(userID), fileName));
    }

    /**
     * 获取元数据
     */
    public static File getUserMetaFile(int userId) {
        return new File(getUserDir(userId), StringCrypto.decrypt(""));
    }

    /**
     * 模拟数据目录
     */
    public static File getDataDir() {
        return dataDir;
    }

    public static File getSystemDir() {
        return ensureDir(new File(getDataDir(), "system"));
    }

    /**
     * Session目录
     */
    public static File getSessionDir() {
        return ensureDir(new File(dataDir, ".session_dir"));
    }

}
