/*
 * A subclass of the support FileProvider that adds no behaviour of its own.
 */
package com.pelnefen.sandbox.cpl;

import android.support.v4.content.FileProvider;

public class YwFileProvider extends FileProvider{
}
