/*
 * Turns a raw ResponseBody callback into a typed one: a subclass names T, the constructor captures
 * it by reflection, and onResponse parses the body as BaseModelBeans<T> with Gson. The envelope's
 * status picks the outcome: 500 shows a toast and calls onFailed, several codes only show an info
 * dialog, some of which offer an update or clear the stored user and exit, and any other status
 * passes the data to onSuccess. HTTP errors, body read errors and network failures also report
 * through onFailed. The stored user sits under "user" in the private "data" preferences that
 * LoginActivity writes.
 */
package net.dalvavo.zhidianshop.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.dalvavo.zhidianshop.alert.InfoDialog;
import net.dalvavo.zhidianshop.appupdate.UpdateDialog;
import net.dalvavo.zhidianshop.beans.ErrorBeans;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseBack<T> implements Callback<ResponseBody> {
    /**
     * The canonical Type of T, for example Foo for a subclass declared as BaseBack<Foo>; it
     * becomes the type argument Gson parses with.
     */
    public Type mType;
    private Toast toast;
    private Context context;
    /**
     * Static and reassigned by each constructor, so removeToken works on the "data" file of
     * whichever context was passed last.
     */
    private static SharedPreferences sp ;
    private InfoDialog.Builder infoDialog;
    private FragmentManager mFragmentManager;
    public BaseBack(Context context, FragmentManager mFragmentManager){
        this.context = context;
        this.mFragmentManager = mFragmentManager;
        // Requires a subclass that supplies T; otherwise getSuperclassTypeParameter throws and
        // construction fails.
        mType = getSuperclassTypeParameter(getClass());
        sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    protected abstract void onSuccess(T data);
    /**
     * Empty by default; status is the HTTP code, 500 for an application error, or 0 when no
     * response arrived.
     */
    protected void onFailed(int status,String message){};
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The toast shows the server's parsed error message or the exception text, but onFailed
        // gets the HTTP status line's message.
        if(!response.isSuccessful()){
            try {
                ToastShow(new Gson().fromJson(response.errorBody().string(), ErrorBeans.class).getMessage());
            } catch (IOException | RuntimeException e) {
                ToastShow(e.getMessage());
            }
            onFailed(response.code(), response.message());
            return;
        }
        try {
            String requestData = response.body().string();
            Log.d("lihua", "返回的数据: " + requestData);
            // With T = Foo this reads the body as BaseModelBeans<Foo>, so getData yields a Foo.
            BaseModelBeans beans = new Gson().fromJson(requestData, type(BaseModelBeans.class, mType));
            if(beans.getStatus() == 500){
                ToastShow(beans.getMessage());
                onFailed(500, beans.getMessage());
                return;
            }
            // For this code and the dialog codes below, the message is shown and neither onSuccess
            // nor onFailed runs, so the caller gets no callback.
            if(beans.getStatus() == 2011){
                infoDialog().setTitle("演示店铺")
                        .setMessage(beans.getMessage())
                        .setButton("确定", view -> {

                        }).create().show();
                return;
            }
            if(beans.getStatus() == 208){
                infoDialog().setTitle("演示店铺")
                        .setMessage(beans.getMessage())
                        .setButton("确定", view -> {

                        }).create().show();
                return;
            }
            if(beans.getStatus() == 209){
                infoDialog().setTitle("演示店铺")
                        .setMessage(beans.getMessage())
                        .setButton("确定", view -> {

                        }).create().show();
                return;
            }
            // The button opens UpdateDialog with the download URL and description from the
            // envelope, on the FragmentManager given at construction.
            if(beans.getStatus() == 112){
                infoDialog().setTitle("演示店铺")
                        .setMessage(beans.getMessage())
                        .setButton("立即更新", view -> {
                            new UpdateDialog(beans.getDownloadUrl(),beans.getUpdateDescribe()).show(mFragmentManager,"show");
                        }).create().show();
                return;
            }
            // Codes 1, 2091 and 3 end the session: the button deletes the stored user and, only if
            // that commit succeeds, ends the process.
            if(beans.getStatus() == 1){
                infoDialog().setTitle("演示店铺")
                        .setMessage(beans.getMessage())
                        .setButton("确定", view -> {
                            if (removeToken()) {
                                System.exit(0);
                            }
                        }).create().show();
                return;
            }
            if(beans.getStatus() == 2091){
                infoDialog().setTitle("演示店铺")
                        .setMessage(beans.getMessage())
                        .setButton("确定", view -> {
                            if (removeToken()) {
                                System.exit(0);
                            }
                        }).create().show();
                return;
            }
            if(beans.getStatus() == 203){
                infoDialog().setTitle("演示店铺")
                        .setMessage(beans.getMessage())
                        .setButton("确定", view -> {

                        }).create().show();
                return;
            }
            if(beans.getStatus() == 3){
                infoDialog().setTitle("演示店铺")
                        .setMessage(beans.getMessage())
                        .setButton("确定", view -> {
                            if (removeToken()) {
                                System.exit(0);
                            }
                        }).create().show();
                return;
            }
            // Unchecked cast; it holds because Gson built the data from mType.
            onSuccess((T) beans.getData());
        } catch (IOException e) {
            // Reading the body failed; the HTTP code of the otherwise successful response goes to
            // onFailed.
            ToastShow(e.getMessage());
            onFailed(response.code(), e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Status 0 marks a failure with no HTTP response at all.
        onFailed(0, t.getMessage());
        infoDialog().setTitle("演示店铺")
                .setMessage("网络连接失败")
                .setButton("确定", view -> {

                }).create().show();
    }
    /**
     * Builds a ParameterizedType by hand with no owner: type(BaseModelBeans.class, Foo) stands for
     * BaseModelBeans<Foo>, which Gson needs because the generic argument is erased at runtime.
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
    /**
     * Returns commit's result, true once the removal has been written.
     */
    public Boolean removeToken(){
       return  sp.edit().remove("user").commit();
    }
    public static Type getSuperclassTypeParameter(Class<?> subclass) {

        Type genericSuperclass = subclass.getGenericSuperclass();
        // A subclass declared without type arguments has a plain Class as its generic superclass,
        // leaving T unknown, so this throws.
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("数据解析失败.");
        }
        ParameterizedType parameterized = (ParameterizedType) genericSuperclass;
        // Takes the first type argument, T, and canonicalizes it into Gson's own Type form for use
        // inside type().
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
    public void ToastShow(String message){
        toast= Toast.makeText(context,message,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    /**
     * Created on first use and reused for every dialog this callback shows.
     */
    public InfoDialog.Builder infoDialog(){
        if (infoDialog==null){
            infoDialog = new InfoDialog.Builder(context);
        }
        return infoDialog;
    }
}
