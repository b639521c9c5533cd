/*
 * Callbacks reporting an update download's start, progress, finish with local path, or failure.
 */
package net.dalvavo.zhidianshop.appupdate;

public interface DownloadListener {
    void onProgress(int currentLength);
    void onFinish(String localPath);
    void onFailure();
    void onStart();
}
