package com.mob.mcl;

/** Stand-in for the com.mob push channel's (MCL) listener of business messages. */
public interface BusinessMessageListener {
	void messageReceived(int msgType, String to, String data);
}
