/*
 * Shows the article list, filtered to all articles or to favorites, and pages in more articles
 * from the server when the user scrolls to the bottom of the full list. The data is the static
 * model in DashBoardActivity: the all filter shows that model's own node list, while the favorites
 * filter builds a new list of nodes flagged favorite. The list view, adapter, loading footer and
 * filter flag are static, so the last chosen filter is restored when a new instance is created.
 * Tapping a row passes the node's fields in a bundle to FragmentArticleDescription, which can
 * change favorite flags in the same model.
 */
package com.quavavo.fragments.articles;

import static com.quavavo.activities.DashBoardActivity.mArticleModel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.model.ArticleModel;
import com.quavavo.model.ArticleModel.Nodes;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.viewadapters.ArticlesListAdapter;
import com.quavavo.webservice.ServerSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to display list of articles.
 */
public class FragmentArticles extends Fragment implements OnClickListener,
		OnScrollListener, OnItemClickListener {

	private final String TAG = "Articles";

	private DashBoardActivity mContext;

	private View view;

	/**
	 * Static: shared by every instance of this fragment and replaced when each new one is created.
	 */
	private static ListView listViewArticles;

	private ButtonTextPlus buttonFilterFavorite;

	private ButtonTextPlus buttonFilterAll;

	private List<Nodes> listArticles;

	private static ArticlesListAdapter mArticalsListAdapter;

	private static View viewListFooter;

	/**
	 * Static, so the chosen filter outlives this instance and setInitialViewForFilter restores it.
	 */
	private static boolean isFavoriteSelected = false;

	/** Rows of the list when it last asked for a page: at its end it asks once until new rows come. */
	private int totalItemCountAtLastRequest = -1;
	
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_articles, null);

		initializeComponents();

		initializeFilterButtons();

		// Must follow initializeComponents and initializeFilterButtons, because it uses the list
		// view and the filter flag they set up.
		checkForArticlesList();

		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		this.mTracker.set(Fields.SCREEN_NAME,TAG);
		this.mTracker.send(MapBuilder.createAppView().build());
	}


	/**
	 * Used to initialize all the components of the fragment.
	 */
	private void initializeComponents() {

		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.articles_caps), 11, View.VISIBLE);
		mContext.setBackgroundAs(R.drawable.bg_concussion);
		listViewArticles = (ListView) view.findViewById(R.id.listViewArticles);
		listArticles = new ArrayList<ArticleModel.Nodes>();

	}

	/**
	 * Used to initialize the two buttons to filter articles list
	 */
	private void initializeFilterButtons() {

		buttonFilterAll = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterAll);

		buttonFilterFavorite = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterFavorite);

		buttonFilterAll.setOnClickListener(this);

		buttonFilterFavorite.setOnClickListener(this);
		setInitialViewForFilter();

	}

	/**
	 * Used to select one of the articles filter button.
	 */
	private void setInitialViewForFilter() {

		if (isFavoriteSelected) {
			onTabSelected(true, buttonFilterFavorite,
					R.drawable.button_filter_background_right_clicked_white);
		} else {
			onTabSelected(false, buttonFilterAll,
					R.drawable.button_filter_background_left_clicked_white);
		}

	}

	/**
	 * Used to check whether articles list is null or not. If it is not null, we
	 * will display list of articles. If it is null, we will send request to the
	 * server.
	 */
	private void checkForArticlesList() {
		initializeListViewForArticles();
		// The list is shown from whatever the model already holds; the server is only asked when
		// the model has no nodes.
		if (mArticleModel.getNodes() == null
				|| mArticleModel.getNodes().size() <= 0) {
			getArticlesFromServer();
		}
	}

	/**
	 * Used to initialize and set the list of articles with the adapter.
	 */
	private void initializeListViewForArticles() {
		viewListFooter = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_footer_loading, null);
		listArticles = getListOfArticlesFor(isFavoriteSelected);
		mArticalsListAdapter = new ArticlesListAdapter(mContext, listArticles);
		// Adding the footer before setAdapter and removing it right after lets onScroll add the
		// loading footer later, which ListView on older Android versions allows only if a footer
		// was present when the adapter was set.
		listViewArticles.addFooterView(viewListFooter);
		listViewArticles.setAdapter(mArticalsListAdapter);
		listViewArticles.removeFooterView(viewListFooter);
		listViewArticles.setOnScrollListener(this);
		listViewArticles.setOnItemClickListener(this);
	}

	/**
	 * Used to get all articles list or favorite articles according to flag
	 * isFavoriteSelected.
	 * 
	 * @param isFavoriteSelected
	 * @return
	 */
	private List<Nodes> getListOfArticlesFor(boolean isFavoriteSelected) {

		List<Nodes> listArticles;
		if (isFavoriteSelected) {
			// Favorites are copied into a new list, so later changes to the model are not seen
			// until this method runs again.
			listArticles = new ArrayList<ArticleModel.Nodes>();

			if (mArticleModel.getNodes() != null) {
				List<Nodes> listNodes = mArticleModel.getNodes();
				for (int i = 0; i < listNodes.size(); i++) {
					if (listNodes.get(i).getNode().isFavorite()) {
						listArticles.add(listNodes.get(i));
					}
				}
			}

		} else {
			// Returns the model's own list object, which may be null.
			listArticles = mArticleModel.getNodes();
		}
		return listArticles;
	}

	/**
	 * Used to get the list of articles from server.
	 */
	private void getArticlesFromServer() {

		if (Constants.IS_NETWORK_AVAILABLE) {
			ServerSupport mServerSupport = new ServerSupport(mContext);

			mServerSupport.getArticles(1,
					ServerSupport.articlePageNumber);
		} else {
			Toast.makeText(mContext, R.string.network_not_available,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Used to display data when response from server is received.
	 * 
	 * @param mArticleModel
	 */
	public void setArticleListData(ArticleModel mArticleModel) {
		// Skipped while the favorites filter is on; the list then updates the next time the user
		// picks the all filter.
		if (mArticleModel.getNodes() != null && !isFavoriteSelected) {
			if (mArticleModel.getNodes().size() > 0) {
				// The nodes shown come from the static DashBoardActivity model, not from the model
				// passed in, which is only checked for being non-empty.
				listArticles = DashBoardActivity.mArticleModel.getNodes();

				mArticalsListAdapter.setListOfArticles(listArticles);
				mArticalsListAdapter.notifyDataSetChanged();
				listViewArticles.removeFooterView(viewListFooter);
			}

		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.buttonFilterAll:

			onTabSelected(false, buttonFilterAll,
					R.drawable.button_filter_background_left_clicked_white);

			break;
		case R.id.buttonFilterFavorite:

			onTabSelected(true, buttonFilterFavorite,
					R.drawable.button_filter_background_right_clicked_white);
			break;

		default:
			break;
		}

	}

	/**
	 * Used when one of the articles filter is selected.
	 * 
	 * @param isCurrentTabFavorite
	 * @param currentSelectedTab
	 * @param backgroundresourceId
	 */
	private void onTabSelected(boolean isCurrentTabFavorite,
			ButtonTextPlus currentSelectedTab, int backgroundresourceId) {

		isFavoriteSelected = isCurrentTabFavorite;
		if (isFavoriteSelected) {
			// Paging stops on the favorites filter, so any loading footer is removed.
			listViewArticles.removeFooterView(viewListFooter);
		}
		LogUtils.LOGI(TAG, "clicked on all articles");
		onFilterSelected(currentSelectedTab, backgroundresourceId);

		listArticles = getListOfArticlesFor(isCurrentTabFavorite);
		if (mArticalsListAdapter != null) {
			mArticalsListAdapter.setListOfArticles(listArticles);
			mArticalsListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Used to change the looks of unselected and selected view of filter
	 * buttons.
	 * 
	 * @param tab
	 * @param backgroundResourceId
	 */
	private void onFilterSelected(ButtonTextPlus tab, int backgroundResourceId) {
		// Resets both buttons first so that only the chosen one ends up highlighted.
		resetAllFilterButtonView();
		tab.setBackgroundResource(backgroundResourceId);
		tab.setTextColor(mContext.getResources().getColor(
				R.color.blue_team_roaster_text_color));
	}

	/**
	 * Used to reset all the filter buttons view.
	 */
	private void resetAllFilterButtonView() {
		buttonFilterAll
				.setBackgroundResource(R.drawable.button_filter_background_left_transparent);
		buttonFilterFavorite
				.setBackgroundResource(R.drawable.button_filter_background_right_transparent);

		buttonFilterAll.setTextColor(getResources().getColor(R.color.white));
		buttonFilterFavorite.setTextColor(getResources()
				.getColor(R.color.white));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last rows are visible, the top row is not the first item and the all
		// filter is on; with 20 rows and 6 visible, a first visible row of 14 qualifies because 14
		// >= 20 - 6.
		if (firstVisibleItem != 0
				&& (firstVisibleItem >= totalItemCount - visibleItemCount)
				&& !isFavoriteSelected) {
			if (Constants.IS_NETWORK_AVAILABLE
					&& listViewArticles.getFooterViewsCount() == 0
					&& totalItemCount != totalItemCountAtLastRequest) {
				totalItemCountAtLastRequest = totalItemCount;
				// The footer is removed again in setArticleListData when new rows arrive.
				listViewArticles.addFooterView(viewListFooter);
				getArticlesFromServer();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtils.LOGI(TAG, String.valueOf(scrollState));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		LogUtils.LOGI(TAG, String.valueOf(position));
		// The footer row has a position equal to the list size, so this check keeps clicks on it
		// from being handled.
		if (listArticles != null && listArticles.size() != 0
				&& position < listArticles.size()) {

			Bundle bundle = new Bundle();
			// These keys must match the ones FragmentArticleDescription.getBundleData reads.
			bundle.putString("article_id", listArticles.get(position)
					.getNode().getId());

			bundle.putString("article_title", listArticles.get(position)
					.getNode().getTitle());

			bundle.putString("article_term", listArticles.get(position)
					.getNode().getTerm());

			bundle.putString("article_author", listArticles
					.get(position).getNode().getAuthor());

			bundle.putString("thumbnail_url", listArticles
					.get(position).getNode().getThumbnail());
			mContext.addFragment(FragmentArticleDescription.class.getName(),
					false, bundle, R.anim.slide_in_right, R.anim.slide_out_left);
		}

	}

}
