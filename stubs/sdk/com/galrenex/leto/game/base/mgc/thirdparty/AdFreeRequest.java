package com.galrenex.leto.game.base.mgc.thirdparty;

/** Stand-in for the Leto game SDK's ad-free request (handed to ILetoAdFreeCallBack). */
public class AdFreeRequest {
}
