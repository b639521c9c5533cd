package com.mob.tools.proguard;

/** Stand-in for the com.mob base SDK's marker of classes kept from obfuscation. */
public interface ClassKeeper {
}
