/*
 * Holds the name of the app's C2D_MESSAGE permission as a string constant.
 */
package com.welnodor.ala;

public final class Manifest {

	/**
	 * Defines permissions available to limit access to the application's exported components to only applications that have those declared permissions granted to them.
	 */
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.welnodor.ala.permission.C2D_MESSAGE";
	}

}
