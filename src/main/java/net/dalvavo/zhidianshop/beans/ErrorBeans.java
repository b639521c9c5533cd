/*
 * A parsed error body; getMessage returns null when the body has no message.
 */
package net.dalvavo.zhidianshop.beans;

// 非2xx响应体 {"message":...}
public class ErrorBeans {
    private String message;

    public String getMessage() {
        return message;
    }
}
