package com.pelnefen.sandbox.engine.listener;

import android.graphics.Bitmap;

/** Returning null keeps the default. */
public interface IShortcutInfoProvider {
    /**
     * Receives the default, so an implementation can adapt it or hand it back unchanged.
     */
    String getName(String defaultName);

    Bitmap getIcon(Bitmap defaultIcon);
}
