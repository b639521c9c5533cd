/*
 * Holds the base addresses; BASE_URL is the root that RetrofitUtilApi gives Retrofit.
 */
package net.dalvavo.zhidianshop.network;

public class BaseApi {
    public static final String BASE_URL = "https://api.shop.example:8088";
    public static final String BASE_CAPTCHA_URL = "https://api.captcha.example:8090";

    public static final String BASE_INVITATION = "http://reg.shop.example?invitation=";
}
