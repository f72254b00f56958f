package com.quavavo.utilities;

public class BuildConfig {

	// API Base Urls; the setting -Dteamapp.server=http://host:port points all of them at one server

	private static final String SERVER = System.getProperty("teamapp.server");
	public static final String BASE_URL = server("https://www2.sportsleague.example/", "/");
	public static final String BASE_URL_DRUPAL_DEV = server("http://sportsleague.example", "");
	public static final String BASE_URL_MESSAGE = server("http://sportsleague.example/", "/");
	public static final String BASE_URL_UNSECURE = server("http://www2.sportsleague.example/", "/");
	public static final String PLAYSTORE_LINK_HEADSUP = "https://play.google.com/store/apps/details?id=com.quavavo&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5oZWFkc3VwIl0.";
	public static final String FOLLOW_US_TWITTER_LINK = "https://twitter.com/sportsleague";
	public static final String BASE_URL_EQUIPMENT_FITTING = BASE_URL_DRUPAL_DEV
			+ "/health-safety/equipment-fitting";

	public static final String BASE_URL_SMS = BASE_URL_DRUPAL_DEV
			+ "/sms_broadcast";
	
	/*
	 * Tackling video links
	 */
	public static final String HUF_TACKLING_HIT_VIDEO_LINK = "http://player.vimeo.com/external/61105243.mobile.mp4?s=fd57c574c335a3b3de50c8d176d82236";
	public static final String HUF_TACKLING_RIP_VIDEO_LINK = "http://player.vimeo.com/external/61105245.mobile.mp4?s=c83d149234a9f5aa6597c3988f3147fc";
	public static final String HUF_TACKLING_BREAKDOWN_VIDEO_LINK = "http://player.vimeo.com/external/61104594.mobile.mp4?s=fba7b1b77e975668e85cce2ea3e56c18";
	public static final String HUF_TACKLING_BUZZ_VIDEO_LINK = "http://player.vimeo.com/external/61105237.mobile.mp4?s=c555a6e1dc0e39291e6b77e9e99982bc";
	public static final String HUF_TACKLING_SHOOT_VIDEO_LINK = "http://player.vimeo.com/external/61105246.mobile.mp4?s=e91041be0c0347a612beaa7211e8a5d2";

	public static final boolean DEBUG = false;

	public static final boolean IS_DEVELOPER_TESTING = false;

	/*
	 * API URLs Versions
	 */
	public static final String VERSION_CHECK = "user_rest/get_api_version";

	/*
	 * Page URLs for "Blogs
	 */
	// Playyer/Parent & Teen Specific Blogs
	public static final String ARTICLE_GET_ATRICLES_PLAYER_PARENT = "/blogs/player-parent";
	public static final String ARTICLE_GET_ATRICLES_COACH = "/blogs/coach";
	public static final String ARTICLE_GET_ATRICLES_DETAIL = "/blogs/";
	public static final String SCHEDULE_LIST = "schedules_rest/list_schedule";
	public static final String SCHEDULE_ADD_EDIT = "schedules_rest/add_schedule_data";
	public static final String SCHEDULE_DELETE = "/schedules_rest/delete_schedule";

	/*
	 * API URLs for Login/Signup/ Forgot Password /Join Team Request
	 */
	public static final String LOGIN_EMAIL_AUTHENTICATION = "user_rest/email_authenticate";
	public static final String LOGIN_PASSWORD_AUTHENTICATION = "user_rest/user_authenticate";
	public static final String LOGIN_REGISTER_USER = "registration_rest/add_user";
	public static final String LOGIN_FORGOT_PASSWORD = "user_rest/forgot_password";
	public static final String LOGIN_SEARCHING_TEAM = "organization_team/search_team";
	public static final String LOGIN_JOIN_TEAM_REQUEST = "organization_team/team_users/team_member_request";
	public static final String LOGIN_SEND_TEAM_REQUEST = "organization_team/team_users/team_request_for_coach";
	public static final String LOGIN_UPLOAD_TEAM_LOGO = "organization_team/upload_team_logo";

	/*
	 * API URLs For Update Profile/Contact/Password
	 */
	public static final String UPDATE_PROFILE_CONTACT = "user_rest/update_profile_contact";
	public static final String UPDATE_PASSWORD = "user_rest/change_password";

	public static final String BASE_URL_VOICE_MESSAGE = server("https://www2.alpha.sportsleague.example/userRest/upload_voice_mail", "/userRest/upload_voice_mail");

	/*
	 * API URLs For "Injury Report" Tab Module
	 */
	public static final String INJURY_REPORT_GET_LIST = "organization_team/team_members/list_injury_report";
	public static final String INJURY_REPORT_GET_DETAILS = "organization_team/team_members/details_injury_report";
	public static final String INJURY_REPORT_ADD_NEW = "organization_team/team_members/add_injury_report";
	public static final String INJURY_REPORT_CHECK_PLAYER = "organization_team/team_members/check_player_exist_team_roster";
	public static final String INJURY_REPORT_UPLOAD_PHOTO = "organization_team/team_members/upload_injury_image";
	public static final String INJURY_REPORT_DETAIL_SHARE = "organization_team/team_members/injury_report_summary";

	/*
	 * API URLs For "Team Roaster" Tab Module
	 */
	public static final String TEAM_ROASTER_DATA = "organization_team/team_members/get_roster";
	public static final String TEAM_ROASTER_ADD_COACH_DATA = "organization_team/team_members/create_coach_data";
	public static final String TEAM_ROASTER_ADD_PLAYER_DATA = "organization_team/team_members/add_player_data";
	public static final String TEAM_ROSTER_DELETE_TEAM_COACH = "organization_team/team_members/delete_team_coach";

	/*
	 * API URLs For "Team Invites" Tab Module
	 */
	public static final String TEAM_INIVITE_CONNECTION_DATA = "organization_team/team_users/get_connection_data";
	public static final String TEAM_INIVITE_CREATE_TEAM = "organization_team/create_team";
	public static final String TEAM_INIVITE_ACCEPT_DENY_REQUEST = "organization_team/team_users/accept_denied_request";
	public static final String TEAM_INIVITE_DELETE_CONNECTION = "organization_team/team_users/delete_connections";
	public static final String TEAM_INIVITE_DELETE_PENDING_INVITES = "organization_team/team_users/delete_pending_invitation";
	public static final String TEAM_INVITE_SEND_TEAM_INVITES = "organization_team/team_users/team_invite";
	public static final String TEAM_INVITE_RESEND_PENDING_INVITATION = "organization_team/team_users/resend_invite";

	/*
	 * API URLs For "Dashboard" Tab Module
	 */
	public static final String DASHBOARD_CHECK_USER_ASSOCIATION = "organization_team/team_members/check_user_associated_team";

	private static String server(String url, String path) {
		return SERVER == null ? url : SERVER + path;
	}
}
