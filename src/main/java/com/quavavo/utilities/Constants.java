package com.quavavo.utilities;

/**
 * App-wide state shared between screens in static fields, and the fixed values compared with it.
 */
public class Constants {

	/** Set by AppHost's network receiver; the server calls run only while it is true. */
	public static boolean IS_NETWORK_AVAILABLE;

	/** While false, DashBoardActivity only records navigation and commits no fragment. */
	public static boolean IS_ACTIVITY_DASHBOARD_RUNNING;

	/** Dashboard lifecycle: 0 resumed, 2 paused, 1 stopped. */
	public static int ACTIVITY_STATE;

	/**
	 * The role picked in the login flow (12 coach, 13 parent, 14 player, 4 guest); the roster
	 * screens reuse it for their filter, where 12 is the coaches filter and 4 is All.
	 */
	public static int ACTOR_TYPE;

	/** Roster table of the last name match: 2 coach, 3 player, 4 parent. */
	public static int FILTER_TYPE;

	/** Screen width in pixels, recorded by DashBoardActivity. */
	public static int SCREEN_WIDTH;

	public static boolean IS_FRONT_CAMERA_ACTIVE;

	public static boolean IS_ASSOCIATED_WITH_TEAM;

	public static String GCM_REGISTRATION_ID;

	/** The Approve All and Deny All buttons of the connection requests. */
	public static final int VALUE_ACCEPT = 1, VALUE_DENY = 2;
}
