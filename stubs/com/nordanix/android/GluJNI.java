package com.nordanix.android;

/**
 * Stand-in for the game's native engine side of the JNI bridge, which is not here: it only logs what
 * the engine was told.
 */
public class GluJNI {
	public static void systemEvent(int event) {
		Debug.log("GluJNI.systemEvent(" + event + ")");
	}

	public static void gnsCallbackEvent(int event, int value, String param) {
		Debug.log("GluJNI.gnsCallbackEvent(" + event + ", " + value + ", " + param + ")");
	}
}
