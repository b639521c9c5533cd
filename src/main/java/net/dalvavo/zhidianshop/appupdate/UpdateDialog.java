/*
 * Shows an app update dialog with a description and a button; a tap downloads the APK through
 * DownloadUtil and then launches the system installer. Download progress is posted as a Message to
 * a Handler, which moves it onto the looper that created the fragment before it is written into
 * the progress bar. The URL and description are kept in the fragment's arguments Bundle, not only
 * in fields, so onCreateView can read them back after the framework recreates the fragment.
 * startInstall is static and picks a FileProvider content URI or the raw file URI depending on the
 * Android version.
 */
package net.dalvavo.zhidianshop.appupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;

public class UpdateDialog extends DialogFragment {
    private View view;
    private ProgressBar progressBar;
    private Button appUpdateBtn;
    private  String downloadUrl;
    private String apklocalPath;
    private TextView appUpdateDescribe;
    private String UpdateDescribeText;
    private ApiInterface apiInterface;

    /**
     * The fragment framework recreates fragments through this public no-argument constructor and
     * then restores the arguments Bundle, so it has to exist.
     */
    public UpdateDialog() {
    }

    public UpdateDialog(String download_url,String updateDescribeText) {
        this.downloadUrl = download_url;
        // Turns each literal backslash-n pair into a real line break, so "Fixes\\nFaster" shows on
        // two lines. A null description throws here.
        UpdateDescribeText = updateDescribeText.replace("\\n","\n");
        Bundle args = new Bundle();
        args.putString("downloadUrl", downloadUrl);
        args.putString("updateDescribe", UpdateDescribeText);
        setArguments(args);
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Download callbacks may arrive
     * on another thread, so progress is routed through here before the ProgressBar is touched.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            // Only what==1 carries progress. Its obj is the String made in UpdateProcess, parsed
            // back to an int here.
            if (msg.what==1){
                progressBar.setProgress(Integer.parseInt(String.valueOf(msg.obj)));
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        apiInterface = RetrofitUtilApi.getRetrofit().create(ApiInterface.class);
        downloadUrl = getArguments().getString("downloadUrl");
        UpdateDescribeText = getArguments().getString("updateDescribe");
        // The view is inflated only once, and later calls return the cached instance.
        if (view == null) {
            view = inflater.inflate(R.layout.app_update, container);
        }

        progressBar = view.findViewById(R.id.app_update_process);
        appUpdateBtn = view.findViewById(R.id.app_update_btn);
        appUpdateDescribe = view.findViewById(R.id.app_update_describe);

        appUpdateDescribe.setText(UpdateDescribeText);
        appUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadUtil downloadUtil = new DownloadUtil();
                downloadUtil.downloadFile(downloadUrl, new DownloadListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int currentLength) {
                        // The int is sent as a String because UpdateProcess takes one; the handler
                        // parses it back.
                        UpdateProcess(String.valueOf(currentLength));
                    }

                    @Override
                    public void onFinish(String localPath) {
                        apklocalPath = localPath;
                        //开始安装
                        try {
                            // getActivity() can be null once the fragment is detached. Any
                            // exception from the install call is printed instead of thrown.
                            startInstall(getActivity(), localPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });


            }
        });
        return view;
    }

    /**
     * Wraps the value in a what=1 Message so the Handler above updates the bar on its own looper.
     */
    private void UpdateProcess(String value ){
        Message message = new Message();
        message.what = 1;
        message.obj = value;
        handler.sendMessage(message);
    }

    /**
     * Uri.parse on a plain path such as "/data/x/app.apk" yields a URI whose getPath() is that
     * same path, which the API 24+ branch turns back into a File.
     */
    public static void startInstall(Context context, String filePath) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri apkPathUri = Uri.parse(filePath);
        if (apkPathUri!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                File file = new File(apkPathUri.getPath());
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);//在AndroidManifest中的android:authorities值
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // setFlags replaces all flags, so it must come before addFlags; the other order
                // would drop the read grant. NEW_TASK is needed because the context may not be an
                // Activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
                context.startActivity(install);
            } else {
                install.setDataAndType(apkPathUri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // A transparent window background hides the default dialog frame, so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

}
