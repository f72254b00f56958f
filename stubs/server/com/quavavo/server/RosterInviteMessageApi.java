package com.quavavo.server;

/** Part of the app server's stand-in (see TeamServer). */
class RosterInviteMessageApi {

	static void register(TeamServer server) {
	}
}
