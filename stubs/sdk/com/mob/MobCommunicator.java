package com.mob;

/** Stand-in for the com.mob base SDK's MobCommunicator: only its result callback, whose methods do nothing by default. */
public class MobCommunicator {
	public static class Callback<T> {
		public void onResultOk(T result) {
		}

		public void onResultError(Throwable t) {
		}
	}
}
