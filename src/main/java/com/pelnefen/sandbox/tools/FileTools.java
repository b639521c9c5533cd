/*
 * Static file helpers: recursive size totals and deletion of directory trees, a readable size
 * label, and whole-file read, write and copy through streams that try-with-resources closes.
 * getFileSize and deleteDir both walk a directory's children before finishing with the directory
 * itself. readContent decodes exactly the bytes readBytes returns.
 */
package com.pelnefen.sandbox.tools;

import android.system.Os;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileTools {

    public static void chmod(String path, int mode) throws Exception {
        // The mode bits go straight to the platform call, for example octal 0755, and a failure
        // surfaces as the thrown exception.
        Os.chmod(path, mode);
    }

    /** Size of a file, or of everything under a directory. */
    public static long getFileSize(File file) {
        // A null or missing file counts as 0 bytes, and so does a child that vanishes during the
        // walk.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then adds nothing to the
        // total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String getSizeString(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or GB is reached; for example, 1536 gives
        // 1.5 KB, and 5 TB stays in GB as 5120.0 GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Below 1024 the raw count is printed, as in 512 B. Locale.ENGLISH keeps the decimal
        // separator a dot on every device.
        return unit == 0 ? bytes + " B" : String.format(Locale.ENGLISH, "%.1f %s", size, units[unit]);
    }

    public static byte[] readBytes(File file) throws IOException {
        // The buffer is sized once from the length, and the loop is needed because a single read
        // may return fewer bytes than asked.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                // If the file shrank while being read, the tail stays zero-filled and the
                // full-size array is still returned.
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return bytes;
    }

    public static String readContent(File file, String charset) throws IOException {
        return new String(readBytes(file), charset);
    }

    public static void writeToFile(byte[] bytes, File file) throws IOException {
        // FileOutputStream creates or truncates the file, and its parent directory must already
        // exist.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read stops returning bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    public static void deleteDir(File file) {
        // Children are removed first because a directory must be empty before it can be deleted.
        // For a plain file listFiles is null, so only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
