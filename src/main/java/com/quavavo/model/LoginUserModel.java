package com.quavavo.model;

/**
 * Response of login, registration and profile update.
 */
public class LoginUserModel {
	private UserModel data;

	public UserModel getData() {
		return data;
	}

	public void setData(UserModel data) {
		this.data = data;
	}
}
