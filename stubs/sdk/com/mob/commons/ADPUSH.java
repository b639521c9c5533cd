package com.mob.commons;

/** Stand-in for the com.mob base SDK's product tag of the ad push SDK. */
public class ADPUSH {
}
