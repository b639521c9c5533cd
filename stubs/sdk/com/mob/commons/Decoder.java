package com.mob.commons;

/** Stand-in for the com.mob base SDK's string decoder: it decodes nothing and returns its argument unchanged. */
public class Decoder {
	public static String decode(String s) {
		return s;
	}
}
