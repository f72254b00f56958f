/*
 * Supplies list rows for articles, each showing a title, a term and a thumbnail taken from the
 * node inside an ArticleModel.Nodes entry. The inflater, the shared ImageLoader, the display
 * options taken from the AppHost application and an ImageAspectRatio helper are all set up once in
 * the constructor and reused for every row, and getView reads the current list on each call.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavavo.AppHost;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.ArticleModel;
import com.quavavo.utilities.ImageAspectRatio;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArticlesListAdapter extends BaseAdapter{
	private static final String TAG = "Articals List Adapter";
	private LayoutInflater inflater;
	private List<ArticleModel.Nodes> listArticles;	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageAspectRatio imageAspectRatio;
	

	/**
	 * The activity is used both as the system-service source and to reach the application object,
	 * whose getOptions supplies the image display settings shared with other parts of the app.
	 */
	public ArticlesListAdapter(final DashBoardActivity mContext, final List<ArticleModel.Nodes> listArticles) {
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listArticles = listArticles;
		imageLoader = ImageLoader.getInstance();
		options = ((AppHost)mContext.getApplicationContext()).getOptions();
		imageAspectRatio = new ImageAspectRatio(mContext);
	}
	
	/**
	 * Swaps the reference only; nothing here calls notifyDataSetChanged, so the ListView keeps
	 * showing the old rows until the caller notifies it.
	 */
	public void setListOfArticles(List<ArticleModel.Nodes> listArticles) {
		this.listArticles = listArticles;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before articles have loaded
		// without failing on the first layout pass.
		return (listArticles != null) ? listArticles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a new row; convertView is not reused, so every visible row gets its
		// own view tree.
		View view = inflater.inflate(R.layout.list_item_articles,null);
		
		ImageView imageViewArticle = (ImageView) view.findViewById(R.id.imageViewArticle);
		TextViewPlus textViewTitle = (TextViewPlus) view.findViewById(R.id.textViewTitle);
		TextViewPlus textViewTerm = (TextViewPlus) view.findViewById(R.id.textViewTerm);		
		
		// Title and term come from the nested node object for this position, so each Nodes entry
		// is expected to hold a non-null node.
		textViewTitle.setText(listArticles.get(position).getNode().getTitle());
		textViewTerm.setText(listArticles.get(position).getNode().getTerm());
		
		// Layout params from ImageAspectRatio are applied before loading, so the image view has
		// its size before ImageLoader decodes and displays the thumbnail into it.
		imageViewArticle.setLayoutParams(imageAspectRatio.getImageAspectRatio());		
		imageLoader.displayImage(listArticles.get(position).getNode().getThumbnail(), imageViewArticle,options);
		
		return view;
	}	
}
