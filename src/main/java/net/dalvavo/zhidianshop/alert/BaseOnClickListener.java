/*
 * Callback pair for a dialog's confirm, carrying a diamond count, and cancel actions.
 */
package net.dalvavo.zhidianshop.alert;

public interface BaseOnClickListener {
    public void onConfirm(String diamondNum);
    public void onCancel();
}
