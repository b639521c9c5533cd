/*
 * Declares the app's backend POST endpoints as a Retrofit interface. Every method returns
 * Call<ResponseBody>, leaving JSON parsing to a callback such as SubmitBaseBack. Methods marked
 * @FormUrlEncoded send their @Field values as a form body, while @Header values such as longitude
 * and latitude travel as HTTP headers; methods with neither send a POST with an empty body. Field
 * names need not match parameter names: reg sends smsCode as "yam". Every path starts with "/", so
 * Retrofit resolves it against the host root of the base URL, dropping any path the base URL has.
 */
package net.dalvavo.zhidianshop.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 功能描述 ：网络请求的接口
 */

public interface UserBinService {

    /**
     * Retrofit sends this as a URL-encoded form with username and password. The account argument
     * fills the field named "username", and a null argument is left out of the form.
     */
    @FormUrlEncoded
    @POST("/userlogin")
    Call<ResponseBody> login(@Field("username") String account,@Field("password") String password);
    /**注册
     *  @param username 用户名
     * @param smsCode  验证码
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("/userregister")
    public Call<ResponseBody> reg(@Field("username") String username,@Field("yam") String smsCode,@Field("password") String password,@Field("parentId") String parentId);

    /**
     * Only key goes in the form body; the coordinates are headers, sent as plain strings outside
     * the encoded form. The same split of a form key and coordinate headers recurs in
     * updateVideoAdvertisingSignNumber and UserTransfer. ResetUserPassword sends its username,
     * code and password only as headers.
     */
    @FormUrlEncoded
    @POST("/advertisingsign/addrewardAdvertisingSign")
    public Call<ResponseBody> AddRewardAdvertisingSign(@Field("key") String key, @Header("longitude") String longitude, @Header("latitude") String latitude);
    //发送验证码
    @FormUrlEncoded
    @POST("/sendTokenSms")
    public Call<ResponseBody> SendTokenSms(@Field("imgCode") String imgCode);
    /**
     * 更改用户实名信息
     *
     */
    @FormUrlEncoded
    @POST("/usersmupdate")
    public Call<ResponseBody> UserShiMingInfoUpdate(@Field("idcard") String idcard, @Field("name") String name);
    /**
     * 更改支付密码信息
     *
     */
    @FormUrlEncoded
    @POST("/userpaluserpalpassword")
    public Call<ResponseBody> UpdateUserpalpassword(@Field("smsCode") String smsCode, @Field("oldpassword") String oldpassword, @Field("palpassword") String palpassword);
    /**
     * 更改密码信息
     *
     */
    @FormUrlEncoded
    @POST("/updatepassword")
    public Call<ResponseBody> UpdateUserPassword(@Field("smsCode") String smsCode, @Field("oldpassword") String oldpassword, @Field("password") String password);
    /**
     * 重设密码信息
     *
     */
    @POST("/resetUserPassword")
    public Call<ResponseBody> ResetUserPassword(@Header("username") String username,@Header("smscode") String smscode,@Header("password") String password);
    /**
     *
     * 获取用户CREDIS列表
     *
     */
    @POST("/getUserCredisList")
    public Call<ResponseBody> getUserCredisList();
    /**
     *
     * 获取用户积分列表
     *
     */
    @POST("/getUserIntegralList")
    public Call<ResponseBody> getUserIntegralList();
    /**
     *
     * 获取用户内容数据
     *
     */
    @POST("/getUserContentData")
    public Call<ResponseBody> getUserContentData();
    /**
     *
     * 获取支付密码状态
     *
     */
    @POST("/getPalPasswordStarus")
    public Call<ResponseBody> getPalPasswordStarus();
    /**
     * 获取转账明细
     */
    @POST("/getTransferData")
    public Call<ResponseBody> getTransferData();
    /**
     * 获取任务中心数据
     */
    @POST("/getTaskCenterData")
    public Call<ResponseBody> getTaskCenterData();
    /**
     *
     * 获取用户团队信息
     *
     */
    @POST("/getUserTeam")
    public Call<ResponseBody> getUserTeamList();


    /**
     *
     * 获取用户实名信息
     *
     */
    @POST("/getusershiminginfo")
    public Call<ResponseBody> getUserSmInfo();
    /**
     *
     * 获取用户签到信息
     *
     */
    @POST("/getusernowsignnumber")
    public Call<ResponseBody> getUserNowSignNumber();

    /**
     * 更新视频广告签到次数
     */

    @FormUrlEncoded
    @POST("/advertisingsign/updateVideoAdvertisingSignNumber")
    public Call<ResponseBody> updateVideoAdvertisingSignNumber(@Field("key") String key,@Header("longitude") String longitude,@Header("latitude") String latitude);
    //转账
    @FormUrlEncoded
    @POST("/userTransfer")
    public Call<ResponseBody> UserTransfer(@Header("longitude") String longitude, @Header("latitude") String latitude,
            @Field("toUsername") String toname, @Field("num") String num, @Field("palpassword") String palpa, @Field("checkbox") String checkbox);
    //会员广告检测
    @POST("/advertisingsign/advertisingSignDangerDetection")
    public Call<ResponseBody> AdvertisingSignDangerDetection(@Header("longitude") String longitude,@Header("latitude") String latitude);

    /**
     * 阅读中心
     */
    //查询阅读间隔时间
    @POST("/reading/queryreadingInterval")
    public Call<ResponseBody> QueryCreditIntervalTime(@Header("longitude") String longitude, @Header("latitude") String latitude);
    //添加阅读记录
    @POST("/reading/addreadingLog")
    public Call<ResponseBody> addCreditLog(@Header("adkey") String adkey,@Header("longitude") String longitude, @Header("latitude") String latitude);


    /**
     * 每日任务
     */
    //查询每日任务间隔时间
    @POST("/dailytask/QueryDailyIntervalTime")
    public Call<ResponseBody> QueryDailyIntervalTime(@Header("longitude") String longitude, @Header("latitude") String latitude);
    //添加每日任务记录
    @POST("/dailytask/useradddailyTask")
    public Call<ResponseBody> UserAddDailyTask(@Header("adkey") String adkey,@Header("longitude") String longitude, @Header("latitude") String latitude);

    /**
     * 返回测试
     */
    @POST("/testdamo")
    public Call<ResponseBody> Testdemo();

}
