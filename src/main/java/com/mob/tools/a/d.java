/*
 * Gives callers of interface f device, package, network and location data, reaching most Android
 * calls through ReflectHelper rather than calling them directly. The telephony methods share one
 * lazily fetched phone system service cached in phoneService. The package-info lookup uses a
 * lazily cached PackageManager, and both come from the Context given at construction. Every method
 * except the package-info lookup catches any Throwable, logs it through MobLog and returns a
 * fallback (null, an empty string or -1) instead of throwing. Several methods first check the
 * Android SDK level and a condition reached through c before they touch a service.
 */
package com.mob.tools.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.mob.commons.report.o;
import com.mob.tools.MobLog;
import com.mob.tools.utils.ReflectHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/* 兼容Android多版本提供的设备信息和相关接口 */
public class d implements f {

	/**
	 * Kept from construction as the source of the system services and of the PackageManager.
	 */
	private Context context;
	/**
	 * Cached phone system service, fetched on first use and reused afterwards; if c(String)
	 * returned null, the next call tries again.
	 */
	private Object phoneService;
	/**
	 * Cached only by a(String, int); the reflective PackageManager queries fetch a fresh one from
	 * context on each call.
	 */
	private PackageManager packageManager;

	public d(Context context){
		this.context = context;
	}

	@Override
	public String a() {
		// Returns null on Android 10 (Q) and later without touching any service, and also when the
		// check reached through c is false; the || short-circuits, so that check only runs below
		// Q.
		try {
			// Android 10 及以上直接返回 null
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !c.a(this.context).a().h(o.a("035JegelTi,eifdef$iBfmMfjVeiOm[efghgheffdelfmhehdfkgjeehhidglfghdeefifjfkfjhd"))){
				return null;
			}
			if (phoneService == null) {
				phoneService = c("phone");
			}
			// Calls the method named by the decoded string on the phone service with no arguments;
			// the helper a(Object, String, Object...) swallows its own errors, so a failed call
			// also gives null here.
			return a(phoneService, o.a("011MggLje]gj-jk,efeh<j*fhJi"));
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public String a(int slotId) {
		try {
			// Same gate as a(): null on Q and later, or when the check reached through c is false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !c.a(this.context).a().h(o.a("035TegelKi*eifdef<iPfm fj5eiKmOefghgheffdelfmhehdfkgjeehhidglfghdeefifjfkfjhd"))) {
				return null;
			}
			if(phoneService == null){
				phoneService = c("phone");
			}
			// The types array pins the lookup to a primitive int parameter, while the slot id
			// itself travels boxed in the values array.
			return a(phoneService, o.a("011Hgg(je<gj;jk9efeh=j%fhWi"),
					new Object[]{slotId}, new Class<?>[] { int.class });
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public String b() {
		try {
			// Same gate as a(); only the reflected method name differs.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !c.a(this.context).a().h(o.a("035^egelEi0eifdef?i@fm(fj%ei(mLefghgheffdelfmhehdfkgjeehhidglfghdeefifjfkfjhd"))) {
				return null;
			}
			if(phoneService == null){
				phoneService = c("phone");
			}
			return a(phoneService, o.a("015QggIje_fiedgdgheheiefgdAj:eifh.i"));
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String a(String key) {
		try {
			// Calls a static method on a class loaded by decoded name, passing key; a non-null
			// result becomes text through String.valueOf, while a null result or any failure gives
			// an empty string.
			Object object = ReflectHelper.invokeStaticMethod(ReflectHelper.importClass(o.a("0273egelVi>eifdef*iVfmfdghfmfiejgh:ejmOhheifd0fjNeiGe]efSjXgh")),
					o.a("003Igg>je"), key);
			if (object != null) {
				return String.valueOf(object);
			}
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return "";
	}
	
	@Override
	public String a(String key, String defValue){
		try {
			// Works like a(String) with a default value passed through, but a null result or a
			// failure gives null rather than an empty string, so callers must handle both cases.
			Object object = ReflectHelper.invokeStaticMethod(ReflectHelper.importClass(o.a("0279egelFiUeifdef=i:fmfdghfmfiejgh(ejmLhheifdUfjKeiIeYef6jOgh")),
					o.a("0034gg je"), key, defValue);
			if (object != null) {
				return String.valueOf(object);
			}
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public Enumeration<NetworkInterface> c() {
		try {
			// On failure this logs and returns null rather than an empty enumeration.
			return NetworkInterface.getNetworkInterfaces();
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ResolveInfo> a(Intent intent, int flags) {
		try {
			// Calls queryIntentActivities by name with explicit (Intent, int) types; null on any
			// failure.
			return (List<ResolveInfo>) ReflectHelper.invokeInstanceMethod(context.getPackageManager(),
					"queryIntentActivities", new Object[] { intent, flags }, new Class<?>[] { Intent.class, int.class });
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ResolveInfo> b(Intent intent, int flags) {
		try {
			// Same pattern as the activity query, but for services.
			return (List<ResolveInfo>) ReflectHelper.invokeInstanceMethod(context.getPackageManager(),
					"queryIntentServices", new Object[] { intent, flags }, new Class<?>[] { Intent.class, int.class });
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public ResolveInfo c(Intent intent, int flags) {
		try {
			// Returns the single best-matching activity, or null when the call fails.
			return (ResolveInfo) ReflectHelper.invokeInstanceMethod(context.getPackageManager(),
					"resolveActivity", new Object[] { intent, flags }, new Class<?>[] { Intent.class, int.class });
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public PackageInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
		// Unlike the other methods there is no catch here, so NameNotFoundException and any other
		// exception reach the caller; the PackageManager is cached after the first call.
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		return packageManager.getPackageInfo(packageName, flags);
	}

	@Override
	public void a(String provider, long minTime, float minDistance, LocationListener listener){
		try {
			// Registers only when the first check reached through c is true, or on Android 10 and
			// later when a second check is true; otherwise the method silently does nothing.
			if(c.a(this.context).a().h(o.a("039-egel!iVeifdefZi-fm0fjEeiEm[efghgheffdelfmfkhghghdfifieeiefhfghdeeflglhgfkfjfhglfg")) ||
					(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && c.a(this.context).a().h(o.a("0457egel8i eifdef*i,fmSfj7eiSm5efghgheffdelfmfkhghghdfifieegkfkhgikilheglfffggjeeflglhgfkfjfhglfg")))){
				// c(String) returns null if the lookup fails, which the null check below handles.
				LocationManager locationService = (LocationManager) c("location");
				if(locationService != null){
					// Invokes the decoded method name with five arguments typed (String, long,
					// float, LocationListener, Looper); the Looper slot is filled by o.a().b().
					ReflectHelper.invokeInstanceMethod(locationService, o.a("022IeiRjl2ed6jEghGeKflfdehegUeGeffdelff!fi3eg%ej,gh"), new Object[] {provider, minTime, minDistance,listener, o.a().b()}, 
							new Class<?>[] {String.class, long.class, float.class, LocationListener.class, Looper.class});
				}
			}
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
	}

	@Override
	public Location b(String provider){
		try {
			// Same gate as the listener registration above.
			if(c.a(this.context).a().h(o.a("039-egelViGeifdefAiTfm$fj=eiXmSefghgheffdelfmfkhghghdfifieeiefhfghdeeflglhgfkfjfhglfg")) ||
					(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && c.a(this.context).a().h(o.a("0456egel>iKeifdefBi@fmDfjBei!m>efghgheffdelfmfkhghghdfifieegkfkhgikilheglfffggjeeflglhgfkfjfhglfg")))){
				LocationManager locationService = (LocationManager) c("location");
				if(locationService != null){
					// Null results come from a false gate, a missing service or a failed call.
					return (Location)ReflectHelper.invokeInstanceMethod(locationService, o.a("020Rgg%je9flegghHeGikelfdgeelflfdehegUe3effdel"), provider);
				}
			}
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public int d() {
		try {
			if(phoneService == null){
				phoneService = c("phone");
			}
			// No gate applies here; if the reflective call returns null, unboxing throws
			// NullPointerException, which the catch turns into -1.
			return (Integer)ReflectHelper.invokeInstanceMethod(phoneService, o.a("014[ggYjeDfg4jePgefdeiekfjej+fj"));
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return -1;
	}

	@Override
	public int e() {
		try {
			// Runs only on Android 7.0 (N) or later and when the check reached through c is true;
			// otherwise the method returns -1.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && c.a(this.context).a().h(o.a("035@egel'i]eifdefTiLfm.fjDei[mXefghgheffdelfmhehdfkgjeehhidglfghdeefifjfkfjhd"))) {
				if(phoneService == null){
					phoneService = c("phone");
				}
				return (Integer)ReflectHelper.invokeInstanceMethod(phoneService, o.a("018$ggQjeHgjeg'eVegfg>je<gefdeiekfjej=fj"));
			}
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return -1;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Enumeration<InetAddress> a(NetworkInterface ni){
		try {
			// Calls getInetAddresses reflectively; null on any failure.
			return (Enumeration<InetAddress>) ReflectHelper.invokeInstanceMethod(ni, "getInetAddresses");
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	public Object c(String name){
		try {
			// Returns the named system service, or null if the lookup throws.
			return context.getSystemService(name);
		}catch(Throwable t){
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> T a(Object object, String methodName, Object... values) {
		try {
			// The cast to T is unchecked, so a wrong type surfaces as ClassCastException at the
			// caller; failures are logged through MobLog's d rather than w.
			return (T) ReflectHelper.invokeInstanceMethod(object, methodName, values);
		}catch (Throwable t){
			MobLog.getInstance().d(t);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> T a(Object object, String methodName, Object[] values, Class<?>[] types) {
		try {
			// Overload that takes explicit parameter types, used where an argument such as an int
			// must match a primitive parameter.
			return (T) ReflectHelper.invokeInstanceMethod(object, methodName, values, types);
		}catch (Throwable t){
			MobLog.getInstance().d(t);
		}
		return null;
	}
}
