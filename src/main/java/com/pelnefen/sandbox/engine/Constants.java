package com.pelnefen.sandbox.engine;

/**
 * Names the engine shares with the manifest. ENGINE_PROCESS_NAME is matched as a process-name
 * suffix; the shortcut proxy unwraps the "__LSB_*" extras of a shortcut intent.
 */
public class Constants {
    /**
     * Non-final and null until something assigns it; read it only after that.
     */
    public static String SANDBOX_PROVIDER_AUTHORITY = null;
    public static final String ENGINE_PROCESS_NAME = ":lsb_engine";
    public static final String SHORTCUT_PROXY_ACTIVITY_NAME = "com.pelnefen.sandbox.app.foundation.FoundationPendingActivity";
}
