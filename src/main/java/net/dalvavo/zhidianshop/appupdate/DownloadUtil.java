/*
 * Each call starts a new thread that fetches the URL through the Retrofit download endpoint and
 * streams the body to a fixed file. Along the way it reports start, progress, and then finish or
 * failure to the listener. A non-success response or an empty body ends in onFailure before any
 * file is written.
 */
package net.dalvavo.zhidianshop.appupdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.utils.FileUtils;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 下载安装包到 <外部存储>/dalvavo/apk/,在子线程中回调进度(0-100)
 */
public class DownloadUtil {

    public void downloadFile(final String url, final DownloadListener listener) {
        new Thread(() -> {
            listener.onStart();
            // Because the file name is fixed, each download overwrites the last one, and two
            // downloads running at once write the same file.
            File file = new File(FileUtils.rootXMLPath + "/apk", "zhidianshop.apk");
            try {
                Response<ResponseBody> response = RetrofitUtilApi.getRetrofit().create(ApiInterface.class).downloadFile(url).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.onFailure();
                    return;
                }
                FileUtils.createDirectory(file.getParent());
                long total = body.contentLength();
                long done = 0;
                // Starting at -1 makes the first chunk report progress, even when that progress is
                // 0.
                int percent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is an integer percent, reported only when it changes. With a
                        // total of 2000 and 1000 bytes done it is 50. When the length is unknown,
                        // contentLength returns -1 and progress stays 0.
                        int p = total > 0 ? (int) (done * 100 / total) : 0;
                        if (p != percent) {
                            percent = p;
                            listener.onProgress(p);
                        }
                    }
                }
                // A body that is cut short is treated as a failure only when its length is known.
                if (total > 0 && done != total) {
                    throw new java.io.IOException("incomplete download");
                }
                // Makes listeners see 100 before onFinish, even when the length was unknown.
                if (percent != 100) {
                    listener.onProgress(100);
                }
                listener.onFinish(file.getAbsolutePath());
            } catch (Exception e) {
                // The partial file is deleted so that it is not left behind as if it were a
                // complete package.
                file.delete();
                listener.onFailure();
            }
        }).start();
    }
}
