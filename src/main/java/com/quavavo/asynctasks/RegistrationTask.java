/*
 * Maps the current actor type to a role name, posts it with the four arguments, and on the main
 * thread parses the answer with the shared login parser, so a successful registration yields the
 * same LoginUserModel a sign-in does. When the answer is not a success or its data cannot be read,
 * onErrorReceived gets the server's message.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.LoginUserModel;
import com.quavavo.utilities.BuildConfig;
import com.quavavo.utilities.Constants;

/**
 * Registers a user (LOGIN_REGISTER_USER); execute(email, password, firstName, lastName). The role
 * is the actor type chosen for this registration (Constants.ACTOR_TYPE 12, 13 or 14).
 */
public class RegistrationTask extends AsyncTask<String, Void, String> {

	public interface RegistrationTaskListener {
		void onResponseReceived(LoginUserModel loginUserModel);

		void onErrorReceived(String message);
	}

	private Context mContext;
	private RegistrationTaskListener mListener;

	public RegistrationTask(Context mContext, RegistrationTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Constants.ACTOR_TYPE is read when the task runs, not when it is built; 13 sends Parent,
		// and any value other than 12, 13 or 14 sends an empty role.
		String role = Constants.ACTOR_TYPE == 12 ? "Coaching"
				: Constants.ACTOR_TYPE == 13 ? "Parent" : Constants.ACTOR_TYPE == 14 ? "Player" : "";
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.LOGIN_REGISTER_USER, "email",
				params[0], "password", params[1], "first_name", params[2], "last_name", params[3], "roles", role);
	}

	@Override
	protected void onPostExecute(String result) {
		LoginUserModel model = PasswordAuthenticationTasks.parseUser(result);
		if (model != null) {
			mListener.onResponseReceived(model);
		} else {
			mListener.onErrorReceived(PasswordAuthenticationTasks.message(mContext, result));
		}
	}
}
