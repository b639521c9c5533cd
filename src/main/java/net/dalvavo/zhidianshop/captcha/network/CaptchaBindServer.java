package net.dalvavo.zhidianshop.captcha.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 滑块验证通过后发送短信验证码,返回data "1"表示已发送
 */
public interface CaptchaBindServer {
    // 未登录: 发送到指定手机号
    @FormUrlEncoded
    @POST("/captchaSendSmsCode")
    Call<ResponseBody> CaptchaSendSmsCode(@Field("phone") String phone, @Field("captchaToken") String captchaToken);

    // 已登录: 发送到token对应用户的手机号
    @FormUrlEncoded
    @POST("/captchaTokenSendSmsCode")
    Call<ResponseBody> CaptchaTokenSendSmsCode(@Field("captchaToken") String captchaToken);
}
