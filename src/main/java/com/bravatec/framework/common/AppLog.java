/*
 * Logging helpers gated by the enabled flag. Only logError writes to the Android log, putting the
 * fixed tag a before the caller's tag, so logError("Api", msg) logs under aApi.
 */
package com.bravatec.framework.common;

import android.util.Log;

public class AppLog {

	private static boolean enabled = true;

	private static final String tag = "a";

	public static void logDebug( String message ) {

		if ( enabled )

		{
			new StringBuilder().append(tag).append(message);
		}
	}

	public static void logError( String tag , String message )

	{
		if ( enabled ) {
			Log.e(AppLog.tag + tag, message);
		}

	}

	public static void logInfo( String message ) {

		if ( enabled ) {
			new StringBuilder().append(tag).append(message);
		}
	}

	public static void logWarning( String message ) {

		if ( enabled ) {
			new StringBuilder().append(tag).append(message);
		}

	}

}
