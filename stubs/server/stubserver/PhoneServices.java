/*
 * The phone's part in running the app's services under Robolectric, which only records Context.startService:
 * each service the app has started (FileDownloader starts its manifest service this way) is created once, if
 * the manifest declares it, and given each start command, as the phone does.
 */
package stubserver;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class PhoneServices {
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static int startId;

    /** Runs the start commands the app has sent since the last call. */
    public static synchronized void run() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (app.getPackageManager().resolveService(intent, 0) == null) continue;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                running.put(name, service);
            }
            // Start ids count across services; Android counts per service.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Destroys the running services, as when the app's process ends. */
    public static synchronized void stopAll() {
        // Android calls no onDestroy on process death.
        for (ServiceController<? extends Service> service : running.values()) service.destroy();
        running.clear();
    }
}
