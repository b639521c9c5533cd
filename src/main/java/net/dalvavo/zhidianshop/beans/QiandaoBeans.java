/*
 * A class with no fields, so deserializing into it keeps nothing from the response.
 */
package net.dalvavo.zhidianshop.beans;

public class QiandaoBeans {
}
