/*
 * Opens a web task wall in a WebView with JavaScript, DOM storage and zoom turned on, passing the
 * intent extras username and deviceInfo in the page address. If either extra is missing or empty,
 * a dialog is shown and nothing is loaded. File picks from the page go through
 * OpenFileWebChromeClient, and onActivityResult turns the picked content Uri into a file Uri with
 * MediaUtility, hands it to whichever callback the client stored, then clears both callbacks.
 */
package net.dalvavo.zhidianshop.renwu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;

public class TaskWallActivity extends BaseActivity {

    private WebView task_wall_webview;
    private String username;
    private String deviceInfo;
    /**
     * Built at field init with this activity; onActivityResult reads and clears the callbacks it
     * stores when the page opens a file chooser.
     */
    public OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_wall);
        task_wall_webview = findViewById(R.id.task_wall_webview);
        //获取webView设置
        WebSettings settings = task_wall_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Attached before loadUrl, so file-chooser requests from the page reach this client.
        task_wall_webview.setWebChromeClient(mOpenFileWebChromeClient);
        // A missing or empty extra shows the dialog and returns; the activity stays open with a
        // blank WebView.
        if (TextUtils.isEmpty(getIntent().getStringExtra("username"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("用户信息获取失败");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
            return;
        }
        if (TextUtils.isEmpty(getIntent().getStringExtra("deviceInfo"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("设备息获取失败");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
            return;
        }
        // Read only after both checks pass, so both fields are non-empty when the address is
        // built.
        username = getIntent().getStringExtra("username");
        deviceInfo = getIntent().getStringExtra("deviceInfo");
        // Both values are encoded before they are appended to the query string.
        String url = "https://prod.rrhn.com/#/?appKey=YOUR_APP_KEY&mediumUid=" + Uri.encode(username) + "&device=android&deviceInfo=" + Uri.encode(deviceInfo);
        task_wall_webview.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the picker's request code is handled; other results are ignored here.
        if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                // A null intent or a result other than RESULT_OK yields null, which the callback
                // receives as a cancelled pick.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    // The content Uri is turned into a file path and rebuilt as a file Uri before
                    // it is passed to the page.
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    // The array-form callback gets one picked file wrapped in a single-element
                    // array.
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared after each result, so a later pick cannot deliver to a
            // stale callback.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }
}
