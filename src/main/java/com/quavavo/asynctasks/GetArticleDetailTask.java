/*
 * Posts the caller's pairs to a URL made of the Drupal base, the detail path and the article id.
 * The result is the body of the first node, parsed by GetArticleListTask.list.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.ArticleModel;
import com.quavavo.utilities.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the body of one article (ARTICLE_GET_ATRICLES_DETAIL plus its id); execute takes
 * name/value pairs. Both callbacks carry the article id.
 */
public class GetArticleDetailTask extends AsyncTask<String, Void, String> {

	public interface GetArticleDetailTaskListener {
		void onReceivedResponse(String response, String articalId);

		void onErrorResponse(String articalId);
	}

	private String articleId;
	private GetArticleDetailTaskListener mListener;

	public GetArticleDetailTask(Context mContext, String articleId, GetArticleDetailTaskListener mListener) {
		this.articleId = articleId;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(
				BuildConfig.BASE_URL_DRUPAL_DEV + BuildConfig.ARTICLE_GET_ATRICLES_DETAIL + articleId, params);
	}

	@Override
	protected void onPostExecute(String result) {
		String body = null;
		try {
			// A null result becomes an empty string, which makes JSONObject throw a JSONException,
			// so the failure reaches the error callback instead of a null pointer crash.
			ArticleModel model = GetArticleListTask.list(new JSONObject(result == null ? "" : result)
					.getJSONArray("nodes"));
			// An empty nodes array leaves body null, which also takes the error path with the
			// article id.
			body = model.getNodes().isEmpty() ? null : model.getNodes().get(0).getNode().getBody();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (body != null) {
			mListener.onReceivedResponse(body, articleId);
		} else {
			mListener.onErrorResponse(articleId);
		}
	}
}
