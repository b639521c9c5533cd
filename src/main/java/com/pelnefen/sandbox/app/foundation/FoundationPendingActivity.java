/*
 * Relays a launch request. The activity finishes itself at once, rebuilds the target intent and
 * user id from its own intent through StubActivityRecord, and forwards them to AppProcessManager
 * with result forwarding enabled.
 */
package com.pelnefen.sandbox.app.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelnefen.sandbox.app.ipc.AppProcessManager;
import com.pelnefen.sandbox.bean.StubActivityRecord;

public class FoundationPendingActivity extends Activity {

    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // finish() only schedules the close, so the code below still runs.
        finish();
        StubActivityRecord record = new StubActivityRecord(getIntent());
        Intent target = record.intent;
        if (target == null) {
            return;
        }
        target.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        AppProcessManager.get().startActivity(record.intent, record.userId);
    }
}
