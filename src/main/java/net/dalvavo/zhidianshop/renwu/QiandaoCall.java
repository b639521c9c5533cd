/*
 * Single-method callback that hands one String, jifen, to whoever implements it.
 */
package net.dalvavo.zhidianshop.renwu;

public interface QiandaoCall {
    void call(String jifen);
}
