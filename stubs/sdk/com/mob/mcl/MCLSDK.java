package com.mob.mcl;

import com.mob.commons.ADPUSH;
import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.HashonHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the com.mob push channel (MCL): instead of a long connection, a background thread asks the push
 * server for this device's queued messages ({"messages":[{"type":201,"to":..,"data":..}]}) and hands each to
 * the listener of its type (one listener per type).
 */
public class MCLSDK {
	static final String POLL_URL = "http://bid.dsp.example/mcl/poll?duid=";
	private static final Map<Integer, BusinessMessageListener> listeners = new ConcurrentHashMap<>();
	private static Thread poller;

	public static synchronized void addBusinessMessageListener(int type, BusinessMessageListener listener) {
		listeners.put(type, listener);
		if (poller == null) {
			poller = new Thread(new Runnable() {
				@Override
				public void run() {
					NetworkHelper http = new NetworkHelper();
					NetworkHelper.NetworkTimeOut timeout = new NetworkHelper.NetworkTimeOut();
					timeout.connectionTimeout = timeout.readTimout = 5000;
					while (true) {
						try {
							String body = http.httpGet(POLL_URL + DeviceAuthorizer.authorize(new ADPUSH()), null, null, timeout);
							for (Object m : (List) HashonHelper.fromJson(body).get("messages")) {
								Map msg = (Map) m;
								BusinessMessageListener l = listeners.get(((Number) msg.get("type")).intValue());
								if (l != null) {
									l.messageReceived(((Number) msg.get("type")).intValue(), (String) msg.get("to"), (String) msg.get("data"));
								}
							}
							Thread.sleep(300);
						} catch (Throwable t) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				}
			}, "mcl-poll");
			poller.setDaemon(true);
			poller.start();
		}
	}
}
