/*
 * Each heartbeat delivers one top package and a list of background packages.
 */
package com.pelnefen.sandbox.engine.listener;

import java.util.List;

public interface ISandboxHeartbeatListener {
    void onSandboxHeartbeat(String topPackage, List<String> backgroundPackages);
}
