/*
 * Common response shape, with T as the data payload's type. The fields have no setters, so JSON
 * deserialization alone fills them, and downloadUrl and updateDescribe are simply null in
 * responses that lack them.
 */
package net.dalvavo.zhidianshop.network;

/**
 * 接口统一返回: {status, message, data, downloadUrl, updateDescribe}
 */
public class BaseModelBeans<T> {
    private int status;
    private String message;
    private T data;
    private String downloadUrl;
    private String updateDescribe;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateDescribe() {
        return updateDescribe;
    }
}
