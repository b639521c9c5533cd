/*
 * Serves as a content provider whose only working entry point is call(). A request named
 * "__LSB_fork_client" waits on the engine's init lock, hands the caller's binder and vuid to the
 * process-wide AppForkManager, and replies with that manager's own binder and this process's pid.
 * The lock enforces the one ordering rule: attach runs only after initialisation. The data methods
 * do nothing and return 0 or null. The hundred nested DummyN subclasses add no code, so each is a
 * separately named class with exactly this behaviour.
 */
package com.pelnefen.sandbox.app.foundation;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.IBinder;

import com.pelnefen.sandbox.app.AppForkManager;
import com.pelnefen.sandbox.engine.LSBEngine;

/**
 * Hands out the client binder of this process to the sandbox host.
 */
public class FoundationContentProvider extends ContentProvider {

    /**
     * Dispatches on the method name alone and ignores arg. Any other name yields null, so the
     * caller gets no bundle rather than an error.
     */
    public Bundle call(String method, String arg, Bundle extras) {
        if ("__LSB_fork_client".equals(method)) {
            return handleForkRequest(extras);
        }
        return null;
    }

    /**
     * Runs on the calling binder thread. A caller that arrives before the engine has finished
     * starting is held here rather than refused.
     */
    private Bundle handleForkRequest(Bundle extras) {
        // The lock may be null, in which case there is no wait. When it is present, block()
        // returns only once the lock has been opened, and returns at once on every later call
        // while it stays open.
        ConditionVariable initLock = LSBEngine.get().getInitLock();
        if (initLock != null) {
            initLock.block();
        }
        // extras must be non-null. A missing binder reads as null and a missing vuid as 0, and
        // both are passed on unchecked.
        IBinder binder = extras.getBinder("__LSB_binder");
        int vuid = extras.getInt("__LSB_vuid");
        AppForkManager forkManager = AppForkManager.get();
        // AppForkManager.get() returns one shared manager, so every fork request in this process
        // attaches to the same object.
        forkManager.attach(binder, vuid);
        Bundle result = new Bundle();
        // The reply gives the host a binder back into this process.
        result.putBinder("__LSB_app", forkManager.asBinder());
        // myPid() is the kernel process id of this process, a different number from the vuid
        // received above.
        result.putInt("__LSB_pid", android.os.Process.myPid());
        return result;
    }

