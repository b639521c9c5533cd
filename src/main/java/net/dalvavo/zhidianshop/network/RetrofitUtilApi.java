/*
 * Builds the single Retrofit instance that services are created from, against BaseApi.BASE_URL
 * with Gson conversion, RxJava2 call adapters and one-minute timeouts. An interceptor adds device,
 * token, version, package, LAN IP and MAC headers to each request. It reads context and deviceId
 * from static fields that only the constructor sets, so an instance must exist before the first
 * request runs. The token comes from the "user" JSON that LoginActivity stores.
 */
package net.dalvavo.zhidianshop.network;

import android.content.Context;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.dalvavo.zhidianshop.login.LoginDataBeans;
import net.dalvavo.zhidianshop.utils.IpUtils;
import net.dalvavo.zhidianshop.utils.VersionUtil;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtilApi {
   private static OkHttpClient.Builder httpclient = new OkHttpClient.Builder();
   private static Context context;
   private static String deviceId;
   private static Retrofit retrofit;
    /**
     * Exists only to fill the static fields; the headers use whichever values were set last.
     */
    public RetrofitUtilApi(Context context,String deviceId){
        this.context = context;
        this.deviceId = deviceId;
    }
    public static Retrofit getRetrofit(){
        // The client and its header interceptor are built once, with the shared Retrofit.
        if(retrofit != null) {
            return retrofit;
        }
        httpclient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Header values are read per request, so a token stored after login is sent on the
                // next call without rebuilding the client.
                Request request = chain.request();
                request= request.newBuilder()
                        .addHeader("deviceId",deviceId)
                        .addHeader("token",getToken())
                        .addHeader("version", VersionUtil.getAppVersionName(context))
                        .addHeader("pkg",context.getPackageName())
                        .addHeader("lanIp", IpUtils.getIpAddress() )
                        .addHeader("macAddr", IpUtils.getNewMac(deviceId))
                        .method(request.method(),request.body()).build();
                return chain.proceed(request);
            }
        });
        //设置超时
        httpclient.readTimeout(1, TimeUnit.MINUTES);
        httpclient.connectTimeout(1, TimeUnit.MINUTES);
        httpclient.writeTimeout(1, TimeUnit.MINUTES);
        OkHttpClient client = httpclient.build();

        if(retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BaseApi.BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }
    private static String getToken() {
        // A missing key yields "0", which is not a JSON object, so parsing throws and the catch
        // returns "0"; a null parse result reaches the catch through the getToken call.
        String data = context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("user","0");
        try {
            LoginDataBeans requestBody = new Gson().fromJson(data,LoginDataBeans.class);
            // A stored user without a token sends "0", as a logged-out one does: OkHttp rejects a null header.
            return requestBody.getToken() == null ? "0" : requestBody.getToken();
        }catch (Exception e){
           return "0";
        }
    }
}
