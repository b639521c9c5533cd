/*
 * Response of the login call: status, message and the token plus username in data. There are no
 * setters, so the fields are filled only by JSON deserialization.
 */
package net.dalvavo.zhidianshop.login;

public class LoginBeans {
    private int status;
    private String message;
    private LoginDataBeans data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginDataBeans getData() {
        return data;
    }
}
