package com.od.common;

import com.od.util.ODData;

import java.net.URLEncoder;

/** Stand-in for the od ad SDK's analytics: sends the named event of an impression to the tracker. */
public class EventTracker {
	private static final EventTracker INSTANCE = new EventTracker();

	public static EventTracker getInstance() {
		return INSTANCE;
	}

	public void track(ODData.Data data, String event) {
		try {
			EventReporter.getInstance().report("http://tracker.example/event/track?event=" + URLEncoder.encode(event, "UTF-8"), data);
		} catch (Throwable t) {
			ODLogger.getInstance().log("odtrack", t.getMessage());
		}
	}
}
