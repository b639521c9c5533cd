package com.mob.tools.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mob.tools.utils.DeviceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/** Device facts as the ad SDK reads them; results that rest on hidden strings are what the code computes with them left encoded. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	private Application app;
	private DeviceInfo info;

	@Before
	public void setUp() {
		// Both singletons are cleared so each test builds DeviceInfo and DeviceProvider against
		// this test's application; a leftover instance would carry cached state, such as the root
		// flag, from an earlier test.
		ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
		ReflectionHelpers.setStaticField(DeviceProvider.class, "instance", null);
		app = RuntimeEnvironment.getApplication();
		info = DeviceInfo.getInstance(app);
	}

	/**
	 * Registers a package with the shadow package manager; flags such as FLAG_UPDATED_SYSTEM_APP
	 * decide whether it counts as a system app.
	 */
	private void install(String pkg, int flags) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	/**
	 * Makes a connected network of the given type the active one; the subtype only matters for
	 * mobile, where LTE gives "4g".
	 */
	private void network(int type, int subtype) {
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
				NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ni);
	}

	@Test
	public void buildAppAndScreenFacts() {
		ShadowBuild.setBrand("Acme");
		ShadowBuild.setModel(" Rocket 7 ");
		ShadowBuild.setManufacturer("Acme Inc");
		ShadowBuild.setVersionRelease("15");
		DeviceHelper dh = DeviceHelper.getInstance(app);
		assertEquals("Acme", dh.getBrand());
		// getModel trims the spaces around the model set above.
		assertEquals("Rocket 7", dh.getModel());
		assertEquals("Acme Inc", info.getManufacturer());
		assertEquals("15", dh.getOSVersionName());
		// The int follows the SDK level Robolectric runs at, not the release string set above.
		assertEquals(35, dh.getOSVersionInt());
		assertEquals("net.dalvavo.zhidianshop", dh.getPackageName());
		assertEquals(app.getString(app.getApplicationInfo().labelRes), info.getAppName());
		assertEquals("1.0.0", info.getVersionName());
		assertEquals(1, info.getVersionCode());
		// Robolectric's default display, width by height.
		assertEquals("320x470", info.getScreenResolution());
		assertTrue(dh.getSystemServiceSafe(Context.CONNECTIVITY_SERVICE) instanceof ConnectivityManager);
		// the operator getter's method name is a hidden string, so no carrier is read
		assertEquals("-1", dh.getCarrier());
	}

	@Test
	public void networkTypeFollowsTheActiveNetwork() {
		DeviceHelper dh = DeviceHelper.getInstance(app);
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals("wifi", dh.getNetworkType());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("4g", dh.getNetworkType());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("none", dh.getNetworkType());
		// availability compares the type with hidden strings, which never match
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertFalse(info.isNetworkAvailable());
	}

	@Test
	public void installedPackagesAndRootCheck() {
		assertFalse(info.isPackageInstalled("com.example.other"));
		install("com.example.other", 0);
		assertTrue(info.isPackageInstalled("com.example.other"));

		// A fresh device with no superuser package is not rooted by either check.
		assertFalse(info.isRooted());
		assertFalse(info.isRootedByScore());
		// One known superuser package is enough for isRooted.
		install("com.topjohnwu.magisk", 0);
		assertTrue(info.isRooted());
		// the score needs two hits: the superuser app alone is one, an emulator's Build values the second
		ReflectionHelpers.setField(info, "rooted", null);
		assertFalse(info.isRootedByScore());
		// The score is cached in "rooted", so it is cleared before each re-check; otherwise the
		// first answer would stick.
		ReflectionHelpers.setField(info, "rooted", null);
		// An emulator fingerprint and hardware supply the second hit the score needs.
		ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A.240806.005/1:userdebug/dev-keys");
		ShadowBuild.setHardware("ranchu");
		assertTrue(info.isRootedByScore());
	}

	@Test
	public void memoryStorageAndLocationRestOnHiddenStrings() throws Exception {
		// the memory service name is hidden: every figure keeps its -1 default
		for (Long v : info.getMemoryInfo().values()) {
			assertEquals(-1L, (long) v);
		}
		// the partition names are built from two differently encoded literals, so the lookup finds none
		assertThrows(NullPointerException.class, info::getStorageInfo);

		// the permission check loads a hidden class name, so no location is given even when permitted
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setTime(1000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		final Location[] got = {l};
		// The call runs on another thread and is joined. got starts as l, so null proves
		// getLocation returned null rather than leaving the slot unset.
		Thread t = new Thread(() -> got[0] = info.getLocation(1, 1, false));
		t.start();
		t.join();
		assertNull(got[0]);
	}

	@Test
	public void eachSimSlotGetsItsOwnId() throws Exception {
		// the slot query sits behind a hidden permission name, so the private step is driven directly
		ReflectionHelpers.setStaticField(DeviceProvider.class, "instance", new DeviceProvider(app) {
			@Override
			public String getDeviceIdForSlot(int slotId) {
				return "imei" + slotId;
			}
		});
		Method m = DeviceInfo.class.getDeclaredMethod("getCachedSlotId", Object.class, int.class);
		m.setAccessible(true);
		// Each slot gets its own id, so a value cached for slot 0 is never reused for slots 1 or
		// 2.
		assertEquals("imei0", m.invoke(info, null, 0));
		assertEquals("imei1", m.invoke(info, null, 1));
		assertEquals("imei2", m.invoke(info, null, 2));
	}

	@Test
	public void currentApplicationOnTheMainThreadDoesNotWaitForItself() throws Exception {
		// the lookup's class name is a hidden string, so it finds nothing; a wait is cut short after 3 s
		Thread main = Thread.currentThread();
		// Interrupts the test thread after 3 s, so a wait in getCurrentApplication cannot hang the
		// run; the time check below shows that no wait took place.
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(3000);
				main.interrupt();
			} catch (InterruptedException ignored) {
			}
		});
		watchdog.start();
		long start = System.currentTimeMillis();
		assertNull(info.getCurrentApplication());
		// Stopped here so it cannot interrupt the thread after the test ends.
		watchdog.interrupt();
		assertTrue(System.currentTimeMillis() - start < 3000);
	}

	@Test
	public void updatedSystemAppsCountAsSystemApps() {
		install("com.example.sysupd", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
		install("com.example.user", 0);
		// the launcher category is the code's hidden string, left as it is
		Intent main = new Intent(Intent.ACTION_MAIN)
				.addCategory("032HbdbiSfDbfcabcGf+cjbcbiJbgBbiHb;cjbebdFbg!ddcabfbgcjcichcccdedfaeaeb");
		for (String pkg : new String[] {"com.example.sysupd", "com.example.user"}) {
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = new ActivityInfo();
			ri.activityInfo.packageName = pkg;
			ri.activityInfo.name = pkg + ".Main";
			// Both packages resolve for the launcher intent, so only the installed flag separates
			// them.
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, ri);
		}
		// With true as the first argument only system apps come back, including the updated system
		// app.
		List<HashMap<String, String>> system = info.getInstalledApps(true, false, false);
		assertEquals(1, system.size());
		assertTrue(system.get(0).containsValue("com.example.sysupd"));
		List<HashMap<String, String>> user = info.getInstalledApps(false, false, false);
		assertEquals(1, user.size());
		assertTrue(user.get(0).containsValue("com.example.user"));
	}
}
