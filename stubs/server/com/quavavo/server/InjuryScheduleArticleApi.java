package com.quavavo.server;

/** Part of the app server's stand-in (see TeamServer). */
class InjuryScheduleArticleApi {

	static void register(TeamServer server) {
	}
}
