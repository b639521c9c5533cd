/*
 * Content provider with no stored data whose only working operation is call. For
 * METHOD_ACQUIRE_SERVICE, call returns a Bundle holding the binder from ProcessUtils.getBinder()
 * under EXTRA_ENGINE_BINDER and this process's id under EXTRA_ENGINE_PID.
 */
package com.pelnefen.sandbox.container;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

public final class ServiceProvider extends ContentProvider {

    public static final String METHOD_ACQUIRE_SERVICE = "__LSB_acquire_service";
    public static final String EXTRA_ENGINE_BINDER = "__LSB_binder";
    public static final String EXTRA_ENGINE_PID = "__LSB_engine_pid";

    @Override
    public boolean onCreate() {
        // Returns true so the provider counts as loaded; nothing needs initializing.
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) { return null; }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) { return 0; }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // equals is called on the constant, so a null method name does not throw.
        if (METHOD_ACQUIRE_SERVICE.equals(method)) {
            Bundle reply = new Bundle();
            reply.putBinder(EXTRA_ENGINE_BINDER, ProcessUtils.getBinder());
            reply.putInt(EXTRA_ENGINE_PID, Process.myPid());
            return reply;
        }
        // Any other method name, null included, gets a null reply.
        return null;
    }
}
