package com.galrenex.leto.game.base.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Leto game SDK's floating download indicator type. */
public abstract class BaseDownloadFloat extends FrameLayout {
    public BaseDownloadFloat(Context context) {
        super(context);
    }
}