    /**
     * Data access is not supported. delete and update report zero rows, and getType, insert and
     * query return null.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Returning true tells the framework the provider started. No setup happens here, because
     * everything call() needs is fetched from singletons at request time.
     */
    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }



    /**
     * Dummy0 through Dummy99 inherit everything and override nothing. Any of them answers call()
     * exactly as the parent does, and all of them share the same AppForkManager singleton.
     */
    public static class Dummy0 extends FoundationContentProvider {
    }

    public static class Dummy1 extends FoundationContentProvider {
    }

    public static class Dummy2 extends FoundationContentProvider {
    }

    public static class Dummy3 extends FoundationContentProvider {
    }

    public static class Dummy4 extends FoundationContentProvider {
    }

    public static class Dummy5 extends FoundationContentProvider {
    }

    public static class Dummy6 extends FoundationContentProvider {
    }

    public static class Dummy7 extends FoundationContentProvider {
    }

    public static class Dummy8 extends FoundationContentProvider {
    }

    public static class Dummy9 extends FoundationContentProvider {
    }

    public static class Dummy10 extends FoundationContentProvider {
    }

    public static class Dummy11 extends FoundationContentProvider {
    }

    public static class Dummy12 extends FoundationContentProvider {
    }

    public static class Dummy13 extends FoundationContentProvider {
    }

    public static class Dummy14 extends FoundationContentProvider {
    }

    public static class Dummy15 extends FoundationContentProvider {
    }

    public static class Dummy16 extends FoundationContentProvider {
    }

    public static class Dummy17 extends FoundationContentProvider {
    }

    public static class Dummy18 extends FoundationContentProvider {
    }

    public static class Dummy19 extends FoundationContentProvider {
    }

    public static class Dummy20 extends FoundationContentProvider {
    }

    public static class Dummy21 extends FoundationContentProvider {
    }

    public static class Dummy22 extends FoundationContentProvider {
    }

    public static class Dummy23 extends FoundationContentProvider {
    }

    public static class Dummy24 extends FoundationContentProvider {
    }

    public static class Dummy25 extends FoundationContentProvider {
    }

    public static class Dummy26 extends FoundationContentProvider {
    }

    public static class Dummy27 extends FoundationContentProvider {
    }

    public static class Dummy28 extends FoundationContentProvider {
    }

    public static class Dummy29 extends FoundationContentProvider {
    }

    public static class Dummy30 extends FoundationContentProvider {
    }

    public static class Dummy31 extends FoundationContentProvider {
    }

    public static class Dummy32 extends FoundationContentProvider {
    }

    public static class Dummy33 extends FoundationContentProvider {
    }

    public static class Dummy34 extends FoundationContentProvider {
    }

    public static class Dummy35 extends FoundationContentProvider {
    }

    public static class Dummy36 extends FoundationContentProvider {
    }

    public static class Dummy37 extends FoundationContentProvider {
    }

    public static class Dummy38 extends FoundationContentProvider {
    }

    public static class Dummy39 extends FoundationContentProvider {
    }

    public static class Dummy40 extends FoundationContentProvider {
    }

    public static class Dummy41 extends FoundationContentProvider {
    }

    public static class Dummy42 extends FoundationContentProvider {
    }

    public static class Dummy43 extends FoundationContentProvider {
    }

    public static class Dummy44 extends FoundationContentProvider {
    }

    public static class Dummy45 extends FoundationContentProvider {
    }

    public static class Dummy46 extends FoundationContentProvider {
    }

    public static class Dummy47 extends FoundationContentProvider {
    }

    public static class Dummy48 extends FoundationContentProvider {
    }

    public static class Dummy49 extends FoundationContentProvider {
    }

    public static class Dummy50 extends FoundationContentProvider {
    }

    public static class Dummy51 extends FoundationContentProvider {
    }

    public static class Dummy52 extends FoundationContentProvider {
    }

    public static class Dummy53 extends FoundationContentProvider {
    }

    public static class Dummy54 extends FoundationContentProvider {
    }

    public static class Dummy55 extends FoundationContentProvider {
    }

    public static class Dummy56 extends FoundationContentProvider {
    }

    public static class Dummy57 extends FoundationContentProvider {
    }

    public static class Dummy58 extends FoundationContentProvider {
    }

    public static class Dummy59 extends FoundationContentProvider {
    }

    public static class Dummy60 extends FoundationContentProvider {
    }

    public static class Dummy61 extends FoundationContentProvider {
    }

    public static class Dummy62 extends FoundationContentProvider {
    }

    public static class Dummy63 extends FoundationContentProvider {
    }

    public static class Dummy64 extends FoundationContentProvider {
    }

    public static class Dummy65 extends FoundationContentProvider {
    }

    public static class Dummy66 extends FoundationContentProvider {
    }

    public static class Dummy67 extends FoundationContentProvider {
    }

    public static class Dummy68 extends FoundationContentProvider {
    }

    public static class Dummy69 extends FoundationContentProvider {
    }

    public static class Dummy70 extends FoundationContentProvider {
    }

    public static class Dummy71 extends FoundationContentProvider {
    }

    public static class Dummy72 extends FoundationContentProvider {
    }

    public static class Dummy73 extends FoundationContentProvider {
    }

    public static class Dummy74 extends FoundationContentProvider {
    }

    public static class Dummy75 extends FoundationContentProvider {
    }

    public static class Dummy76 extends FoundationContentProvider {
    }

    public static class Dummy77 extends FoundationContentProvider {
    }

    public static class Dummy78 extends FoundationContentProvider {
    }

    public static class Dummy79 extends FoundationContentProvider {
    }

    public static class Dummy80 extends FoundationContentProvider {
    }

    public static class Dummy81 extends FoundationContentProvider {
    }

    public static class Dummy82 extends FoundationContentProvider {
    }

    public static class Dummy83 extends FoundationContentProvider {
    }

    public static class Dummy84 extends FoundationContentProvider {
    }

    public static class Dummy85 extends FoundationContentProvider {
    }

    public static class Dummy86 extends FoundationContentProvider {
    }

    public static class Dummy87 extends FoundationContentProvider {
    }

    public static class Dummy88 extends FoundationContentProvider {
    }

    public static class Dummy89 extends FoundationContentProvider {
    }

    public static class Dummy90 extends FoundationContentProvider {
    }

    public static class Dummy91 extends FoundationContentProvider {
    }

    public static class Dummy92 extends FoundationContentProvider {
    }

    public static class Dummy93 extends FoundationContentProvider {
    }

    public static class Dummy94 extends FoundationContentProvider {
    }

    public static class Dummy95 extends FoundationContentProvider {
    }

    public static class Dummy96 extends FoundationContentProvider {
    }

    public static class Dummy97 extends FoundationContentProvider {
    }

    public static class Dummy98 extends FoundationContentProvider {
    }

    /**
     * None of the subclasses holds fields, so instances under different names share state only
     * through the singletons used in handleForkRequest.
     */
    public static class Dummy99 extends FoundationContentProvider {
    }
}
