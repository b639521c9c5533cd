/*
 * Callbacks the image-code dialog fires: Confirm after server acceptance, cancel on close.
 */
package net.dalvavo.zhidianshop.imgcode;

public interface ImgDialogCallbackInterface {

    void Confirm(String msg);
    void cancel(String msg);
}
