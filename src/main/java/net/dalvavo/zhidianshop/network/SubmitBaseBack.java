/*
 * Handles a Retrofit reply for a subclass that fixes the type T. The constructor resolves T from
 * the subclass's generic superclass. onResponse parses the body as BaseModelBeans<T> and branches
 * on its status: some statuses open an info dialog, 200 passes the data to onSuccess, and any
 * other status shows a toast. Non-2xx replies and transport failures are reported by toast or
 * dialog, and every path closes the loading dialog made in the constructor.
 */
package net.dalvavo.zhidianshop.network;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.dalvavo.zhidianshop.alert.InfoDialog;
import net.dalvavo.zhidianshop.appupdate.UpdateDialog;
import net.dalvavo.zhidianshop.beans.ErrorBeans;
import net.dalvavo.zhidianshop.dialog.LoadDialogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能描述 ：网络请求的数据回调处理和统一处理
 */

public  abstract  class SubmitBaseBack<T> implements Callback<ResponseBody> {
    public Type mType;
    private Context context;
    private Toast toast;
    private Dialog loadingDialog;
    /**
     * Static, so all instances share it and each constructor reassigns it; removeToken edits it.
     */
    private   static SharedPreferences sp;
    private FragmentManager mFragmentManager;
    public SubmitBaseBack(Context context ,FragmentManager fragmentManager) {
        this.context = context;
        this.mFragmentManager = fragmentManager;
        // Needs a subclass that fixes T, such as new SubmitBaseBack<User>(ctx, fm) {}; otherwise
        // this throws.
        mType =  getSuperclassTypeParameter(getClass());
        sp = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        loadingDialog = LoadDialogUtils.createLoadingDialog(context, "提交中......");
    }
    protected abstract void onSuccess(T mData);
    /**
     * 失败时的回调
     *
     * @param code
     * @param msg
     */
    protected void onFailed(int code, String msg) {
    }


    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            if (response.isSuccessful()) {
                try {
                    String json = response.body().string();
                    Log.d("devlog", "返回的原始数据: " + json);
                    // Parsing as BaseModelBeans<T> instead of the raw class lets Gson build
                    // getData() as a T, which the cast before onSuccess relies on.
                    BaseModelBeans modelBeans = new Gson().fromJson(json, type(BaseModelBeans.class, mType));
                    // Status 112 offers an update: its button shows an UpdateDialog with the
                    // reply's download URL and description, through the constructor's fragment
                    // manager.
                    if (modelBeans.getStatus() == 112) {
                        infoDialog().setTitle("支点数字商城").setMessage(modelBeans.getMessage()).setButton("立即更新", v -> new UpdateDialog(modelBeans.getDownloadUrl(), modelBeans.getUpdateDescribe()).show(mFragmentManager, "show")).create().show();
                    } else if (modelBeans.getStatus() == 1) {
                        infoDialog().setTitle("支点数字商城").setMessage(modelBeans.getMessage()).setButton("确定", v -> {
                            // commit() writes synchronously and returns true only on success, so
                            // the process exits only once the "user" entry is removed; status 3
                            // below does the same.
                            if (removeToken()) {
                                System.exit(0);
                            }
                        }).create().show();
                    } else if (modelBeans.getStatus() == 208) {
                        infoDialog().setTitle("支点数字商城").setMessage(modelBeans.getMessage()).setButton("确定", v -> {

                        }).create().show();
                    } else if (modelBeans.getStatus() == 209) {
                        infoDialog().setTitle("支点数字商城").setMessage(modelBeans.getMessage()).setButton("确定", v -> {

                        }).create().show();
                    }else if (modelBeans.getStatus() == 3) {
                        infoDialog().setTitle("支点数字商城").setMessage(modelBeans.getMessage()).setButton("确定", v -> {
                            if (removeToken()) {
                                System.exit(0);
                            }
                        }).create().show();
                    } else if (modelBeans.getStatus() == 200) {
                        // onSuccess runs 1.5 seconds later on the main looper, which stays free meanwhile.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            LoadDialogUtils.closeDialog(loadingDialog);
                            onSuccess((T) modelBeans.getData());
                        }, 1500);
                    } else {
                        ToastShow(modelBeans.getMessage());
                    }
                } catch (IOException e) {
                    ToastShow( e.getMessage());
                } finally {
                    //关闭ProgressDialog
                    LoadDialogUtils.closeDialog(loadingDialog);
                }

            } else {

                try {
                    Gson gson = new Gson();
                    // Non-2xx replies are parsed as ErrorBeans, and only the message is shown; a body
                    // that is not that JSON shows the parse error's message.
                    ToastShow(gson.fromJson(response.errorBody().string(), ErrorBeans.class).getMessage());
                } catch (IOException | RuntimeException e) {
                    ToastShow(e.getMessage());
                } finally {
                    //关闭ProgressDialog
                    LoadDialogUtils.closeDialog(loadingDialog);
                }
            }
        }

    /**
     * Builds a minimal ParameterizedType: raw BaseModelBeans with args {User} reads to Gson as
     * BaseModelBeans<User>, and the null owner marks it as not nested.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }
            public Type[] getActualTypeArguments() {

                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    public Boolean removeToken() {
        return sp.edit().remove("user").commit();
    }
    /**
     * For class X extends SubmitBaseBack<User>, this returns User. A raw superclass comes back as
     * a plain Class and is rejected, and only the first type argument is read.
     */
    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public void ToastShow(String message) {
        // Each call builds a new centered short toast and overwrites the stored reference.
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private InfoDialog.Builder infoDialog;

    /**
     * Creates the builder once and returns it on every later call, so each dialog sets its title,
     * message and button on the same shared builder.
     */
    public InfoDialog.Builder infoDialog() {
        if (infoDialog == null) {
            infoDialog = new InfoDialog.Builder(context);
        }
        return infoDialog;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        //关闭ProgressDialog
       LoadDialogUtils.closeDialog(loadingDialog);

        // The message is fixed, so the Throwable's details are never shown.
        infoDialog().setTitle("支点数字商城").setMessage("网络连接失败！稍后重试.....").setButton("确定", v -> {

        }).create().show();

    }
}
