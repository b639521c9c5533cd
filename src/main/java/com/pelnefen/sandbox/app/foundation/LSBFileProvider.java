/*
 * Serves files under the app's data directory whose names start with "enc_" in decrypted form. The
 * file's text goes through an optional decrypt method loaded by reflection, the result is written
 * to a cache copy, and a feeder thread streams that copy into a pipe whose read end goes back to
 * the client. Any other name falls through to normal FileProvider handling. Cache copies older
 * than a day are purged on each encrypted open. The reflected class and method are held in static
 * fields shared by all instances.
 */
package com.pelnefen.sandbox.app.foundation;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pelnefen.sandbox.tools.FileTools;
import com.pelnefen.sandbox.tools.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class LSBFileProvider extends FileProvider {
    private static final String LETO_CLASS_NAME = "com.ledong.lib.leto.Leto";
    private static Class letoClass = null;
    private static Method letoDecryptMethod = null;
    /**
     * Names the cache copies and also identifies them when stale ones are purged.
     */
    private static final String DECRYPT_PREFIX = "__leto_dec_";


    // Copies the input stream into the write end of a pipe.
    static class PipeFeederThread extends Thread{
        InputStream  input;
        OutputStream output;
        PipeFeederThread(InputStream input, OutputStream output) {
            this.input = input;
            this.output = output;
        }

        @Override
        public void run() {
            // Copies in 8 KiB chunks. read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[8192];
            int n = 0;

            try {
                while (0 < (n = input.read(buffer))) {
                    output.write(buffer, 0, n);
                }
                // Closing the AutoCloseOutputStream closes the pipe's write end, which gives the
                // reader end-of-file. The finally block closes both again quietly, so an early
                // IOException still releases both ends.
                input.close();
                output.flush();
                output.close();
            } catch (IOException e) {
                Logger.error("PipeFeederThread: Data transfer failed: %s", e.getLocalizedMessage());
            } finally {
                closeQuietly(input);
                closeQuietly(output);
            }
        }
    }
    private void loadLetoDecryptMethod() {
        try {
            // If Class.forName fails, both fields stay null and the lookup is retried on the next
            // call. If only the method lookup fails, letoClass is set and the method stays null
            // from then on.
            if (letoClass == null) {
                letoClass = Class.forName(LETO_CLASS_NAME);
                letoDecryptMethod = letoClass.getDeclaredMethod("letoDecrypt", String.class);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        // new File(parent, child) joins the two even when the child starts with a slash, so
        // "/files/enc_a" maps to dataDir/files/enc_a.
        File dataDir = this.getContext().getDataDir();
        File file = new File(dataDir, path);
        // Encrypted files are decrypted into the cache and served through a pipe.
        if (file.getName().startsWith("enc_")) {
            // A path such as "/../other/enc_a" canonicalises outside dataDir and is rejected
            // before anything is read.
            if (!isInsideDirectory(dataDir, file)) {
                throw new FileNotFoundException(path);
            }
            deleteStaleCacheFiles();
            ParcelFileDescriptor[] pfd = null;

            try {
                pfd = ParcelFileDescriptor.createReliablePipe();
            } catch (IOException e) {
                Logger.error("Error creating pipe: %s", e.getLocalizedMessage());
            }

            // Only read modes are served. For any other mode both pipe ends are closed and null is
            // returned.
            if (mode.contains("r")) {
                InputStream stream = openDecryptedStream(file);
                if (stream == null) {
                    closeQuietly(pfd[0]);
                    closeQuietly(pfd[1]);
                    throw new FileNotFoundException(path);
                }
                // The feeder thread owns the write end, and the caller receives the read end.
                new PipeFeederThread(stream, new ParcelFileDescriptor.AutoCloseOutputStream(pfd[1])).start();
                return pfd[0];
            } else {
                closeQuietly(pfd[0]);
                closeQuietly(pfd[1]);
                return null;
            }
        }
        return super.openFile(uri, mode);
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    private static boolean isInsideDirectory(File base, File file) throws FileNotFoundException {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling such as "/d/app2" from matching the base
            // "/d/app".
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            throw new FileNotFoundException(file.getPath());
        }
    }

    private void deleteStaleCacheFiles() {
        try {
            File[] files = this.getContext().getCacheDir().listFiles((f) -> {
                return isStaleDecryptedFile(f);
            });
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }

    }

    // Decrypted copies older than one day.
    private static boolean isStaleDecryptedFile(File f) {
        // DAY_IN_MILLIS is 86,400,000. A copy modified 25 hours ago (90,000,000 ms) is stale,
        // while one modified 23 hours ago is kept.
        return f.getName().startsWith(DECRYPT_PREFIX) && System.currentTimeMillis() - f.lastModified() > DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Transforms whatever string it receives; here that is file contents. A failure, a missing
     * method or an empty result leaves the input unchanged. invoke with a null target requires the
     * method to be static.
     */
    private String decryptPath(String path) {
        try {
            loadLetoDecryptMethod();
            if (letoDecryptMethod != null) {
                String decrypted = (String) letoDecryptMethod.invoke(null, path);
                if (!TextUtils.isEmpty(decrypted)) {
                    path = decrypted;
                }
            }
        } catch (Throwable e) {
        }
        return path;
    }

    private InputStream openDecryptedStream(File file) {
        try {
            // The whole file is read into memory as UTF-8 text. Any failure returns null, which
            // openFile turns into FileNotFoundException.
            String content = FileTools.readContent(file, "utf-8");
            String decrypted = this.decryptPath(content);
            byte[] bytes = decrypted.getBytes(StandardCharsets.UTF_8);
            // The copy is named after the source file, so reopening the same file overwrites it
            // and refreshes its timestamp.
            File cacheFile = new File(this.getContext().getCacheDir(), DECRYPT_PREFIX + file.getName());
            FileTools.writeToFile(bytes, cacheFile);
            return new FileInputStream(cacheFile);
        } catch (Throwable e) {
            return null;
        }
    }
}
