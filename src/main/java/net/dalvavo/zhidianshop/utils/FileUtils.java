/*
 * Keeps one text file, uuid.txt, in a "dalvavo" folder under the external storage root, with
 * methods to write it once, read it back and delete it. writeToXML creates the folder first, then
 * writes only when the file did not exist yet, so a stored value is never overwritten. To replace
 * the value, deleteFiles has to run before the next write. All paths come from the shared static
 * rootXMLPath.
 */
package net.dalvavo.zhidianshop.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
    //sd卡根目录
    public static String rootXMLPath = Environment.getExternalStorageDirectory().getPath() + "/dalvavo";

    /**
     * 向文件中写入内容
     *
     * @param string 要向文件写入的内容
     */
    public static boolean writeToXML(String string) {
        boolean status = false;
        FileUtils.createDirectory(rootXMLPath);
        File UUIDFile = new File(rootXMLPath + "/uuid.txt");
        try {
            // createNewFile returns false when the file already exists, so nothing is written and
            // the method returns false.
            status = UUIDFile.createNewFile();
            if (status) {
                FileOutputStream fos = new FileOutputStream(UUIDFile);
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
                try {
                    bw.write(string);
                } finally {
                    // Closing the buffered writer flushes it and also closes the wrapped file
                    // stream.
                    bw.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A file this call created but could not fill is removed, so a later call can write it.
            if (status) {
                UUIDFile.delete();
            }
            return false;
        }
        return status;
    }

    /**
     * 删除单个文件
     *
     * @return 单个文件删除成功返回true, 否则返回false
     */
    public static boolean deleteFiles() {
        File UUIDFile = new File(rootXMLPath + "/uuid.txt");
        if (UUIDFile.exists()) {
            Log.d("madong", "开始删除文件 ");
            return UUIDFile.delete();
        } else {
            Log.d("madong", "没有文件可以删除 ");
            return false;
        }
    }

    /**
     * Gives null only when reading fails; a missing file gives an empty string.
     */
    public static String StringreadFromXML() {
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        File uuidFile = new File(rootXMLPath + "/uuid.txt");
        if (uuidFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(uuidFile);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                try {
                    while ((line = br.readLine()) != null) {
                        // readLine strips line endings, so a file holding "ab\ncd" comes back as
                        // "abcd".
                        stringBuilder.append(line);
                    }
                } finally {
                    br.close();
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Can still happen if the file disappears between the exists check and opening it.
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return stringBuilder.toString();
    }

    public static void createDirectory(String fileDirectory) {
        File file = new File(fileDirectory);
        if (!file.exists()) {
            // mkdirs also creates missing parent folders; its result is ignored, so a failure only
            // shows when the file itself is created.
            file.mkdirs();
        }
    }
}
