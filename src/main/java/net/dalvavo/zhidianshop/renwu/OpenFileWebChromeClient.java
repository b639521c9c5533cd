/*
 * Stores the WebView's file-pick callback in a public field and opens a system chooser for any
 * openable file. The result comes back to the activity's onActivityResult with
 * REQUEST_FILE_PICKER, and that code must deliver it to whichever of the two callback fields was
 * set.
 */
package net.dalvavo.zhidianshop.renwu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选择文件: 保存回调并打开文件选择(requestCode 1),结果在TaskWallActivity.onActivityResult中返回
 */
public class OpenFileWebChromeClient extends WebChromeClient {
    public static final int REQUEST_FILE_PICKER = 1;
    /**
     * Single-Uri callback, set only by the older openFileChooser path.
     */
    public ValueCallback<Uri> mFilePathCallback;
    /**
     * Array callback, set only by onShowFileChooser.
     */
    public ValueCallback<Uri[]> mFilePathCallbacks;
    private final Activity activity;

    public OpenFileWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    // Android 4.1-4.4 WebView调用的隐藏方法
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        mFilePathCallback = filePathCallback;
        openChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mFilePathCallbacks = filePathCallback;
        openChooser();
        // Returning true tells the WebView that filePathCallback will be invoked later, from the
        // activity result.
        return true;
    }

    private void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted: the accept types in fileChooserParams are not applied.
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE_PICKER);
    }
}
