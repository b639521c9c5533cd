package net.dalvavo.zhidianshop;

/**
 * A process-wide mutable holder; userId stays null until something assigns it.
 */
public class Common {
    // 每次启动生成的媒体用户ID(MyApplication.createRandom)
    public static String userId;
}
