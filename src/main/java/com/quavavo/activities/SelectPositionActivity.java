/*
 * Shows a multi-select list of player positions and returns the ids of the chosen ones to the
 * calling activity. fillDataModel pairs two parallel string-array resources by index into
 * PositionDataModel entries, all starting unchecked. Each tap on a row flips that entry's checked
 * flag and refreshes the adapter, which shares the same list. Done returns the checked ids with
 * RESULT_OK, while back finishes without setting a result; both play the same fade/slide exit.
 */
package com.quavavo.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.quavavo.R;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.PositionDataModel;
import com.quavavo.viewadapters.TeamRosterPositionListAdapter;

import java.util.ArrayList;

public class SelectPositionActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private final String TAG = "Select Position";
	private ImageView imageViewBack;
	private TextViewPlus textViewPlusDone;
	private ArrayList<PositionDataModel> positionDataModelList;
	private ListView listViewPosition;
	private TeamRosterPositionListAdapter adapter;
	private EasyTracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_team_roster_positions);
		// Must come before initializeComponents, because the adapter is built on the list this
		// fills.
		fillDataModel();
		initializeComponents();
		// Get tracker.
		mTracker = EasyTracker.getInstance(this);
	}

	private void fillDataModel() {
		positionDataModelList = new ArrayList<PositionDataModel>();
		Resources resources = getResources();
		String[] strArrayPosition = resources
				.getStringArray(R.array.player_position);
		String[] strArrayPositionIds = resources
				.getStringArray(R.array.player_position_id);
		// The loop is bounded by the names array, so the ids array must be at least as long or
		// indexing throws.
		for (int i = 0; i < strArrayPosition.length; i++) {
			PositionDataModel positionDataModel = new PositionDataModel();
			positionDataModel.setPositionName(strArrayPosition[i]);
			positionDataModel.setPositionId(strArrayPositionIds[i]);
			positionDataModel.setChecked(false);
			positionDataModelList.add(positionDataModel);
		}
	}

	private void initializeComponents() {
		adapter = new TeamRosterPositionListAdapter(this, positionDataModelList);
		listViewPosition = (ListView) findViewById(R.id.listViewPosition);
		listViewPosition.setOnItemClickListener(this);
		listViewPosition.setAdapter(adapter);
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		imageViewBack.setOnClickListener(this);
		textViewPlusDone = (TextViewPlus) findViewById(R.id.textViewPlusDone);
		textViewPlusDone.setOnClickListener(this);
	}

	public void onDoneClicked() {
		Intent output = new Intent();
		// The ArrayList is stored through the Serializable putExtra overload under the "positions"
		// key.
		output.putExtra("positions", getPosition());
		setResult(RESULT_OK, output);
		finish();
		// Called after finish() to set the exit animation.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_down);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.textViewPlusDone) {
			onDoneClicked();
		} else if (viewId == R.id.imageViewBack) {
			// The overridden onBackPressed sets no result, so the caller receives RESULT_CANCELED.
			this.onBackPressed();
		}
	}

	/**
	 * 
	 * Get the ids of the checked positions
	 * 
	 * @return list of position ids
	 */
	public ArrayList<String> getPosition() {
		// Returns an empty list when nothing is checked. Order follows the resource order, not the
		// tap order: checking the third row and then the first returns [first id, third id].
		ArrayList<String> positionIdsList = new ArrayList<String>();
		for (int i = 0; i < positionDataModelList.size(); i++) {
			if (positionDataModelList.get(i).isChecked()) {
				positionIdsList.add(positionDataModelList.get(i).getPositionId());
			}
		}
		return positionIdsList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes the model list directly, because the adapter was built on that
		// same list.
		positionDataModelList.get(position).setChecked(
				!positionDataModelList.get(position).isChecked());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.slide_down);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(SelectPositionActivity.this).activityStart(SelectPositionActivity.this);
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());	
	}

	@Override
	protected void onStop() {		
		super.onStop();
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
		EasyTracker.getInstance(SelectPositionActivity.this).activityStop(SelectPositionActivity.this);
	}
}
