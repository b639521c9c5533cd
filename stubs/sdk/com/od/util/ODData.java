package com.od.util;

/** Stand-in for the od ad SDK's banner response: {"code":1,"message":..,"data":{"impId","title","link":{"action","landing"}}}. */
public class ODData {
	private int code;
	private String message;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String impId;
		private String title;
		private Link link;

		public String getImpId() {
			return impId;
		}

		public String getTitle() {
			return title;
		}

		public Link getLink() {
			return link;
		}
	}

	/** action 1: open the landing page in the app; 2: download / hand to another app. */
	public static class Link {
		private int action;
		private String landing;

		public int getAction() {
			return action;
		}

		public String getLanding() {
			return landing;
		}
	}
}
