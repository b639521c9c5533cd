/*
 * Package-private callback through which a page hands back one string.
 */
package net.dalvavo.zhidianshop.ui.navbottom;

// 页面回调方法
interface PageCallBack {
    void  setcallBack(String string);
}
