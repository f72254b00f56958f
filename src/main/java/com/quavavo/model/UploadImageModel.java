/*
 * Carries a ResponseModel payload of three text fields: image url, injury id and team logo url.
 * Each stays null until set, and nothing here requires any of them.
 */
package com.quavavo.model;

/**
 * Response of an image upload: the stored image's url.
 */
public class UploadImageModel extends ResponseModel<UploadImageModel.Data> {
	public class Data {
		private String image_url, injury_id, team_logo_url;

		public String getImageUrl() {
			return image_url;
		}

		public void setImageUrl(String image_url) {
			this.image_url = image_url;
		}

		public String getInjuryId() {
			return injury_id;
		}

		public void setInjuryId(String injury_id) {
			this.injury_id = injury_id;
		}

		public String getTeamLogoUrl() {
			return team_logo_url;
		}

		public void setTeamLogoUrl(String team_logo_url) {
			this.team_logo_url = team_logo_url;
		}
	}
}
