/*
 * Holds two separate jobs: listing images from a named media-store album, and checks run by
 * checkVA that look for signs the app runs inside a virtual or cloned-app container. Each check
 * only logs its finding under the "madong" tag and returns nothing. checkUID relies on exec to run
 * shell commands and on getUidStrFormat to turn the uid found in /proc/self/cgroup into a ps user
 * name, then compares data folders of processes running under that name.
 */
package net.dalvavo.zhidianshop.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VAcheck {

    private static String TAG = "madong";

    //获取指定相册目录下的所有图片输入流，按修改时间倒序
    public static List<InputStream> getImageIns(Context context, String gudirName) {
        // The caller owns the returned streams and must close them; images that fail to open are
        // skipped, so the list can be shorter than the album.
        List<InputStream> inputStreams = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // Matches the album name exactly, passed as a bound argument rather than built into the
        // query text.
        String selection = "bucket_display_name" + "=?";
        Cursor cursor = resolver.query( uri, null, selection, new String[]{gudirName}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
            // The _ID column index is looked up once and reused for every row.
            int keyIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            do {
                int keyId = cursor.getInt(keyIndex);
                // Builds a per-image content URI by appending the row id, so id 42 gives the
                // collection URI followed by "/42".
                Uri newUri = Uri.withAppendedPath(uri, ""+ keyId);
                try {
                    InputStream ins = context.getContentResolver().openInputStream(newUri);
                    Log.d(TAG, "getImageIns: " + ins.toString());
                    inputStreams.add(ins);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        // Also closes a cursor whose query matched no rows.
        if (cursor != null) {
            cursor.close();
        }
        return inputStreams;
    }

    /**
     * Runs the checks in a fixed order; they are independent and only write log lines.
     */
    public static void checkVA(Context context) {
        checkPid(context);
        checkFilesDir(context);
        checkInstalledPKG(context);
        checkUID();
        checkELF();
    }

    /*
        检查当前进程和包名
     */
    private static void checkPid( Context context) {
        int pid = android.os.Process.myPid();
        // Can be null when the activity manager lists no process with this pid.
        String processName = getProcessName(context, pid);
        Log.i(TAG, "pid -> " + pid + " , processName -> " + processName);
        String pkgName = context.getPackageName();
        Log.i(TAG, "pkg name -> " + pkgName);
    }

    private static String getProcessName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null || runningApps.isEmpty()) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return null;
    }

    // 检测是否双开
    private static void checkFilesDir(Context context) {
        String filesDir =  context.getFilesDir().getAbsolutePath();
        Log.i(TAG, "filesDir -> "+filesDir);
        // 获取字符串中"/"的个数
        int slipyer = filesDir.length() - filesDir.replace("/", "").length();
        // Counts separators in the files path; "/data/user/0/pkg/files" has 5. More than 8 means
        // the data folder sits unusually deep, which is logged as a possible container.
        if (slipyer > 8) {
            Log.i(TAG,"May in VA .. slipyer num -> "+slipyer);
        } else {
            Log.i(TAG,"May not in VA .. slipyer num -> "+slipyer);
        }
    }

    private static void checkInstalledPKG(Context context) {
        String pkgName = context.getPackageName();//获取当前包名
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks only for basic package details.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取设备的应用包
        int num =0;//获取当前设备中和当前包名相同应用的数量
        for (PackageInfo packageInfo : packageInfos) {
            if(pkgName.equals(packageInfo.packageName)){
                num +=1;
            }
        }
        // A count above 1 means the installed-package list reports this package name more than
        // once.
        if (num > 1){
            Log.i(TAG,"May In VA BOX  PKG-> "+num);
        } else {
            Log.i(TAG,"May not In VA BOX  PKG-> "+num);
        }
    }

    private static void checkUID() {
        final String uidStr = getUidStrFormat();
        // Without a ps user name the check ends silently.
        if (uidStr == null) {
            return;
        }
        // Lines are assumed to begin with the user name and end with the process name.
        String psDir = exec("ps");//获取进程列表
        if (psDir == null || psDir.isEmpty()) {
            return;
        }
        // Each line of ps output is one process. Only lines whose first column is this app's user
        // name are counted.
        String[] dirArray = psDir.split("\n");
        if (dirArray.length <= 0) {
            return;
        }
        int num = 0;
        for(int i = 0; i < dirArray.length; ++i) {
            // The trailing space keeps u0_a12 from also matching lines of u0_a123.
            if (dirArray[i].startsWith(uidStr + " ")) {
                int index = dirArray[i].lastIndexOf(" ");
                // Takes the last space-separated field, the process name, and treats it as a
                // folder name under /data/data.
                String uidDirName = dirArray[i].substring((index <= 0 ? 0 : index + 1), dirArray[i].length());
                String dirPath = String.format("/data/data/%s", uidDirName, Locale.CHINA);
                File f = new File(dirPath);
                if (f.exists()) {//查找含有当前用户id的进程的目录
                    ++num;
                }
            }
        }
        // More than one existing data folder among processes of this user is logged as a sign of a
        // virtual container.
        if (num > 1) {
            Log.i(TAG, "is IN Virtual App. Dir count -> " + num);
        } else {
            Log.i(TAG, "not IN Virtual App. Dir count -> " + num);
        }
    }

    // 获取当前应用uid对应的ps用户名，格式为u0_aXX
    private static String getUidStrFormat() {
        String cPidResult = exec("cat /proc/self/cgroup");
        if (cPidResult == null || cPidResult.length() == 0) {
            return null;
        }
        // Uses the last "uid" and "/pid" in the text, and index1 + 4 skips "uid" plus one
        // separator character. For "3:cpuacct:/uid_10123/pid_4567" the cut gives "10123".
        final int index1 = cPidResult.lastIndexOf("uid");
        final int index2 = cPidResult.lastIndexOf("/pid");
        if (index1 < 0) {
            return null;
        }
        //截取"uid"之后到"/pid"之前的部分，没有"/pid"时截取到末尾
        final String uid = cPidResult.substring((index1 + 4),(index2 <= 0 ? cPidResult.length() : index2));
        try {//这里只是为了过滤\n
            String filterUid = uid.replaceAll("\n","");
            if (isNumber(filterUid)) {
                // Following the example, 10123 - 10000 = 123, giving "u0_a123"; the "u0" part
                // always fixes user 0.
                int cUid = Integer.valueOf(filterUid)-10000;//这里是用户id和uid的关系
                return  String.format("u0_a%d", cUid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //判断字符串的内容是否为数字
    private static boolean isNumber(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for(int i =0; i < s.length(); i ++) {
            // A digit string too long for an int still passes here and makes Integer.valueOf
            // throw, which the caller's catch turns into null.
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    //通过sh执行命令并返回输出，出错时返回null
    private static String exec(String command) {
        Process process = null;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            // The command is sent to a shell through its standard input, and the trailing newline
            // makes the shell run it. Closing the stream ends the shell's input, so the shell exits
            // once the command is done. Its output is read before waitFor, so a long output cannot
            // fill the pipe and block it.
            process = Runtime.getRuntime().exec("sh");
            outputStream = new BufferedOutputStream(process.getOutputStream());
            inputStream = new BufferedInputStream(process.getInputStream());
            outputStream.write(command.getBytes());
            outputStream.write('\n');
            outputStream.flush();// 用于刷新和关闭
            outputStream.close();
            String result = getStrFromBufferInputSteam(inputStream);
            process.waitFor(); //等待命令执行完
            return result;
        } catch (Exception e) {

        } finally {
            // Runs on success and failure alike, so the streams and the shell process are released
            // even when the command throws.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only after an exception was caught.
        return null;
    }

    //从InputStream中获取字符串
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        // Reads up to 512 bytes at a time and appends each chunk as text in the default charset.
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer);
                // A zero-length read adds nothing and the loop goes on.
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                // Reading stops at end of stream, where read returns -1.
                if (read < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            // On a read error, the text gathered so far is returned.
            e.printStackTrace();
        }
        return result.toString();
    }

    private static void checkELF() {
    }
}
