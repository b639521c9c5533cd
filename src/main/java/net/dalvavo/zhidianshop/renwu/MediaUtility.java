/*
 * Tries each way to a path in turn and returns the first that works: the path of a file Uri, a
 * readable _data column value, a copy in the cache directory, and finally the Uri's own path.
 */
package net.dalvavo.zhidianshop.renwu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri转本地文件路径: file直接取路径,content先查_data列,没有则复制到缓存目录
 */
public class MediaUtility {

    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds a path, so no resolver query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A column value the app cannot read falls through to copying the content.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // 没有_data列
        }
        // The timestamp in the name makes every copy a new file. Nothing here deletes these
        // copies.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            // If copying fails, the Uri's raw path is returned, and it may not name a readable
            // file.
            return uri.getPath();
        }
    }
}
