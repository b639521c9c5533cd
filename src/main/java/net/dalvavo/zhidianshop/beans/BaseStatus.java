package net.dalvavo.zhidianshop.beans;

/**
 * The Gson target for a status code and message; each stays 0 or null when the body omits it.
 */
public class BaseStatus {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
