package com.pelnefen.sandbox.engine;

import com.pelnefen.sandbox.container.ProcessUtils;
import com.pelnefen.sandbox.tools.Logger;

public class EngineSupervisorImpl extends EngineSupervisor.EngineSupervisorStub {

    @Override
    public boolean relaunchApp(String pkg, int userId) {
        int pid = ProcessUtils.getEnginePid();
        Logger.e("LSBEngineSupervisor relaunchApp, engine pid is " + pid + ", supervisor process: " + LSBEngine.get().getProcessType());
        if (pid > 0) {
            LSBEngine.get().rebootEngine();
            Logger.e("LSBEngineSupervisor engine process is reboot, relaunch app");
            LSBEngine.get().resumeLaunch(pkg, userId);
            return true;
        }
        return false;
    }

}
