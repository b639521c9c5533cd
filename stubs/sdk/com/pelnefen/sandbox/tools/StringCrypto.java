package com.pelnefen.sandbox.tools;

/** Stand-in for the core's string hiding: decodes nothing and returns its argument. */
public class StringCrypto {
    public static String decrypt(String text) {
        return text;
    }
}
