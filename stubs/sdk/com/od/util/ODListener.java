package com.od.util;

/** Stand-in for the od ad SDK's listener of a banner: clicked, or no ad (code, message). */
public interface ODListener {
	void onClick();

	void onNo(int code, String message);
}
