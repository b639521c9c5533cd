/*
 * Callback contract that hands an Android context and an AdFreeRequest to the implementer.
 */
package com.galrenex.leto.game.base.listener;

import android.content.Context;

import com.galrenex.leto.game.base.mgc.thirdparty.AdFreeRequest;

public interface ILetoAdFreeCallBack {
    void onAdFreeRequest(Context context, AdFreeRequest request);
}
