/*
 * Relays a service start. Each start command reads the wrapped intent from "__LSB_intent" and the
 * user id from "__LSB_uid" (0 if absent), passes them to AppProcessManager.startService, then
 * stops itself.
 */
package com.pelnefen.sandbox.app.foundation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelnefen.sandbox.app.ipc.AppProcessManager;

public class FoundationPendingService extends Service {

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Intent target = intent.getParcelableExtra("__LSB_intent");
            int userId = intent.getIntExtra("__LSB_uid", 0);
            if (target != null) {
                AppProcessManager.get().startService(null, target, null, userId);
            }
        }
        stopSelf();
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so no
        // relay is repeated with a null intent.
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
