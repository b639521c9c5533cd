package com.pelnefen.sandbox.bean;

import android.content.Intent;

/**
 * Unwraps the guest intent a stub or shortcut intent carries: "__LSB_intent", or its URI form
 * "__LSB_uri" (shortcuts keep only that one from N MR1 on), and the user in "__LSB_uid".
 */
public class StubActivityRecord {
    public Intent intent;
    public int userId;

    public StubActivityRecord(Intent stub) {
        // A parcelled intent wins. The URI is parsed only when no intent extra is present.
        intent = stub.getParcelableExtra("__LSB_intent");
        String uri = stub.getStringExtra("__LSB_uri");
        if (intent == null && uri != null) {
            // A malformed URI leaves intent null.
            try {
                intent = Intent.parseUri(uri, 0);
            } catch (Exception ignored) {
            }
        }
        // User 0 when the extra is absent.
        userId = stub.getIntExtra("__LSB_uid", 0);
    }
}
