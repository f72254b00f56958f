package com.quavavo.model;

/**
 * Response of login, registration and profile update.
 */
public class LoginUserModel extends ResponseModel<UserModel> {
}
