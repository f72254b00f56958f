/*
 * Carries two Version records as the ResponseModel payload, one for the app and one for the API.
 * Each record has a minimum, latest and current version. The versions are plain text and nothing
 * here compares them; as text, 1.10 would sort before 1.9.
 */
package com.quavavo.model;

/**
 * Minimum, latest and current versions of the app and of the server API.
 */
public class VersionModel extends ResponseModel<VersionModel.Data> {
	public class Data {
		private Version android, api;

		public Version getAndroid() {
			return android;
		}

		public void setAndroid(Version android) {
			this.android = android;
		}

		public Version getApi() {
			return api;
		}

		public void setApi(Version api) {
			this.api = api;
		}
	}

	public class Version {
		private String min_version, latest_version, current_version;

		public String getMinVersion() {
			return min_version;
		}

		public void setMinVersion(String min_version) {
			this.min_version = min_version;
		}

		public String getLatestVersion() {
			return latest_version;
		}

		public void setLatestVersion(String latest_version) {
			this.latest_version = latest_version;
		}

		public String getCurrentVersion() {
			return current_version;
		}

		public void setCurrentVersion(String current_version) {
			this.current_version = current_version;
		}
	}
}
