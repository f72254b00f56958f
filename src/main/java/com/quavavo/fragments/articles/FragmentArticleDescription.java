/*
 * Shows one article chosen from the list: its title, term, author and thumbnail come from the
 * fragment arguments, and its body is loaded into a WebView from the site's blog URL built from
 * the article id. The article's node is looked up, case-insensitively by id, in the static model
 * held by DashBoardActivity, which the article list fragment also reads. Share and favorite icons
 * live in the activity's action bar and are wired here. The favorite toggle changes the node's
 * flag in that model, updates the star icon and keeps a comma-terminated id list in shared
 * preferences. The tracker is fetched in onActivityCreated, which the fragment lifecycle runs
 * before onStart uses it.
 */
package com.quavavo.fragments.articles;

import static com.quavavo.activities.DashBoardActivity.mArticleModel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.AppHost;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.GetArticleDetailTask;
import com.quavavo.asynctasks.GetArticleDetailTask.GetArticleDetailTaskListener;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.ArticleModel;
import com.quavavo.model.ArticleModel.Node;
import com.quavavo.model.ArticleModel.Nodes;
import com.quavavo.utilities.CheckNullOrBlank;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.ImageAspectRatio;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Used to display description of an article selected from articles list.
 */
public class FragmentArticleDescription extends Fragment implements
		OnClickListener {

	private final String TAG = "Article Description";

	/**
	 * Set in initializeComponents; the cast means this fragment only works inside a
	 * DashBoardActivity.
	 */
	private DashBoardActivity mContext;

	private View view;

	private WebView webViewBody;

	private ProgressBar progressBar;

	/**
	 * Display values copied from the arguments; they are not re-read from the model node.
	 */
	private String articleTitle, articleTerm, articleAuthor;

	private ImageView imageViewFavorite;

	private String articleId;

	/**
	 * Node from the shared model whose id matches articleId, or null when no node matches.
	 */
	private Node nodeModelArticle;

	private final String ARTICLE_SUBJECT = "Article";

	private final String SHARE_VIA = "Share via";
	
	/**
	 * Thumbnail URL from the arguments; null when the fragment has no arguments.
	 */
	private String imageUri = null;
	
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_article_description, null);

		// Must run before initializeComponents, which only builds the article views when
		// getBundleData has produced a valid articleId.
		getBundleData();

		initializeComponents();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onStart reads this field, and onActivityCreated always runs before onStart, so it is set
		// in time.
		this.mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		this.mTracker.set(Fields.SCREEN_NAME,TAG);
		this.mTracker.send(MapBuilder.createAppView().build());
	}


	/**
	 * Used to get data from bundle.
	 */
	private void getBundleData() {

		Bundle bundle = getArguments();
		if (bundle != null) {
			// These keys must match the ones FragmentArticles.onItemClick puts into the bundle.
			articleId = bundle.getString("article_id");
			articleTitle = bundle.getString("article_title");
			articleTerm = bundle.getString("article_term");
			articleAuthor = bundle.getString("article_author");
			imageUri = bundle.getString("thumbnail_url");
			setArticleData(articleId);
			LogUtils.LOGI(TAG, "getBundle : " + articleId);
		} else {
			LogUtils.LOGI(TAG, "getBundle : null ");
		}
	}

	/**
	 * Used to get the data from the article list by searching with the
	 * articleId.
	 * 
	 * @param articleId
	 */
	private void setArticleData(String articleId) {
		if (mArticleModel != null && mArticleModel.getNodes() != null) {
			// Scans every node without stopping, so when several ids match ignoring case, the last
			// match wins.
			for (int i = 0; i < mArticleModel.getNodes().size(); i++) {
				Node mNode = mArticleModel.getNodes().get(i).getNode();
				if (articleId.equalsIgnoreCase(mNode.getId())) {
					ArticleModel mArticleModel = new ArticleModel();
					nodeModelArticle = mArticleModel.new Node();
					nodeModelArticle = mNode;
				}
			}
		}
	}

	/**
	 * Used to initialize all the components like texviews, favorite and other
	 * actionbar imageviews.
	 */
	private void initializeComponents() {
		// The share and favorite icons are found in the activity's layout, not in this fragment's
		// view, so that layout must contain them.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.articles_caps), View.VISIBLE, View.GONE);

		LinearLayout linearLayoutArticleActionBarItems = (LinearLayout) mContext
				.findViewById(R.id.linearLayoutArticleActionBarItems);

		ImageView imageViewShare = (ImageView) linearLayoutArticleActionBarItems
				.findViewById(R.id.imageViewShare);
		imageViewShare.setOnClickListener(this);

		imageViewFavorite = (ImageView) linearLayoutArticleActionBarItems
				.findViewById(R.id.imageViewFavorite);
		imageViewFavorite.setOnClickListener(this);

		// Without a valid id, the title, icon, body and image are left as the layout defines them.
		if (HelperClass.isValidString(articleId)) {
			initializeArticleDetails(articleTitle, articleTerm, articleAuthor);
			setFavoriteImageViewResource(articleId);
			setArticleDetails();
			initializeArticleImageView();
		}
	}

	/**
	 * Used to initilize the articles title, term and author. Title and term
	 * are only set when articleAuthor is present.
	 * 
	 * @param articleTitle
	 * @param articleTerm
	 * @param articleAuthor
	 */
	private void initializeArticleDetails(String articleTitle,
			String articleTerm, String articleAuthor) {
		TextViewPlus textViewTitle = (TextViewPlus) view
				.findViewById(R.id.textViewTitle);

		TextViewPlus textViewTerm = (TextViewPlus) view
				.findViewById(R.id.textViewTerm);

		TextViewPlus textViewAuthor = (TextViewPlus) view
				.findViewById(R.id.textViewAuthor);

		// All three checks test the author, so a missing author leaves title and term unset as
		// well.
		if (CheckNullOrBlank.isNotNullOrBlank(articleAuthor)) {
			textViewTitle.setText(articleTitle);
		}

		if (CheckNullOrBlank.isNotNullOrBlank(articleAuthor)) {
			textViewTerm.setText(articleTerm);
		}

		if (CheckNullOrBlank.isNotNullOrBlank(articleAuthor)) {
			// append keeps any text the layout already gives this view and adds the author after
			// it.
			textViewAuthor.append(articleAuthor);
		} else {
			textViewAuthor.setText("");
		}
	}

	/**
	 * Used to set the favorite icon resource according to status of that
	 * particular article. If that article is favorite set selected favorite
	 * icon else unselected favorite icon.
	 * 
	 * @param articleId
	 */
	private void setFavoriteImageViewResource(String articleId) {
		Node article = getArticleDataWithArticleId(articleId);
		// With no matching node, the icon keeps whatever image the layout gave it.
		if (article != null) {
			if (article.isFavorite()) {
				imageViewFavorite.setImageResource(R.drawable.icon_star_active);
			} else {
				imageViewFavorite.setImageResource(R.drawable.icon_star);
			}
		}
	}

	/**
	 * Used to get the description of particular article by using its articleId.
	 * 
	 * @param articleId
	 */
	private void getArtilceModelData(String articleId) {
		Node article = getArticleDataWithArticleId(articleId);
		// A network fetch only starts when the node is missing or has no body; a cached body means
		// no request.
		if (article == null || article.getBody() == null) {
			if (Constants.IS_NETWORK_AVAILABLE) {
				GetArticleDetailTask mGetArticleDetailTask = new GetArticleDetailTask(
						mContext, articleId, mTaskListener);
				// When the task reports back, mTaskListener stores the received body on the
				// matching node.
				mGetArticleDetailTask.execute(new String[] { "", "" });
			} else {
				Toast.makeText(mContext, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * It's a listener to setArticleBody in articleModel.
	 */
	private GetArticleDetailTaskListener mTaskListener = new GetArticleDetailTaskListener() {
		@Override
		public void onReceivedResponse(String response, String articalId) {
			// The id passed back by the task is ignored; the body is stored under this fragment's
			// articleId.
			setArticleBodyInArticleModel(response);
		}

		@Override
		public void onErrorResponse(String articalId) {
		}

	};

	/**
	 * Used to set article detail in article model.
	 * 
	 * @param articleBody
	 */
	private void setArticleBodyInArticleModel(String articleBody) {

		if (mArticleModel.getNodes() != null
				&& mArticleModel.getNodes().size() > 0) {
			List<Nodes> listArticles = mArticleModel.getNodes();
			for (int i = 0; i < listArticles.size(); i++) {
				// Every node whose id matches ignoring case gets the same body.
				if (articleId
						.equalsIgnoreCase(listArticles.get(i).getNode().getId())) {
					mArticleModel.getNodes().get(i).getNode()
							.setBody(articleBody);

				}
			}
		}
	}

	/**
	 * Used to get the corresponding article data with its id.
	 * 
	 * @param articleId
	 * @return
	 */
	private Node getArticleDataWithArticleId(String articleId) {
		// Returns the first node whose id matches ignoring case, or null when the list is null,
		// empty or has no match.
		if (mArticleModel.getNodes() != null
				&& mArticleModel.getNodes().size() > 0) {
			List<Nodes> listArticles = mArticleModel.getNodes();
			for (int i = 0; i < listArticles.size(); i++) {
				if (articleId
						.equalsIgnoreCase(listArticles.get(i).getNode().getId())) {
					return mArticleModel.getNodes().get(i).getNode();
				}
			}
		}
		return null;
	}

	/**
	 * Used to display articles description.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setArticleDetails() {

		LogUtils.LOGI(TAG, "setArticleDetails");
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		webViewBody = (WebView) view.findViewById(R.id.webViewBody);
		// The progress bar is shown when a page starts loading and hidden when it finishes,
		// including pages reached through links.
		webViewBody.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null) {
					// Only plain http links outside the blog pages leave the WebView and open in
					// another app; for example a link containing /blogs/ or one starting with
					// https stays inside and returns false.
					if(!url.contains("/blogs/")){
					if (url.startsWith("http://")) {
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					}
				}
				}
				return false;
			}
		});
		WebSettings webSettings=webViewBody.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setPluginState(PluginState.ON_DEMAND);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// The body always comes from the web page for this id, not from a body stored in the
		// model.
		webViewBody.loadUrl("http://site.example/blogs/"+articleId);
	}

	/**
	 * Used to display image in particular article view.
	 */
	private void initializeArticleImageView() {

		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = ((AppHost) mContext.getApplicationContext())
		.getOptions();

		ImageView imageViewArticle = (ImageView) view
				.findViewById(R.id.imageViewArticle);

		// The image view's size comes from ImageAspectRatio, so the layout's own size for it is
		// replaced.
		imageViewArticle.setLayoutParams(new ImageAspectRatio(mContext)
				.getImageAspectRatio());

		// Loads the thumbnail with the application's shared display options; imageUri is null when
		// there were no arguments.
		imageLoader.displayImage(imageUri, imageViewArticle,options);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageViewShare:
			LogUtils.LOGI(TAG, "Clicked on share button");
			onClickShare(articleId);
			break;
		case R.id.imageViewFavorite:
			LogUtils.LOGI(TAG, "Clicked on favorite button");
			setFavoriteForArticle(articleId);
			break;
		default:
			break;
		}
	}

	/**
	 * Used to change the favorite icon when user presses on favorite button.
	 * 
	 * @param id
	 */
	private void setFavoriteForArticle(String id) {
		// Toggles each node whose id matches ignoring case: its flag is flipped, the preference
		// list updated and the icon switched to match.
		for (int i = 0; i < mArticleModel.getNodes().size(); i++) {
			if (id.equalsIgnoreCase(mArticleModel.getNodes().get(i).getNode()
					.getId())) {
				boolean isFavorite;
				if (mArticleModel.getNodes().get(i).getNode().isFavorite()) {
					isFavorite = false;
				} else {
					isFavorite = true;
				}
				mArticleModel.getNodes().get(i).getNode()
						.setFavorite(isFavorite);
				saveFavoriteArticles(id, isFavorite);
				if (isFavorite) {
					imageViewFavorite
							.setImageResource(R.drawable.icon_star_active);
				} else {
					imageViewFavorite.setImageResource(R.drawable.icon_star);
				}
			}
		}
	}

	/**
	 * Used to add article to favorite list and remove form that list.
	 * 
	 * @param id
	 * @param isFavorite
	 */
	private void saveFavoriteArticles(String id, boolean isFavorite) {
		if (isFavorite) {
			addFavoriteArticleWith(id);
		} else {
			removeFavoriteArticleWith(id);
		}
	}

	/**
	 * Used to when user marks an article to favorite. We are saving the
	 * articles id to shared preference.
	 * 
	 * @param id
	 */
	private void addFavoriteArticleWith(String id) {

		SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(
				mContext);
		StringBuilder stringBuilderFavoriteArticles = new StringBuilder();

		String favoriteArticles = mPreferenceManager
				.getStringValue("favorite_articles");

		if (HelperClass.isValidString(favoriteArticles)) {

			// ids are stored as "id1,id2,"; match whole entries only
			if (!("," + favoriteArticles).contains("," + id + ",")) {
				stringBuilderFavoriteArticles.append(favoriteArticles);
				stringBuilderFavoriteArticles.append(id + ",");
			}
		} else {
			stringBuilderFavoriteArticles.append(id + ",");
		}
		// When the id was already stored the builder is still empty, and the preference is written
		// only if that text passes isValidString.
		if (HelperClass.isValidString(stringBuilderFavoriteArticles.toString())) {
			mPreferenceManager.setStringValue(
					"favorite_articles",
					stringBuilderFavoriteArticles.toString());
		}
		LogUtils.LOGV(TAG, stringBuilderFavoriteArticles.toString());
	}

	/**
	 * Used to remove an article from favorite list when an article is
	 * unfavorited.
	 * 
	 * @param id
	 */
	private void removeFavoriteArticleWith(String id) {

		SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(
				mContext);

		String favoriteArticles = mPreferenceManager
				.getStringValue("favorite_articles");

		if (HelperClass.isValidString(favoriteArticles)) {
			// remove only the whole entry, not a suffix of another id
			favoriteArticles = ("," + favoriteArticles).replace(
					"," + id + ",", ",").substring(1);
		}
		// Always written back, even when the stored value failed the check and was left unchanged.
		mPreferenceManager.setStringValue(
				"favorite_articles", favoriteArticles);
		LogUtils.LOGV(TAG, favoriteArticles);
	}

	/**
	 * Used to open a share dialog.
	 * 
	 * @param articleId
	 */
	private void onClickShare(String articleId) {

		Node article = getArticleDataWithArticleId(articleId);
		if (article != null && article.getPath() != null) {
			// The shared link is the site base plus the node's path in lower case with spaces
			// turned into hyphens, e.g. "/Blogs/My Post" becomes "/blogs/my-post".
			String path = article.getPath().toLowerCase();
			String shareBody = "http://site.example"
					+ path.replace(" ", "-");
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ARTICLE_SUBJECT);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, SHARE_VIA));
		} else {
			Toast.makeText(mContext, R.string.this_article_cannot_be_shared,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStop() {

		super.onStop();
		if (webViewBody != null) {
			// Stops any page still loading once the fragment is no longer visible.
			webViewBody.stopLoading();
		}

	}
}
