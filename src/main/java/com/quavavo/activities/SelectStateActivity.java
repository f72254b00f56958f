/*
 * Shows a single-select list of states, drawn from two parallel string arrays, and returns the
 * picked state's id and name. It reuses the positions layout and list id. The caller must supply
 * extras holding "actor_type", which is handed to the adapter, and "title", which is shown in the
 * header. Each tap checks only the tapped row and copies its name and id into static fields, and
 * Done places those in the result as "stateId" and "state".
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
import com.quavavo.model.StateDataModel;
import com.quavavo.viewadapters.TeamRosterStateListAdapter;

import java.util.ArrayList;

public class SelectStateActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private final String TAG = "Select State";
	private ImageView imageViewBack;
	private TextViewPlus textViewPlusDone;
	private ArrayList<StateDataModel> stateDataModelList;
	private ListView listViewState;
	private TeamRosterStateListAdapter adapter;
	/**
	 * Static, so these are shared by all instances and keep their values after the activity
	 * finishes.
	 */
	public static String stateId;
	public static String stateName;
	private EasyTracker mTracker;
	private int type;
	private TextViewPlus textViewPlusTitle;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the positions screen's layout, so the list is looked up by listViewPosition.
		setContentView(R.layout.fragment_team_roster_positions);
		fillDataModel();
		initializeComponents();
		// Get tracker.
		mTracker = EasyTracker.getInstance(this);
	}


	private void fillDataModel() {
		stateDataModelList = new ArrayList<StateDataModel>();
		Resources resources = getResources();
		String[] strArrayPosition = resources
				.getStringArray(R.array.state_name);
		String[] strArrayPositionIds = resources
				.getStringArray(R.array.state_id);
		// Names and ids are paired by index, so the ids array must be at least as long as the
		// names array.
		for (int i = 0; i < strArrayPosition.length; i++) {
			StateDataModel stateDataModel = new StateDataModel();
			stateDataModel.setStateName(strArrayPosition[i]);
			stateDataModel.setStateId(strArrayPositionIds[i]);
			stateDataModel.setChecked(false);
			stateDataModelList.add(stateDataModel);
		}
	}

	private void initializeComponents() {
		Intent intent = getIntent();
		// The caller must pass extras; getExtras returns null when none were set, and the next
		// line would then throw.
		Bundle extras = intent.getExtras();
		// getInt returns 0 when "actor_type" is missing.
		type = extras.getInt("actor_type");
		adapter = new TeamRosterStateListAdapter(this, type, stateDataModelList);
		listViewState = (ListView) findViewById(R.id.listViewPosition);
		listViewState.setOnItemClickListener(this);
		listViewState.setAdapter(adapter);
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		imageViewBack.setOnClickListener(this);
		textViewPlusDone = (TextViewPlus) findViewById(R.id.textViewPlusDone);
		textViewPlusDone.setOnClickListener(this);
		title = extras.getString("title");
		textViewPlusTitle = (TextViewPlus) findViewById(R.id.textViewPlusTitle);
		textViewPlusTitle.setText(title);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.textViewPlusDone) {
			onDoneClicked();
		} else if (viewId == R.id.imageViewBack) {
			this.onBackPressed();
		}
	}

	public void onDoneClicked() {
		Intent output = new Intent();
		// Both values come from the most recent onItemClick.
		output.putExtra("stateId", stateId);
		output.putExtra("state", stateName);
		setResult(RESULT_OK, output);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.slide_down);
	}

	@Override
	public void onBackPressed() {
		// No result is set, so the caller receives RESULT_CANCELED.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.slide_down);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps exactly one row checked. For example, tapping row 2 after row 0 unchecks row 0,
		// checks row 2 and copies row 2's name and id.
		for (int i = 0; i < stateDataModelList.size(); i++) {
			if (position == i) {
				stateDataModelList.get(i).setChecked(true);
				stateName = stateDataModelList.get(i).getStateName();
				stateId = stateDataModelList.get(i).getStateId();
			} else {
				stateDataModelList.get(i).setChecked(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(SelectStateActivity.this).activityStart(SelectStateActivity.this);
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());	
	}
	@Override
	protected void onStop() {		
		super.onStop();
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
		EasyTracker.getInstance(SelectStateActivity.this).activityStop(SelectStateActivity.this);
	}
}
