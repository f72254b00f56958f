/*
 * Posts the caller's pairs to the Drupal base plus the given blog path, then parses the answer's
 * "nodes" array into an ArticleModel with the static list helper, which GetArticleDetailTask also
 * uses.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.R;
import com.quavavo.model.ArticleModel;
import com.quavavo.utilities.BuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of articles from the blogs path passed in (coach or player-parent); execute
 * takes name/value pairs, "PAGE" and the page number.
 */
public class GetArticleListTask extends AsyncTask<String, Void, String> {

	public interface GetArticleListTaskListener {
		void onReceivedResponse(ArticleModel mArticleModel, String message);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private String path;
	private GetArticleListTaskListener mListener;

	public GetArticleListTask(Context mContext, String path, int page, GetArticleListTaskListener mListener) {
		this.mContext = mContext;
		this.path = path;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL_DRUPAL_DEV + path, params);
	}

	@Override
	protected void onPostExecute(String result) {
		// The message starts as the not-responding text, so a null or unparseable result still
		// gives one. Once the JSON parses, it becomes the answer's "message", or an empty string
		// when that key is absent.
		String message = mContext.getString(R.string.server_not_responding);
		ArticleModel model = null;
		try {
			JSONObject json = new JSONObject(result == null ? "" : result);
			message = json.optString("message");
			// With no "nodes" key the model stays null and the message goes to onErrorResponse. An
			// empty nodes array still counts as a response, with an empty list.
			if (json.has("nodes")) {
				model = list(json.getJSONArray("nodes"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (model != null) {
			mListener.onReceivedResponse(model, message);
		} else {
			mListener.onErrorResponse(message);
		}
	}

	/** Reads nodes: [{"node": {id, title, term, author, thumbnail, path, body}}]. */
	static ArticleModel list(JSONArray array) throws JSONException {
		ArticleModel model = new ArticleModel();
		List<ArticleModel.Nodes> nodes = new ArrayList<ArticleModel.Nodes>();
		for (int i = 0; i < array.length(); i++) {
			// Every element must hold a "node" object, or the exception makes the whole page count
			// as failed. Each field is read through InjuryReportGetDetailsTask.value.
			JSONObject json = array.getJSONObject(i).getJSONObject("node");
			ArticleModel.Node node = model.new Node();
			node.setId(InjuryReportGetDetailsTask.value(json, "id"));
			node.setTitle(InjuryReportGetDetailsTask.value(json, "title"));
			node.setTerm(InjuryReportGetDetailsTask.value(json, "term"));
			node.setAuthor(InjuryReportGetDetailsTask.value(json, "author"));
			node.setThumbnail(InjuryReportGetDetailsTask.value(json, "thumbnail"));
			node.setPath(InjuryReportGetDetailsTask.value(json, "path"));
			node.setBody(InjuryReportGetDetailsTask.value(json, "body"));
			ArticleModel.Nodes item = model.new Nodes();
			item.setNode(node);
			nodes.add(item);
		}
		model.setNodes(nodes);
		return model;
	}
}
