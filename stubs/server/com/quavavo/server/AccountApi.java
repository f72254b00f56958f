package com.quavavo.server;

/** Part of the app server's stand-in (see TeamServer). */
class AccountApi {

	static void register(TeamServer server) {
	}
}
