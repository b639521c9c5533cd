package com.pelnefen.sandbox.container;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

/**
 * {@link ContentProvider} with no data of its own. Its only real operation is
 * {@link #call(String, String, Bundle)}: for {@link #METHOD_ACQUIRE_SERVICE} it
 * replies with {@link #EXTRA_ENGINE_BINDER} (the engine binder) and
 * {@link #EXTRA_ENGINE_PID} (this process's id).
 */
public final class HostProvider extends ContentProvider {

    /** Action verb for the {@link #call(String, String, Bundle)} pull channel. */
    public static final String METHOD_ACQUIRE_SERVICE = "__LSB_acquire_service";

    /** Bundle key in the reply that carries the engine's {@link android.os.IBinder}. */
    public static final String EXTRA_ENGINE_BINDER = "__LSB_binder";

    /** Bundle key in the reply with the engine's process id. */
    public static final String EXTRA_ENGINE_PID = "__LSB_engine_pid";

    @Override
    public boolean onCreate() {
        // Returning true reports a successful load; there is no state to set up.
        return true;
    }

    /**
     * No table backs this provider: insert and query return null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) { return null; }
    @Override
    public String getType(Uri uri) { return null; }
    /**
     * delete and update always report 0 rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) { return 0; }

    /**
     * Pull-mode binder acquisition. Replies with the engine binder and process id
     * for {@link #METHOD_ACQUIRE_SERVICE}; any other method gets {@code null}.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Putting the constant on the left means a null method yields a null reply instead of
        // throwing.
        if (METHOD_ACQUIRE_SERVICE.equals(method)) {
            Bundle reply = new Bundle();
            reply.putBinder(EXTRA_ENGINE_BINDER, ProcessUtils.getBinder());
            // This is the pid of the process hosting this provider.
            reply.putInt(EXTRA_ENGINE_PID, Process.myPid());
            return reply;
        }
        return null;
    }
}
