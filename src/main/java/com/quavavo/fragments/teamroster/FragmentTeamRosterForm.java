/*
 * Shows a form for adding or editing one team roster entry: either a player with up to two
 * parents, or a coach. onCreateView reads the fragment arguments, binds every field, and, when an
 * existing row id is given, loads the player, parent, position or coach rows from the local
 * database into cursor fields and fills the form from them. Position and state pickers are started
 * for a result, and onActivityResult stores the chosen ids in fields that the JSON builders read
 * later. Save validates the visible section, builds JSON, and sends it through TeamRoasterAddTask.
 * mTaskListener then writes the returned rows into the local tables and pops the fragment, and
 * onDestroyView closes the cursors.
 */
package com.quavavo.fragments.teamroster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.SelectPositionActivity;
import com.quavavo.activities.SelectStateActivity;
import com.quavavo.asynctasks.TeamRoasterAddTask;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.json.JsonCreator;
import com.quavavo.model.PlayersPositions;
import com.quavavo.model.TeamRoasterDataModel;
import com.quavavo.model.TeamRosterCoachDataModel;
import com.quavavo.model.TeamRosterPlayerModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.PlayerPositionUtil;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;
import com.dalvavex.android.floatinglabel.FloatingLabelButtonLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the save button in the host activity's bar, the two filter
 * toggle buttons, and the add-parent and add-address links; onClick tells them apart by view id.
 */
public class FragmentTeamRosterForm extends Fragment implements View.OnClickListener {
	/**
	 * viewPlayerParent and viewCoach are the two sections that enableViewFor swaps;
	 * viewFirstParent and viewSecondParent are shown only when parent data is loaded or the user
	 * taps an add link.
	 */
	private View view, viewCoach, viewPlayerParent, viewFirstParent,
			viewSecondParent;
	private ScrollView scrollView;
	private LinearLayout linearLayoutAddAddress;
	private ButtonTextPlus buttonFilterPlayerParent, buttonFilterCoach;
	private TextViewPlus textViewAddParent, textViewAddAnotherParent,
			textViewAddAddressCoach;
	private FloatingLabeLayout floatingLabelFirstNamePlayer,
			floatingLabelLastNamePlayer, floatingLabelJerseyNumberPlayer,
			floatingLabelWeightPlayer, floatingLabelHeightFeetPlayer,
			floatingLabelHeightInchesPlayer, floatingLabelAddress1Player,
			floatingLabelAddress2Player, floatingLabelCityPlayer,
			floatingLabelZipPlayer;
	private FloatingLabelButtonLayout floatingLabelPositionPlayer,
			floatingLabelDateOfBirthPlayer, floatingLabelStatePlayer;
	private FloatingLabeLayout floatingLabelFirstNameParent1,
			floatingLabelLastNameParent1, floatingLabelAddress1Parent1,
			floatingLabelAddress2Parent1, floatingLabelCityParent1,
			floatingLabelZipParent1, floatingLabelPhoneCellParent1,
			floatingLabelEmailAddressParent1;
	private FloatingLabelButtonLayout floatingLabelStateParent1;
	private FloatingLabeLayout floatingLabelFirstNameParent2,
			floatingLabelLastNameParent2, floatingLabelAddress1Parent2,
			floatingLabelAddress2Parent2, floatingLabelCityParent2,
			floatingLabelZipParent2, floatingLabelPhoneCellParent2,
			floatingLabelEmailAddressParent2;
	private FloatingLabelButtonLayout floatingLabelStateParent2;
	private FloatingLabeLayout floatingLabelFirstNameCoach,
			floatingLabelLastNameCoach, floatingLabelTitleCoach,
			floatingLabelEmailAddressCoach, floatingLabelPhoneCellCoach,
			floatingLabelAddress1Coach, floatingLabelAddress2Coach,
			floatingLabelCityCoach, floatingLabelZipCoach;
	private FloatingLabelButtonLayout floatingLabelStateCoach;
	private DashBoardActivity mContext;
	/**
	 * Display names returned by the state picker, kept only to set label text; the matching ids
	 * are in the next fields.
	 */
	private String position, statePlayer, stateParent1, stateParent2,
			stateCoach;
	/**
	 * State ids sent as "state_id" in the JSON; they come from the picker result or from the
	 * loaded row's state_id column, and getStateFromID turns them back into names.
	 */
	private String stateIdPlayer, stateIdParent1, stateIdParent2, stateIdCoach;
	/**
	 * Either "add" or "edit", always compared case-insensitively; it is also sent as the "type"
	 * value in the player and coach JSON.
	 */
	private String requestType;
	/**
	 * Opened by getDataFromTable and kept open while the fill methods read them, then closed in
	 * onDestroyView; each stays null when nothing was loaded for it.
	 */
	private Cursor cursorCoach, cursorPlayer, cursorParent,cursorPlayerPosition;
	/**
	 * Date chosen in the picker; month is zero-based as DatePicker reports it, and a year of 0
	 * means no date is pending.
	 */
	private int year, month, day;
	/**
	 * Compared with cursorParent.getCount() to decide how many parent sections to fill.
	 */
	private final int ONE_PARENT = 1, TWO_PARENT = 2;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
	 * label and id field receives the result.
	 */
	public static final int POSITION_REQUEST = 1, STATE_PLAYER_REQUEST = 2,
			STATE_PARENT1_REQUEST = 3, STATE_PARENT2_REQUEST = 4,
			STATE_COACH_REQUEST = 5;
	/**
	 * FILTER_PLAYER is 0, the same value as the literal 0 that onClick passes to
	 * setInitialFilterView.
	 */
	private final int FILTER_COACH = 1,FILTER_PLAYER = 0;
	private TextViewPlus textViewSave;
	private static final String TAG = "Roster Form";
	private String stringTeamId;
	/**
	 * Position ids from the loaded rows or from the position picker; when null, the save leaves
	 * the TeamPlayerPosition key out.
	 */
	private ArrayList<String> positionsId;
	/**
	 * Tells which section is active; enableViewFor updates it and saveDetails reads it to pick the
	 * player or coach save path.
	 */
	private boolean isPlayerSelected = true;
	/**
	 * Server ids of the loaded rows, set only while filling from the database; on add they stay
	 * null and are sent that way as "id".
	 */
	private String stringPlayerId, stringFirstParentId, stringSecondParentId;
	/**
	 * -1 means there is no existing row to load, and getDataFromTable skips every query in that
	 * case.
	 */
	private int userId = -1;
	private String stringTableName = null;
	private Tracker mTracker;
	/**
	 * Cleared whenever a picker screen starts, so the onResume that runs on return from the picker
	 * does not pop the soft keyboard up again.
	 */
	private boolean showKeyboard = true;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent view, which the SuppressLint annotation above allows.
		view = inflater.inflate(R.layout.fragment_team_roster_player_coach_form,
				null);
		// Must run before initializeComponents, because the form filling it triggers reads userId,
		// stringTableName and isPlayerSelected.
		getBundleData();
		initializeComponents();
		// Comes after initializeComponents because mContext is assigned there; the team id is sent
		// as organization_team_id in the player and coach JSON.
		stringTeamId = new SharedPreferenceManager(mContext)
				.getStringValue("team_id");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tracker is fetched here, and onStart uses it; onStart always runs after this
		// callback.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Records a screen view named with TAG each time the fragment starts.
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing keys take Bundle defaults: a missing "index_id" gives 0 rather than -1, a
			// missing "type" or "table" gives null, and a missing "isPlayer" gives false.
			userId = bundle.getInt("index_id");
			requestType = bundle.getString("type");
			stringTableName = bundle.getString("table");
			isPlayerSelected = bundle.getBoolean("isPlayer");
		} else {
			// With no arguments the form is a new player entry, and userId stays -1 so no rows are
			// loaded.
			requestType = "add";
			isPlayerSelected = true;
		}
		LogUtils.LOGI("bundle data", " requestType :: " + requestType);
	}

	private void initializeComponents() {
		// The host must be a DashBoardActivity, or this cast throws ClassCastException; the
		// keyboard, action bar and back-stack calls below rely on it.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.team_roster_caps), View.VISIBLE, View.INVISIBLE);
		viewCoach = view.findViewById(R.id.viewCoach);
		viewPlayerParent = view.findViewById(R.id.viewPlayerParent);
		viewFirstParent = view.findViewById(R.id.viewFirstParent);
		viewSecondParent = view.findViewById(R.id.viewSecondParent);
		viewPlayerParent.setVisibility(View.VISIBLE);
		linearLayoutAddAddress = (LinearLayout) view
				.findViewById(R.id.linearLayoutAddAddress);
		buttonFilterPlayerParent = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterPlayerParent);
		buttonFilterCoach = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterCoach);
		buttonFilterPlayerParent.setOnClickListener(this);
		buttonFilterCoach.setOnClickListener(this);

		// The save button belongs to the activity layout, not this fragment's view, so it is
		// looked up through mContext and rebound each time the form is created.
		textViewSave = (TextViewPlus) mContext
				.findViewById(R.id.textViewSave);
		textViewSave.setText(mContext.getResources().getString(R.string.save));
		textViewSave.setOnClickListener(this);
		textViewAddParent = (TextViewPlus) view
				.findViewById(R.id.textViewAddParent);
		textViewAddAnotherParent = (TextViewPlus) view
				.findViewById(R.id.textViewAddAnotherParent);
		textViewAddAddressCoach = (TextViewPlus) view
				.findViewById(R.id.textViewAddAddress);
		textViewAddParent.setOnClickListener(this);
		textViewAddAnotherParent.setOnClickListener(this);
		textViewAddAddressCoach.setOnClickListener(this);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		// The highlight set by checkForSelectedFilter is then reset by enableViewFor inside
		// initializeFormFileds, so the final highlight follows isPlayerSelected.
		checkForSelectedFilter();
		initializeFormFileds();
	}

	private void checkForSelectedFilter() {
		// When the global actor type equals 12 the coach button is highlighted, otherwise the
		// player button; only the highlight changes here, not which section is shown.
		if (Constants.ACTOR_TYPE == 12)
			setInitialFilterView(FILTER_COACH);
		else
			setInitialFilterView(FILTER_PLAYER);
	}

	/**
	 * Colors only the chosen button; it neither resets the other one nor switches sections.
	 */
	private void setInitialFilterView(int filter) {
		if (filter == FILTER_PLAYER) {
			buttonFilterPlayerParent
					.setBackgroundResource(R.drawable.button_filter_background_left_clicked);
			buttonFilterPlayerParent.setTextColor(Color.WHITE);
		} else {
			buttonFilterCoach
					.setBackgroundResource(R.drawable.button_filter_background_right_clicked);
			buttonFilterCoach.setTextColor(Color.WHITE);
		}
	}

	/**
	 * All four field groups are bound before any filling, because the fill methods and the save
	 * validators read fields of every group whichever section is visible.
	 */
	private void initializeFormFileds() {
			initializePlayerFields();
			initializeParent1Fields();
			initializeParent2Fields();
			initializeCoachFields();
			// Loading and showing follow the isPlayer argument, which defaults to true when the
			// form has no arguments.
			if (isPlayerSelected) {
				fillDataInPage(FILTER_PLAYER);
			} else
				fillDataInPage(FILTER_COACH);
	}

	private void initializePlayerFields() {
			floatingLabelFirstNamePlayer = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelFirstNamePlayer);
			floatingLabelLastNamePlayer = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelLastNamePlayer);
			floatingLabelJerseyNumberPlayer = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelJerseyNumberPlayer);
			floatingLabelWeightPlayer = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelWeightPlayer);
			floatingLabelHeightFeetPlayer = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelHeightFeetPlayer);
			floatingLabelHeightInchesPlayer = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelHeightInchesPlayer);
			floatingLabelAddress1Player = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelAddress1Player);
			floatingLabelAddress2Player = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelAddress2Player);
			floatingLabelCityPlayer = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelCityPlayer);
			floatingLabelZipPlayer = (FloatingLabeLayout) view
					.findViewById(R.id.floatingLabelZipPlayer);
			floatingLabelDateOfBirthPlayer = (FloatingLabelButtonLayout) view
					.findViewById(R.id.floatingLabelDateOfBirthPlayer);
			floatingLabelPositionPlayer = (FloatingLabelButtonLayout) view
					.findViewById(R.id.floatingLabelPositionPlayer);
			floatingLabelStatePlayer = (FloatingLabelButtonLayout) view
					.findViewById(R.id.floatingLabelStatePlayer);
			// Next or Done on the last-name keyboard opens the position picker in place of moving
			// focus; returning true consumes the action.
			floatingLabelLastNamePlayer.getEditText().setOnEditorActionListener(
					new TextView.OnEditorActionListener() {
	
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_NEXT
								|| actionId == EditorInfo.IME_ACTION_DONE) {
								showSelectPlayerPositionScreen();
								handled = true;
							}
							return handled;
						}
					});
			// Next or Done on the zip field opens the state picker with the player title and
			// actor_type 14; the result returns under STATE_PLAYER_REQUEST.
			floatingLabelZipPlayer.getEditText().setOnEditorActionListener(
					new TextView.OnEditorActionListener() {
	
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_NEXT
								|| actionId == EditorInfo.IME_ACTION_DONE) {
								String stateArray = getString(R.string.players_state_caps);
								gotoNextScreen(SelectStateActivity.class,stateArray, 14,STATE_PLAYER_REQUEST);
								handled = true;
							}
							return handled;
						}
					});
			// The position label is a button, so a tap opens the same picker as the last-name
			// action.
			floatingLabelPositionPlayer.getButton().setOnClickListener(
					new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							showSelectPlayerPositionScreen();
						}
					});
			// The date is picked only through the dialog; checkForValidDateOfBirth writes the
			// label after the dialog closes.
			floatingLabelDateOfBirthPlayer.getButton().setOnClickListener(
					new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							showDatePickerDialog();
						}
					});
			floatingLabelStatePlayer.getButton().setOnClickListener(
					new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							String stateArray = getString(R.string.players_state_caps);
							gotoNextScreen(SelectStateActivity.class,stateArray, 14,STATE_PLAYER_REQUEST);
						}
					});
			// HelperClass.setFloatingLabelFocusFromTo links jersey number, weight, feet and inches
			// in that order.
			HelperClass.setFloatingLabelFocusFromTo(floatingLabelJerseyNumberPlayer, floatingLabelWeightPlayer);
			HelperClass.setFloatingLabelFocusFromTo(floatingLabelWeightPlayer, floatingLabelHeightFeetPlayer);
			HelperClass.setFloatingLabelFocusFromTo(floatingLabelHeightFeetPlayer, floatingLabelHeightInchesPlayer);
	}

	private void initializeParent1Fields() {
		floatingLabelFirstNameParent1 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelFirstNameParent1);
		floatingLabelLastNameParent1 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelLastNameParent1);
		floatingLabelAddress1Parent1 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelAddress1Parent1);
		floatingLabelAddress2Parent1 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelAddress2Parent1);
		floatingLabelCityParent1 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelCityParent1);
		floatingLabelZipParent1 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelZipParent1);
		floatingLabelPhoneCellParent1 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelPhoneCellParent1);
		// The formatter inserts separators as the user types; the JSON builders strip them again
		// with HelperClass.removePhoneNumberFormatting before validating.
		floatingLabelPhoneCellParent1.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		floatingLabelEmailAddressParent1 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelEmailAddressParent1);
		floatingLabelStateParent1 = (FloatingLabelButtonLayout) view
				.findViewById(R.id.floatingLabelStateParent1);
		// Opens the state picker with the parents title and actor_type 13; the result arrives
		// under STATE_PARENT1_REQUEST and sets stateIdParent1.
		floatingLabelStateParent1.getButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String stateArray = getString(R.string.parents_state_caps);
						gotoNextScreen(SelectStateActivity.class,
								stateArray,
								13,
								STATE_PARENT1_REQUEST);
					}
				});
		
		// Next or Done on the first parent's zip opens the same state picker as the state button.
		floatingLabelZipParent1.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
	
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT
							|| actionId == EditorInfo.IME_ACTION_DONE) {
							String stateArray = getString(R.string.parents_state_caps);
							gotoNextScreen(SelectStateActivity.class,stateArray, 13,STATE_PARENT1_REQUEST);
							handled = true;
						}
						return handled;
					}
				});
		// Links the first parent's email field to its phone field.
		HelperClass.setFloatingLabelFocusFromTo(floatingLabelEmailAddressParent1, floatingLabelPhoneCellParent1);
	}

	/**
	 * Same wiring as initializeParent1Fields, but every listener targets the second parent's
	 * fields and STATE_PARENT2_REQUEST.
	 */
	private void initializeParent2Fields() {
		floatingLabelFirstNameParent2 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelFirstNameParent2);
		floatingLabelLastNameParent2 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelLastNameParent2);
		floatingLabelAddress1Parent2 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelAddress1Parent2);
		floatingLabelAddress2Parent2 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelAddress2Parent2);
		floatingLabelCityParent2 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelCityParent2);
		floatingLabelZipParent2 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelZipParent2);
		floatingLabelPhoneCellParent2 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelPhoneCellParent2);
		floatingLabelPhoneCellParent2.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		floatingLabelEmailAddressParent2 = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelEmailAddressParent2);
		floatingLabelStateParent2 = (FloatingLabelButtonLayout) view
				.findViewById(R.id.floatingLabelStateParent2);
		floatingLabelStateParent2.getButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String stateArray = getString(R.string.parents_state_caps);
						gotoNextScreen(SelectStateActivity.class,
								stateArray,
								13,
								STATE_PARENT2_REQUEST);
					}
				});
		floatingLabelZipParent2.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
	
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT
							|| actionId == EditorInfo.IME_ACTION_DONE) {
							String stateArray = getString(R.string.parents_state_caps);
							gotoNextScreen(SelectStateActivity.class,stateArray, 13,STATE_PARENT2_REQUEST);
							handled = true;
						}
						return handled;
					}
				});
		HelperClass.setFloatingLabelFocusFromTo(floatingLabelEmailAddressParent2, floatingLabelPhoneCellParent2);

	}

	/**
	 * Binds the coach fields; both the state button and the zip keyboard action open the state
	 * picker with actor_type 12 under STATE_COACH_REQUEST.
	 */
	private void initializeCoachFields() {
		floatingLabelFirstNameCoach = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelFirstNameCoach);
		floatingLabelLastNameCoach = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelLastNameCoach);
		floatingLabelTitleCoach = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelTitleCoach);
		floatingLabelEmailAddressCoach = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelEmailAddressCoach);
		floatingLabelPhoneCellCoach = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelPhoneCellCoach);
		floatingLabelPhoneCellCoach.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		floatingLabelAddress1Coach = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelAddress1Coach);
		floatingLabelAddress2Coach = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelAddress2Coach);
		floatingLabelCityCoach = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelCityCoach);
		floatingLabelZipCoach = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelZipCoach);
		floatingLabelStateCoach = (FloatingLabelButtonLayout) view
				.findViewById(R.id.floatingLabelStateCoach);
		floatingLabelStateCoach.getButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String stateArray = getString(R.string.coach_state_caps);
						gotoNextScreen(SelectStateActivity.class, stateArray,
								12, STATE_COACH_REQUEST);
					}
				});
		// Next or Done on the coach zip goes straight to the state picker, which is the last
		// address step.
		floatingLabelZipCoach.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT
							|| actionId == EditorInfo.IME_ACTION_DONE) {
							String stateArray = getString(R.string.coach_state_caps);
							gotoNextScreen(SelectStateActivity.class,stateArray, 12,STATE_COACH_REQUEST);
							handled = true;
						}
						return handled;
					}
				});
		HelperClass.setFloatingLabelFocusFromTo(floatingLabelEmailAddressCoach, floatingLabelPhoneCellCoach);

	}

	@Override
	public void onResume() {
		// On edit, the filter is locked to the kind being edited by disabling the other button;
		// this runs on every resume, including the return from a picker.
		if (requestType.equalsIgnoreCase("edit")) {
			resetAllFilterButtonView();
			if (isPlayerSelected) {
				enableViewFor(FILTER_PLAYER);
				buttonFilterPlayerParent.setEnabled(true);
				buttonFilterCoach.setEnabled(false);
			} else {
				enableViewFor(FILTER_COACH);
				buttonFilterPlayerParent.setEnabled(false);
				buttonFilterCoach.setEnabled(true);
				// An edited coach always shows the address block, because the loaded row may
				// already hold address data.
				linearLayoutAddAddress.setVisibility(View.VISIBLE);
			}
		}
		// The keyboard opens only until some picker has been started, after which showKeyboard is
		// false.
		if(showKeyboard) {
			mContext.showSoftKeybord();
		}
		super.onResume();
	}

	/**
	 * Resets both buttons, highlights the chosen one, swaps the sections, records the choice in
	 * isPlayerSelected for saveDetails, and focuses that section's first-name field.
	 */
	private void enableViewFor(int filter) {
		resetAllFilterButtonView();
		if (filter == FILTER_PLAYER) {//0
			setViewFor(viewPlayerParent, viewCoach, buttonFilterPlayerParent,
					R.drawable.button_filter_background_left_clicked);
			isPlayerSelected = true;
			floatingLabelFirstNamePlayer.getEditText().requestFocus();
		} else {//1 coach
			setViewFor(viewCoach, viewPlayerParent, buttonFilterCoach,
					R.drawable.button_filter_background_right_clicked);
			isPlayerSelected = false;
			floatingLabelFirstNameCoach.getEditText().requestFocus();
		}
	}

	private void resetAllFilterButtonView() {
		// getResources needs the fragment to be attached, which holds during onCreateView and
		// onResume where this is called.
		Resources resources = getResources();
		buttonFilterPlayerParent
				.setBackgroundResource(R.drawable.button_filter_background_left);
		buttonFilterCoach
				.setBackgroundResource(R.drawable.button_filter_background_right);
		buttonFilterPlayerParent
				.setTextColor(resources.getColor(R.color.blue_team_roaster_text_color));
		buttonFilterCoach
				.setTextColor(resources.getColor(R.color.blue_team_roaster_text_color));
	}

	/**
	 * Sections are hidden with GONE, so the hidden one takes no space in the scroll view.
	 */
	private void setViewFor(View viewEnabled, View viewDisabled,
			ButtonTextPlus buttonFilter, int buttonFilterBackground) {
		buttonFilter.setBackgroundResource(buttonFilterBackground);
		buttonFilter.setTextColor(Color.WHITE);
		viewDisabled.setVisibility(View.GONE);
		viewEnabled.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads first, then switches the section and fills it; when userId is -1 the cursors stay null
	 * and each fill method checks for that.
	 */
	private void fillDataInPage(int filter) {
			getDataFromTable(filter);
			if (filter == FILTER_COACH) {
				enableViewFor(FILTER_COACH);
				setDataInCoachPage();
			} else {
				enableViewFor(FILTER_PLAYER);
				fillPlayerParentData();
			}
	}
	
	private void getDataFromTable(int filter) {
		// The adapter is opened and closed around the queries, while the cursors it returned stay
		// in the fields for the fill methods to read.
		if(userId != -1) {
			DatabaseAdapter databaseAdapter = new DatabaseAdapter(mContext);
			databaseAdapter.open();
			if (filter == FILTER_COACH) {
					// Looks up the coach by row id; moveToFirst positions it, and
					// setDataInCoachPage reads the current row without moving it.
					cursorCoach = databaseAdapter.getTableDataWithRowId("coach", userId);
					cursorCoach.moveToFirst();
			} else {
					getDataFromTable(databaseAdapter);
			}
			databaseAdapter.close();
		}
	}

	
	/**
	 * stringTableName decides what userId refers to: a player row id for "player", a parent row id
	 * for "parent"; any other value leaves every cursor untouched.
	 */
	private void getDataFromTable(DatabaseAdapter databaseAdapter) {
		if(userId != -1 && stringTableName != null) {
			int playerId;
			if(stringTableName.equals("player")){
				cursorPlayer = databaseAdapter.getTableDataWithRowId("player", userId);
				LogUtils.LOGI(TAG, "number of player row matched are : " + cursorPlayer.getCount());
				cursorPlayer.moveToFirst();
				// Parents are found through the player_id column of the loaded player row.
				cursorParent = databaseAdapter.getParentsDataWithPlayerId(cursorPlayer.getInt(cursorPlayer.getColumnIndex("player_id")));
				// Positions are queried with userId itself as the player_id value.
				cursorPlayerPosition = databaseAdapter.getTableDataWhere("player_position", "player_id", userId+"");
				cursorPlayerPosition.moveToFirst();
				LogUtils.LOGI(TAG,"number of parent listed for this player : "+cursorParent.getCount() + "and players position count is : "+ cursorPlayerPosition.getCount());
			}else if(stringTableName.equals("parent")) {
				// When editing from a parent row, that row is read only for its player_id and then
				// closed at once.
				Cursor cursorTempParent = databaseAdapter.getTableDataWithRowId("parent", userId);
				cursorTempParent.moveToFirst();
				playerId = cursorTempParent.getInt(cursorTempParent.getColumnIndex("player_id"));
				cursorTempParent.close();
				cursorPlayerPosition = databaseAdapter.getTableDataWhere("player_position", "player_id", playerId+"");
				// Fetches every parent sharing that player id, so opening one parent still fills
				// both parent sections.
				cursorParent = databaseAdapter.getTableDataWhere("parent", "player_id", playerId+"");
				cursorParent.moveToFirst();
				// The player row is fetched using the first parent's player_id as its row id.
				cursorPlayer = databaseAdapter.getTableDataWithRowId("player", cursorParent.getInt(cursorParent.getColumnIndex("player_id")));
				cursorPlayer.moveToFirst();
				cursorParent.moveToFirst();
				cursorPlayerPosition.moveToFirst();
			}
		}
	}
	/**
	 * Fills the player, then the parents by count: 1 fills the first section, and 2 fills both.
	 * With a larger count only the add-another link appears, and with none the parent sections
	 * keep their layout visibility.
	 */
	private void fillPlayerParentData() {
			addDataInPlayerView();
			if (cursorParent != null && cursorParent.getCount() != 0) {
				cursorParent.moveToFirst();
				textViewAddAnotherParent.setVisibility(View.VISIBLE);
				if (cursorParent.getCount() == ONE_PARENT) {
					viewFirstParent.setVisibility(View.VISIBLE);
					addDataInFirstParentView();
				} else if (cursorParent.getCount() == TWO_PARENT) {
					viewFirstParent.setVisibility(View.VISIBLE);
					viewSecondParent.setVisibility(View.VISIBLE);
					cursorParent.moveToFirst();
					addDataInFirstParentView();
					// Moves to the second row first, because the add methods read whatever row the
					// cursor is on.
					cursorParent.moveToNext();
					addDataInSecondParentView();
				}
				
			}
	}

	private void addDataInPlayerView() {
		// Skips filling when no player row was loaded, which leaves stringPlayerId null.
		if (cursorPlayer != null && cursorPlayer.getCount() != 0) {
			cursorPlayer.moveToFirst();
			floatingLabelFirstNamePlayer
					.setText(cursorPlayer.getString(cursorPlayer
							.getColumnIndex("first_name")));
			floatingLabelLastNamePlayer.setText(cursorPlayer
					.getString(cursorPlayer.getColumnIndex("last_name")));
			floatingLabelJerseyNumberPlayer.setText(cursorPlayer
					.getString(cursorPlayer.getColumnIndex("jersey_no")));
			floatingLabelWeightPlayer.setText(cursorPlayer.getString(cursorPlayer
					.getColumnIndex("weight")));
			floatingLabelHeightFeetPlayer.setText(cursorPlayer
					.getString(cursorPlayer.getColumnIndex("height_feet")));
			floatingLabelHeightInchesPlayer.setText(cursorPlayer
					.getString(cursorPlayer.getColumnIndex("height_inch")));
			floatingLabelAddress1Player.setText(cursorPlayer
					.getString(cursorPlayer.getColumnIndex("address1")));
			floatingLabelAddress2Player.setText(cursorPlayer
					.getString(cursorPlayer.getColumnIndex("address2")));
			floatingLabelCityPlayer.setText(cursorPlayer.getString(cursorPlayer
					.getColumnIndex("city")));
			floatingLabelZipPlayer.setText(cursorPlayer.getString(cursorPlayer
					.getColumnIndex("zip")));
			// The position cursor becomes a list of ids and then display text; the same list is
			// sent again on save unless the picker replaces it.
			positionsId = getplayerPositionIdFromCursor(cursorPlayerPosition);
			floatingLabelPositionPlayer.setText(getPlayerPositions(positionsId));
			floatingLabelDateOfBirthPlayer.setText(cursorPlayer
					.getString(cursorPlayer.getColumnIndex("birthdate")));
			stateIdPlayer = cursorPlayer
					.getString(cursorPlayer.getColumnIndex("state_id"));
			// Concatenating with "" turns a null id into the text "null", so getStateFromID never
			// gets null; that text matches no entry, and the label gets null.
			floatingLabelStatePlayer
					.setText(getStateFromID(stateIdPlayer + ""));
			// Sent as the player "id" on save and used by updateDatabaseForPlayer to clear the old
			// rows.
			stringPlayerId = cursorPlayer.getString(cursorPlayer.getColumnIndex("player_id"));
		}
	}

	/**
	 * Reads the row the caller has positioned cursorParent on.
	 */
	private void addDataInFirstParentView() {
		floatingLabelFirstNameParent1.setText(cursorParent.getString(cursorParent
				.getColumnIndex("first_name")));
		floatingLabelLastNameParent1.setText(cursorParent.getString(cursorParent
				.getColumnIndex("last_name")));
		floatingLabelAddress1Parent1.setText(cursorParent.getString(cursorParent
				.getColumnIndex("address1")));
		floatingLabelAddress2Parent1.setText(cursorParent.getString(cursorParent
				.getColumnIndex("address2")));
		floatingLabelCityParent1.setText(cursorParent.getString(cursorParent
				.getColumnIndex("city")));
		floatingLabelZipParent1.setText(cursorParent.getString(cursorParent
				.getColumnIndex("zip")));
		floatingLabelPhoneCellParent1.setText(cursorParent.getString(cursorParent
				.getColumnIndex("cell_no")));
		floatingLabelEmailAddressParent1.setText(cursorParent.getString(cursorParent
				.getColumnIndex("email")));
		stateIdParent1 = cursorParent
				.getString(cursorParent.getColumnIndex("state_id"));
		floatingLabelStateParent1.setText(getStateFromID(stateIdParent1 + ""));
		// Kept so that an edit save can append it as "id" in TeamParent1.
		stringFirstParentId = cursorParent.getString(cursorParent.getColumnIndex("parent_id"));
	}

	private void addDataInSecondParentView() {

		floatingLabelFirstNameParent2.setText(cursorParent.getString(cursorParent
				.getColumnIndex("first_name")));
		floatingLabelLastNameParent2.setText(cursorParent.getString(cursorParent
				.getColumnIndex("last_name")));
		floatingLabelAddress1Parent2.setText(cursorParent.getString(cursorParent
				.getColumnIndex("address1")));
		floatingLabelAddress2Parent2.setText(cursorParent.getString(cursorParent
				.getColumnIndex("address2")));
		floatingLabelCityParent2.setText(cursorParent.getString(cursorParent
				.getColumnIndex("city")));
		floatingLabelZipParent2.setText(cursorParent.getString(cursorParent
				.getColumnIndex("zip")));
		floatingLabelPhoneCellParent2.setText(cursorParent.getString(cursorParent
				.getColumnIndex("cell_no")));
		floatingLabelEmailAddressParent2.setText(cursorParent.getString(cursorParent
				.getColumnIndex("email")));
		stateIdParent2 = cursorParent
				.getString(cursorParent.getColumnIndex("state_id"));
		floatingLabelStateParent2.setText(getStateFromID(stateIdParent2 + ""));
		// Kept so that an edit save can append it as "id" in TeamParent2.
		stringSecondParentId = cursorParent.getString(cursorParent.getColumnIndex("parent_id"));
		
	}

	/**
	 * Expects cursorCoach to be on its first row already; a null or empty cursor leaves the coach
	 * fields as they are.
	 */
	private void setDataInCoachPage() {
		if (cursorCoach != null && cursorCoach.getCount() > 0) {
			floatingLabelFirstNameCoach.setText(cursorCoach
					.getString(cursorCoach.getColumnIndex("first_name")));
			floatingLabelLastNameCoach.setText(cursorCoach
					.getString(cursorCoach.getColumnIndex("last_name")));
			floatingLabelTitleCoach.setText(cursorCoach
					.getString(cursorCoach.getColumnIndex("title")));
			floatingLabelEmailAddressCoach.setText(cursorCoach
					.getString(cursorCoach.getColumnIndex("email")));
			floatingLabelAddress1Coach.setText(cursorCoach
					.getString(cursorCoach.getColumnIndex("address1")));
			floatingLabelAddress2Coach.setText(cursorCoach
					.getString(cursorCoach.getColumnIndex("address2")));
			floatingLabelPhoneCellCoach.setText(cursorCoach
					.getString(cursorCoach.getColumnIndex("phone_no")));
			floatingLabelCityCoach.setText(cursorCoach
					.getString(cursorCoach.getColumnIndex("city")));
			floatingLabelZipCoach.setText(cursorCoach
					.getString(cursorCoach.getColumnIndex("zip")));
			stateIdCoach = cursorCoach.getString(cursorCoach
					.getColumnIndex("state_id"));
			floatingLabelStateCoach.setText(getStateFromID(stateIdCoach + ""));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textViewSave:
			LogUtils.LOGV(TAG, "save button clicked");
			// The keyboard is hidden before validation, so the toasts are not hidden behind it.
			mContext.hideSoftKeybord();
			saveDetails(requestType);
			break;
		case R.id.textViewAddAnotherParent:
			LogUtils.LOGD(TAG, "textViewAddAnotherParent.getTop() + " + textViewAddAnotherParent.getTop());
			// Scrolls to the link's top offset after the 200 ms delay in scrollBy.
			scrollBy(0, textViewAddAnotherParent.getTop());
			// 0 equals FILTER_PLAYER, so the player button is highlighted.
			setInitialFilterView(0);
			viewSecondParent.setVisibility(View.VISIBLE);
			break;
		case R.id.buttonFilterPlayerParent:
			enableViewFor(FILTER_PLAYER);
			break;
		case R.id.buttonFilterCoach:
			enableViewFor(FILTER_COACH);
			break;
		// Reveals the coach address block, scrolls to the link, and highlights the coach button.
		case R.id.textViewAddAddress:
			linearLayoutAddAddress.setVisibility(View.VISIBLE);
			scrollBy(0, textViewAddAddressCoach.getTop());
			setInitialFilterView(FILTER_COACH);
			break;
		// This case has no break and falls into default, which only breaks, so nothing else runs.
		case R.id.textViewAddParent:
			LogUtils.LOGD(TAG, "textViewAddParent.getTop() + " + textViewAddParent.getTop());
			scrollBy(0, textViewAddParent.getTop());
			setInitialFilterView(0);
			viewFirstParent.setVisibility(View.VISIBLE);
			textViewAddAnotherParent.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}

	private void saveDetails(String requestType) {
		// Follows the section last chosen through enableViewFor, not the section the form opened
		// with.
		if (isPlayerSelected) {
			saveDetailForPlayerParent(requestType);
		} else {
			saveDetailForCoach(requestType);
		}
	
	}

	/**
	 * Builds TeamPlayer, TeamPlayerPosition, TeamParent1 and TeamParent2 into one object, and
	 * sends it only when the player and first-parent builders return non-null. A failed step has
	 * already shown its own toast and just returns.
	 */
	private void saveDetailForPlayerParent(String requestType) {
		JSONObject playerData = new JSONObject();
		try {
			JSONObject jsonObjectPlayer = getTeamPlayerJson(requestType);
			if (jsonObjectPlayer != null) {
				playerData.put("TeamPlayer", jsonObjectPlayer);
				// org.json removes a key when its value is null, so the null branch sends the
				// object without a TeamPlayerPosition key.
				if(positionsId !=null)
					playerData.put("TeamPlayerPosition",
						getTeamPlayerPositionJson());
				else
					playerData.put("TeamPlayerPosition",
							null);
				JSONObject jsonObjectParentFirst = getTeamParent1Json();
				if (jsonObjectParentFirst != null) {
					playerData.put("TeamParent1",jsonObjectParentFirst);
					// The second parent is validated only when the user typed one of its names or
					// its email.
					if (isSecnodParentDataEntered()) {
						JSONObject jsonObjectParentSecond = getTeamParent2Json(true);
						if (jsonObjectParentSecond != null) {
							playerData.put("TeamParent2", jsonObjectParentSecond);
							TeamRoasterAddTask teamRoasterAddTask = new TeamRoasterAddTask(
									mContext, "organization_team/team_members/add_player_data",
									mTaskListener);
							// The global network flag is read at send time; when it is false a
							// toast is shown and nothing is queued or retried.
							if (Constants.IS_NETWORK_AVAILABLE)
								teamRoasterAddTask.execute("playerData",playerData.toString());
							else
								Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();
						
						}
					} else {
						// With a blank second parent, TeamParent2 is still built without
						// validation, so it carries empty strings, plus "id" on edit.
						playerData.put("TeamParent2", getTeamParent2Json(false));
						TeamRoasterAddTask teamRoasterAddTask = new TeamRoasterAddTask(
								mContext, "organization_team/team_members/add_player_data",
								mTaskListener);
						if (Constants.IS_NETWORK_AVAILABLE)
							teamRoasterAddTask.execute(
									"playerData",
									playerData.toString());
						else
							Toast.makeText(mContext,
									R.string.network_not_available,
									Toast.LENGTH_SHORT).show();

					}
				
				}

			}
		} catch (JSONException e) {
			// A JSON failure is printed and reported to exception tracking, and no request is
			// sent.
			e.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e);
		}
	}

	/**
	 * Only first name, last name and email count. For example, a second parent with only a phone
	 * typed returns false, and that phone is sent without validation.
	 */
	private boolean isSecnodParentDataEntered() {
		return (HelperClass.isValidString(floatingLabelFirstNameParent2.getEditText().getText()
				.toString().trim())
				|| HelperClass.isValidString(floatingLabelLastNameParent2.getEditText()
						.getText().toString().trim()) || HelperClass
				.isValidString(floatingLabelEmailAddressParent2.getEditText().getText()
						.toString().trim()));
	}

	/**
	 * The task is created before validation but runs only when getCoachJson returns non-null.
	 */
	private void saveDetailForCoach(String requestType) {
		TeamRoasterAddTask teamRoasterAddTask = new TeamRoasterAddTask(mContext,
				"organization_team/team_members/create_coach_data", mTaskListener);
		JSONObject jsonObjectCoach = getCoachJson(requestType);
		if (jsonObjectCoach != null) {
			if (Constants.IS_NETWORK_AVAILABLE)
				teamRoasterAddTask.execute("teamCoachData", jsonObjectCoach.toString());
			else
				Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Keys and values pair by position, so both arrays must keep the same order and length;
	 * "phone" is always sent empty.
	 */
	private JSONObject getTeamPlayerJson(String requestType) {
		JSONObject teamParentData = null;
		String[] keys = { "id", "type", "organization_team_id", 
				"firstname", "lastname", "address1",
				"address2","city", "phone", "zip", "birthdate",
				"jersey_number", "weight","height_ft", "height_in", 
				"state_id" };
		String firstName = floatingLabelFirstNamePlayer.getText().toString(),
				lastName = floatingLabelLastNamePlayer.getText().toString(),
				jerseyNumber = floatingLabelJerseyNumberPlayer.getText().toString(),
				birthday = floatingLabelDateOfBirthPlayer.getText().toString(),
				zip = floatingLabelZipPlayer.getText().toString();
		// "id" is stringPlayerId, null on add, and "type" carries requestType.
		String[] values = { stringPlayerId, requestType, stringTeamId, 
				firstName,lastName,
				floatingLabelAddress1Player.getText().toString(),
				floatingLabelAddress2Player.getText().toString(), 
				floatingLabelCityPlayer.getText().toString(), "",// phone
				zip, birthday, jerseyNumber,
				floatingLabelWeightPlayer.getText().toString(), 
				floatingLabelHeightFeetPlayer.getText().toString(),
				floatingLabelHeightInchesPlayer.getText().toString(),
				stateIdPlayer };
		// Checks in order: the four mandatory fields, both names, then zip and state only when a
		// zip is typed. For example, zip blank and no state builds the JSON, while a valid zip
		// with no state shows the state toast.
		boolean createJsonData = false;
		if (isMandatoryFieldsEntered(firstName, lastName, jerseyNumber,
				birthday)) {
			if (ValidateData.isValidName(firstName)
					&& ValidateData.isValidName(lastName)) {
				// if address is not left blank
				if (HelperClass.isValidString(zip)) {
					if (ValidateData.isValidZipCode(zip)) {
						if (HelperClass.isValidString(stateIdPlayer)) {
							createJsonData = true;
						} else {
							Toast.makeText(mContext,
									R.string.state_is_mandatory_to_save_address_fields_,Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(mContext,
								R.string.invalid_zip_code, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// zip is not entered so no need to check zipcode and state
					// validation
					createJsonData = true;
				}
			} else {
				Toast.makeText(mContext,
						R.string.please_enter_valid_name,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext,
					R.string.mandatory_fields_player,
					Toast.LENGTH_SHORT).show();
		}
		// createJsonData stays false on any failed check, so the method returns null and the
		// caller stops the save.
		if (createJsonData) {
			teamParentData = getTeamParentData(keys, values);
		}
		return teamParentData;
	}
	
	/**
	 * Wraps JsonCreator.getJson; a NullPointerException or JSONException is reported and gives
	 * null, which the callers treat like failed validation.
	 */
	private JSONObject getTeamParentData(String[] keys, String[] values) {
		JSONObject teamParentData = null;
		JsonCreator jsonCreator = new JsonCreator();
		try {
			teamParentData = jsonCreator.getJson(keys, values);
		} catch (NullPointerException e1) {
			e1.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e1);
		} catch (JSONException e1) {
			e1.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e1);
		}
		return teamParentData;
	}

	/**
	 * All four values must pass HelperClass.isValidString; the player names are not trimmed before
	 * this check.
	 */
	private boolean isMandatoryFieldsEntered( String firstName,
			String lastName, String jerseyNumber, String birthday) {
		return (HelperClass.isValidString(firstName) && HelperClass.isValidString(lastName)
				&& HelperClass.isValidString(jerseyNumber) && HelperClass.isValidString(birthday));
	}

	/**
	 * Keys are list indexes as strings; for example, ids ["3","7"] become {"0":"3","1":"7"}.
	 */
	private JSONObject getTeamPlayerPositionJson() {
		JSONObject teamPlayerPosition = new JSONObject();
		for (int i = 0; i < positionsId.size(); i++) {
			try {
				teamPlayerPosition.put(String.valueOf(i),
						positionsId.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
				new ExceptionTracking(mContext).sendExceptionTracking(e);
			}
		}
		LogUtils.LOGI(TAG, "teamPlayerPosition : "
				+ teamPlayerPosition.toString());
		return teamPlayerPosition;
	}

	
	/**
	 * Builds the first parent's JSON from trimmed names, lowercased email and a phone with its
	 * formatting removed; "home_phone" is always empty.
	 */
	private JSONObject getTeamParent1Json() {
		JSONObject teamParentData = null;
		String[] keys = { 
				"firstname", "lastname", "address1",
				"address2","city", "email", "cell_phone",
				"home_phone", "state_id", "zip"};
		String[] stringArrayKeysForEdit = null;
		String[] stringArrayValuesForEdit = null;
		String firstName = floatingLabelFirstNameParent1.getText().toString().trim(),
				lastName = floatingLabelLastNameParent1.getText().toString().trim(),
				email = floatingLabelEmailAddressParent1.getText().toString().trim()
						.toLowerCase(),
				phoneNumber = HelperClass.removePhoneNumberFormatting(floatingLabelPhoneCellParent1.getText().toString()), 
				zip = floatingLabelZipParent1.getText().toString();
		String[] values;
		// if state is selected then
		if (stateIdParent1 != null) {
			values = new String[] {
					firstName,lastName,
					floatingLabelAddress1Parent1.getText().toString(),
					floatingLabelAddress2Parent1.getText().toString(), 
					floatingLabelCityParent1.getText().toString(),
					email, 
					phoneNumber, "", 
					stateIdParent1, zip };
		}
		else {
			values = new String[] {
					firstName,lastName,
					"", "", "",
					email, phoneNumber, "", 
					stateIdParent1, zip };
		}
		// On edit, "id" is appended as an eleventh pair holding stringFirstParentId; getParentData
		// later picks these arrays or the plain ones by requestType.
		if (requestType.equalsIgnoreCase("edit")) {
			List<String> listKeys = new ArrayList<String>(Arrays.asList(keys)); 
			List<String> listValues  = new ArrayList<String>(Arrays.asList(values)); 
			listKeys.add("id");
			listValues.add(stringFirstParentId);
			stringArrayKeysForEdit = new String[listKeys.size()];
			stringArrayValuesForEdit = new String[listValues.size()];
			stringArrayKeysForEdit  = listKeys.toArray(stringArrayKeysForEdit);
			stringArrayValuesForEdit = listValues.toArray(stringArrayValuesForEdit);
		}
		boolean createJsonData = false;
		// Names and email are required. A typed phone must be valid and then zip and state are
		// checked, but a blank phone skips the zip and state checks: for example, phone blank and
		// zip "abc" still build the JSON.
		if (isMandatoryFieldsEntered(firstName, lastName,email)) {
			if (ValidateData.isValidName(firstName)) {
				if (ValidateData.isValidName(lastName)) {
					if (ValidateData.isValidEmail(email)) {
						if (HelperClass.isValidString(phoneNumber)) {
							if (ValidateData.isValidPhoneNumber(phoneNumber)) {
								if (HelperClass.isValidString(zip)) {
									if (ValidateData.isValidZipCode(zip)) {
										if (HelperClass.isValidString(stateIdParent1)) {
											createJsonData = true;
										} else {
											Toast.makeText(mContext,R.string.state_is_mandatory_to_save_address_fields_,Toast.LENGTH_SHORT)
													.show();
										}
									} else {
										Toast.makeText(mContext,
												R.string.invalid_zip_code,Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									// zip is not entered so no need to check zipcode and state
									// validation
									createJsonData = true;
								}
							} else {
								Toast.makeText(mContext,
										R.string.invalid_phone_number,Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							createJsonData = true;
						}

					} else {
						Toast.makeText(mContext,
								R.string.please_enter_valid_email_id,Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext,
							R.string.invalid_last_name, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext,R.string.invalid_first_name,
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(mContext,
					R.string.mandatory_fields_for_parent,
					Toast.LENGTH_SHORT).show();
		}
		if (createJsonData) {
			teamParentData = getParentData(stringArrayKeysForEdit,
					stringArrayValuesForEdit, keys, values);
		}
		return teamParentData;
	}
	/**
	 * Uses the arrays with "id" when requestType is "edit" and the plain arrays otherwise; errors
	 * give null, as in getTeamParentData.
	 */
	private JSONObject getParentData(String[] stringArrayKeysForEdit,
			String[] stringArrayValuesForEdit, String[] keys, String[] values) {
		JSONObject teamParentData = null;
		JsonCreator jsonCreator = new JsonCreator();
		try {
			if (requestType.equalsIgnoreCase("edit"))
				teamParentData = jsonCreator.getJson(stringArrayKeysForEdit,
					stringArrayValuesForEdit);
			else 
				teamParentData = jsonCreator.getJson(keys,
					values);
		} catch (NullPointerException e1) {
			e1.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e1);
		} catch (JSONException e1) {
			e1.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e1);
		}
		return teamParentData;
	}

	/**
	 * Three-argument overload for parents: first name, last name and email must all be non-blank.
	 */
	private boolean isMandatoryFieldsEntered(String firstName, String lastName, String email) {
		return (HelperClass.isValidString(firstName) && HelperClass.isValidString(lastName)
				&& HelperClass.isValidString(email));
	}

	// checkForValidation = true if at least one field is added
	private JSONObject getTeamParent2Json(boolean checkForValidation) {
		// Builds the second parent's JSON like the first parent's, with one more key.
		JSONObject teamParentData = null;
		// Eleven keys, with "work_phone" and "home_phone" both sent empty.
		String[] keys = { 
				"firstname", "lastname", "address1",
				"address2","city", "email", "cell_phone",
				"work_phone", "home_phone", "state_id", "zip"};
		String[] stringArrayKeysForEdit = null;
		String[] stringArrayValuesForEdit = null;
		String firstName = floatingLabelFirstNameParent2.getText().toString().trim(),
				lastName = floatingLabelLastNameParent2.getText().toString().trim(),
				email = floatingLabelEmailAddressParent2.getText().toString().trim().toLowerCase(),
				phoneNumber = HelperClass.removePhoneNumberFormatting(floatingLabelPhoneCellParent2.getText().toString()), 
				zip = floatingLabelZipParent2.getText().toString();

		String[] values;
		// As for the first parent, no chosen state means the address lines and city go out blank.
		if (stateIdParent2 != null) {
			values = new String[] {
			firstName, lastName, floatingLabelAddress1Parent2.getText().toString(),
			floatingLabelAddress2Parent2.getText().toString(), 
			floatingLabelCityParent2.getText().toString(),
			email,phoneNumber, "", "",
			stateIdParent2, zip };
		}
		else {
			values = new String[] {
					firstName,lastName,"", "", "",
					email, phoneNumber, "", "",
					stateIdParent2, zip };
	
		}
		// On edit, "id" is appended with stringSecondParentId, which is null when no second parent
		// was loaded.
		if (requestType.equalsIgnoreCase("edit")) {
			List<String> listKeys = new ArrayList<String>(Arrays.asList(keys)); 
			List<String> listValues  = new ArrayList<String>(Arrays.asList(values)); 
			listKeys.add("id");
			listValues.add(stringSecondParentId);
			stringArrayKeysForEdit = new String[listKeys.size()];
			stringArrayValuesForEdit = new String[listValues.size()];
			stringArrayKeysForEdit  = listKeys.toArray(stringArrayKeysForEdit);
			stringArrayValuesForEdit = listValues.toArray(stringArrayValuesForEdit);
		}
		// When validating, only names, email and an optional phone are checked; this parent's zip
		// and state are never checked, unlike the first parent's.
		if (checkForValidation) {
			boolean createJsonData = false;
			if (isMandatoryFieldsEntered(firstName, lastName,
					email)) {
				if (ValidateData.isValidName(firstName)) {
					if (ValidateData.isValidName(lastName)) {
						if (ValidateData.isValidEmail(email)) {
							if (HelperClass.isValidString(phoneNumber)) {
								if (ValidateData.isValidPhoneNumber(phoneNumber)) {
									createJsonData = true;
								} else {
									Toast.makeText(mContext, R.string.invalid_phone_number,Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								createJsonData = true;
							}
	
						} else {
							Toast.makeText(mContext,
									R.string.please_enter_valid_email_id,Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(mContext,
								R.string.invalid_last_name, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext,
							R.string.invalid_first_name,
							Toast.LENGTH_SHORT).show();
				}
	
			} else {
				Toast.makeText(mContext,
						R.string.mandatory_fields_for_parent,
						Toast.LENGTH_SHORT).show();
			}
			if (createJsonData)
			{
				teamParentData = getParentData(stringArrayKeysForEdit,
						stringArrayValuesForEdit, keys, values);
			}
		} else {
			// The unvalidated path, used by saveDetailForPlayerParent when no second-parent name
			// or email was typed.
			teamParentData = getParentData(stringArrayKeysForEdit,
					stringArrayValuesForEdit, keys, values);
		}
		return teamParentData;
	}

	/**
	 * Thirteen keys; "country" is always sent empty, and the coach row id is passed to
	 * JsonCreator.getCoachJson separately as userId, not as a key.
	 */
	private JSONObject getCoachJson(String requestType) {
		JSONObject teamCoachData = null;
		String[] keys = {"type","organization_team_id","firstname","lastname",
				"title", "email", "phone","address1",
				"address2","city", "zip","state_id", "country",};
		String firstName = floatingLabelFirstNameCoach.getText().toString(),
				lastName = floatingLabelLastNameCoach.getText().toString(),
				phoneNumber = floatingLabelPhoneCellCoach.getText().toString(), 
				email = floatingLabelEmailAddressCoach.getText().toString().toLowerCase(), 
				zip = floatingLabelZipCoach.getText().toString();
		// The stripped phone is sent and used in the mandatory check, while the later
		// isValidString and isValidPhoneNumber checks receive the formatted text.
		String phoneCell = HelperClass.removePhoneNumberFormatting(phoneNumber);
		String[] values = {
				requestType, stringTeamId, firstName,lastName,
				floatingLabelTitleCoach.getText().toString(),
				email, phoneCell ,
				floatingLabelAddress1Coach.getText().toString(),
				floatingLabelAddress2Coach.getText().toString(),
				floatingLabelCityCoach.getText().toString(), zip, stateIdCoach, "" };
		boolean createJsonData = false;
		// Checks in order: the four mandatory fields, names, email, phone, then zip and state only
		// when a zip is typed.
		if (isMandatoryFieldsEnteredForCoach(firstName, lastName,email,phoneCell)) {
			if (ValidateData.isValidName(firstName)) {
				if (ValidateData.isValidName(lastName)) {
					if (ValidateData.isValidEmail(email)) {
						if (HelperClass.isValidString(phoneNumber)) {
							if (ValidateData.isValidPhoneNumber(phoneNumber)) {
								// if address is not left blank
								if (HelperClass.isValidString(zip)) {
									if (ValidateData.isValidZipCode(zip)) {
										if (HelperClass.isValidString(stateIdCoach)) {
											createJsonData = true;
										} else {
											Toast.makeText(mContext,
													R.string.state_is_mandatory_to_save_address_fields_,Toast.LENGTH_SHORT)
													.show();
										}
									} else {
										Toast.makeText(mContext,
												R.string.invalid_zip_code, Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									// zip is not entered so no need to check zipcode and state
									// validation
									createJsonData = true;
								}
							} else {
								Toast.makeText(mContext,
										R.string.invalid_phone_number,Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							createJsonData = true;
						}
					} else {
						Toast.makeText(mContext,
								R.string.please_enter_valid_email_id,Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext,
							R.string.invalid_last_name, Toast.LENGTH_SHORT)
							.show();
				}
				
			} else {
				Toast.makeText(mContext,
						R.string.invalid_first_name,
						Toast.LENGTH_SHORT).show();
			}
			
		} else {
			// The duration 1 is the value of Toast.LENGTH_LONG.
			Toast.makeText(mContext,
					R.string.mandatory_fields_coach,1)
					.show();
		}
		if (createJsonData) {
			// userId is passed as well; it is -1 when adding a new coach.
			teamCoachData = JsonCreator.getCoachJson(requestType, keys, values,userId);
		}
		return teamCoachData;
	}
	
	private boolean isMandatoryFieldsEnteredForCoach(String firstName,
			String lastName, String email, String phoneNumber) {
		return (HelperClass.isValidString(firstName) && HelperClass.isValidString(lastName)
				&& HelperClass.isValidString(email) && HelperClass.isValidString(phoneNumber));
	}

	/**
	 * Turns a list of position ids into display text through PlayerPositionUtil.
	 */
	private String getPlayerPositions(ArrayList<String> positionIds) {
		PlayerPositionUtil playerPositions = new PlayerPositionUtil(getActivity());
		return  playerPositions.getPosition(positionIds);
	}

	/**
	 * Delegates reading the position cursor to PlayerPositionUtil; the cursor must already be
	 * positioned.
	 */
	private ArrayList<String> getplayerPositionIdFromCursor(Cursor cursorPlayerPosition) {
		ArrayList<String> positionIds = new ArrayList<String>();
		PlayerPositionUtil playerPositions = new PlayerPositionUtil(getActivity());
		return  playerPositions.getplayerPositionIdFromCursor(cursorPlayerPosition);
	}

	/**
	 * Scans the parallel state_id and state_name arrays, which must keep the same order and
	 * length. The match ignores case, the last match wins, and with no match the result is null.
	 */
	private String getStateFromID(String stateId) {
		String state = null;
		String[] strArrayStateId = getActivity().getResources().getStringArray(
				R.array.state_id);
		String[] strArrayState = getActivity().getResources().getStringArray(
				R.array.state_name);
		LogUtils.LOGI(TAG, "getStateFromID() :: stateId : "+stateId);
		for (int i = 0; i < strArrayStateId.length; i++) {
			if (stateId.equalsIgnoreCase(strArrayStateId[i]))
				state = strArrayState[i];
		}
		return state;
	}

	/**
	 * Waits 200 ms, then smooth-scrolls to the absolute offset (x, y), not by a relative amount.
	 */
	private void scrollBy(final int x, final int y) {
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(x, y);
			}
		}, 200);
	}

	/**
	 * Receives the responses of the add/edit team roster requests and
	 * updates the local database before leaving the form.
	 */
	 public TeamRoasterAddTask.TeamRoasterAddTaskListener mTaskListener = new TeamRoasterAddTask.TeamRoasterAddTaskListener() {

		// After a player save, updates the player rows and then the parent rows, and leaves the
		// form even when the model is null.
		@Override
		public void onReceivedResponse(TeamRosterPlayerModel mTeamRosterPlayerModel) {
			LogUtils.LOGI(TAG, "success response");
			if (mTeamRosterPlayerModel != null) {
				updateDatabaseForPlayer(mTeamRosterPlayerModel);
				updateDatabaseForParent(mTeamRosterPlayerModel);
			}
			mContext.popFragmentFromStack();
		}

		@Override
		public void onReceivedResponse(TeamRosterCoachDataModel mTeamRosterCoachDataModel) {
			LogUtils.LOGI(TAG, "success response");
			if (mTeamRosterCoachDataModel != null) {
				updateDatabaseForCoach(mTeamRosterCoachDataModel);
			}
			// Leaves the form after every success response, whether or not a model came back.
			mContext.popFragmentFromStack();
		}

		// Deletes the coach row whose coach_id equals userId and then inserts the returned coach;
		// on add userId is -1, so the delete matches coach_id "-1".
		private void updateDatabaseForCoach(
				TeamRosterCoachDataModel mTeamRosterCoachDataModel) {
			DatabaseAdapter databaseAdapter = new DatabaseAdapter(mContext);
			databaseAdapter.open();
			databaseAdapter.deleteFromTableWithId("coach", "coach_id", userId+"");
			databaseAdapter.insertIntoTable("coach",
					databaseAdapter.getContentValueForCoach(
							mTeamRosterCoachDataModel.getData().getCoaches()));
			databaseAdapter.close();
		}

		@Override
		public void onErrorResponse(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	};


	
	/**
	 * Runs only when the response has data and a TeamPlayer. It clears the local rows for the old
	 * stringPlayerId, inserts each returned position with non-empty values, then inserts the
	 * player row.
	 */
	private void updateDatabaseForPlayer(TeamRosterPlayerModel mTeamRosterPlayerModel) {
		
		if (mTeamRosterPlayerModel.getData() != null) {
			TeamRosterPlayerModel.DataModel.Players playerModelData = mTeamRosterPlayerModel
					.getData().getPlayers();
				if (playerModelData != null) {
					DatabaseAdapter databaseAdapter = new DatabaseAdapter(
							mContext);
					databaseAdapter.open();
					if (playerModelData.getTeamPlayer() != null) {
						// Uses the player id loaded when the form opened, which is null for a new
						// player.
						databaseAdapter.clearDataBaseWithPlayerId(stringPlayerId);
						List<PlayersPositions> listPlayerPosition = playerModelData
								.getPlayerPosition();
						if (listPlayerPosition != null) {
							
							int numberOfPositions = listPlayerPosition.size();
							for (int j = 0; j < numberOfPositions; j++) {
								ContentValues values = databaseAdapter
										.getContentValueForPlayerPosition(listPlayerPosition
												.get(j));
								// Positions whose content values come back empty are skipped.
								if (values.size() != 0) {

									databaseAdapter
											.insertIntoTable(
													"player_position",
													values);
								}
							}
						}

						databaseAdapter
								.insertIntoTable(
										"player",
										databaseAdapter
												.getContentValueForPlayer(playerModelData
														.getTeamPlayer()));

					databaseAdapter.close();
				}
			}
		}
	}

	/**
	 * Upserts both returned parents when TeamParent1 is present; otherwise it deletes every parent
	 * row for the returned player id.
	 */
	private void updateDatabaseForParent(TeamRosterPlayerModel mTeamRosterPlayerModel) {
		if (mTeamRosterPlayerModel.getData() != null) {
			TeamRosterPlayerModel.DataModel.Players playerModelData = mTeamRosterPlayerModel
					.getData().getPlayers();
			DatabaseAdapter databaseAdapter = new DatabaseAdapter(
					mContext);
			databaseAdapter.open();
			// This local stringPlayerId is the id from the response and hides the field of the
			// same name.
			String stringPlayerId = playerModelData.getTeamPlayer().getId();
			if(stringPlayerId!=null) {
				// The id must be numeric, or parseInt throws NumberFormatException.
				int playerId = Integer.parseInt(stringPlayerId);
				if (isParentDataPresent(mTeamRosterPlayerModel)) {
					updateParentEntryForWithPlayerId(databaseAdapter,
							 playerModelData.getTeamParent1(), playerId);
					updateParentEntryForWithPlayerId(databaseAdapter,
								playerModelData.getTeamParent2(), playerId);
				} else {
					databaseAdapter.deleteFromTableWhere(
							"parent", "player_id",
							playerId + "");
				}
			} 
			databaseAdapter.close();
		}
	}
	/**
	 * Presence depends only on TeamParent1; the second parent is handled inside
	 * updateParentEntryForWithPlayerId, which ignores a null one.
	 */
	private boolean isParentDataPresent(
			TeamRosterPlayerModel mTeamRosterPlayerModel) {
		return (mTeamRosterPlayerModel != null
				&& mTeamRosterPlayerModel.getData() != null
				&& mTeamRosterPlayerModel.getData().getPlayers() != null && mTeamRosterPlayerModel
				.getData().getPlayers().getTeamParent1() != null);
	}
 
	/**
	 * Updates the row whose parent_id matches the returned id when one exists, and inserts a new
	 * row otherwise; a null parent changes nothing.
	 */
	public void updateParentEntryForWithPlayerId(
			DatabaseAdapter databaseAdapter, TeamRoasterDataModel.DetailsModel teamParent, int playerId) {
		if (teamParent != null) {
			String parentId = teamParent.getId();
			if (isParentPresentWithId(databaseAdapter, parentId)) {
				// update the existing parent row
				ContentValues mContentValues = databaseAdapter
						.getContentValueForParent(teamParent,playerId);
				databaseAdapter.updateDataInTable("parent",
						mContentValues, "parent_id", teamParent.getId());
			} else {
				// if not existing then add into database
				ContentValues mContentValues = databaseAdapter
						.getContentValueForParent(teamParent, playerId);
				databaseAdapter
						.insertIntoTable("parent", mContentValues);
			}
		}
	}

	/**
	 * A blank id counts as absent, so that parent is inserted rather than updated.
	 */
	private boolean isParentPresentWithId(DatabaseAdapter databaseAdapter,
			String parentId) {
		boolean isPresent = false;
		if(HelperClass.isValidString(parentId))
		{
			int count = databaseAdapter.getCountOfRowFromWhere("parent", "parent_id", parentId);
			if(count > 0)
				isPresent = true;
		}
		return isPresent;
	}

	/**
	 * Starts the position picker; the result comes back in onActivityResult under
	 * POSITION_REQUEST.
	 */
	private void showSelectPlayerPositionScreen() {
		mContext.hideSoftKeybord();
		Intent intent = new Intent(getActivity(),
				SelectPositionActivity.class);
		startActivityForResult(intent, POSITION_REQUEST);
		mContext.overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
		// Marks the position label as selected before any result arrives.
		floatingLabelPositionPlayer.setSelected(true);
		showKeyboard = false;
	}

	/**
	 * Starts a picker with "title" and "actor_type" extras for the given request code, and stops
	 * the keyboard from reopening on the next resume.
	 */
	private void gotoNextScreen(Class className, String title, int actor_type,
			int requestCode) {
		mContext.hideSoftKeybord();
		Intent intent = new Intent(getActivity(),
				className);
		intent.putExtra("title", title);
		intent.putExtra("actor_type", actor_type);
		startActivityForResult(intent, requestCode);
		mContext.overridePendingTransition(R.anim.slide_up,
				R.anim.fade_out);
		showKeyboard = false;
	}

	/**
	 * The dialog always opens on today's date; these local year, month and day hide the fields and
	 * are used only as its starting values.
	 */
	private void showDatePickerDialog() {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						setSelectedDate(year, monthOfYear, dayOfMonth);
					}
				}, year, month, day);
		// Dismiss follows both a set and a cancel, so the check runs after onDateSet has stored
		// the new values.
		datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				checkForValidDateOfBirth();
			}
		});
		mContext.hideSoftKeybord();
		floatingLabelDateOfBirthPlayer.requestFocus();

		datePickerDialog.show();
	}

	private void setSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
	}

	/**
	 * Runs only when a date is stored. For example, year 2005, monthOfYear 2 and day 9 show
	 * "3/9/2005". An invalid year clears the date and reopens the picker.
	 */
	private void checkForValidDateOfBirth() {
		if (year > 0) {
			if (ValidateData.isValidDateOfBirth(year)) {
				floatingLabelDateOfBirthPlayer.setText((month + 1) + "/" + day
						+ "/" + year);
			} else {
				resetDateOfBirth();
				Toast.makeText(mContext,
						R.string.please_enter_a_valid_data_of_birth,
						Toast.LENGTH_SHORT).show();
				showDatePickerDialog();
			}

		}
	}

	private void resetDateOfBirth() {
		// Zeroing the fields means that cancelling the reopened picker leaves no date instead of
		// reapplying the rejected one.
		floatingLabelDateOfBirthPlayer.setText(null);
		setSelectedDate(0, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.LOGI(TAG, "Inside onActivityResult method - RequestCode:: "
				+ requestCode);
		// Cancelled pickers return another result code and are ignored, so earlier choices stay.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == POSITION_REQUEST) {
				// The position picker returns an ArrayList of id strings under "positions"; the
				// state pickers return "state" and "stateId".
				positionsId = data
						.getStringArrayListExtra("positions");
				position = getPlayerPositions(positionsId);
				floatingLabelPositionPlayer.setText(position);
				floatingLabelPositionPlayer.setSelected(true);
			} else if (requestCode == STATE_PLAYER_REQUEST) {
				statePlayer = data.getStringExtra("state");
				stateIdPlayer = data.getStringExtra("stateId");
				floatingLabelStatePlayer.setText(statePlayer);
				floatingLabelStatePlayer.setSelected(true);
			} else if (requestCode == STATE_PARENT1_REQUEST) {
				stateParent1 = data.getStringExtra("state");
				stateIdParent1 = data.getStringExtra("stateId");
				floatingLabelStateParent1.setText(stateParent1);
				floatingLabelStateParent1.setSelected(true);
			} else if (requestCode == STATE_PARENT2_REQUEST) {
				stateParent2 = data.getStringExtra("state");
				stateIdParent2 = data.getStringExtra("stateId");
				floatingLabelStateParent2.setText(stateParent2);
				floatingLabelStateParent2.setSelected(true);
			} else if (requestCode == STATE_COACH_REQUEST) {
				stateCoach = data.getStringExtra("state");
				stateIdCoach = data.getStringExtra("stateId");
				floatingLabelStateCoach.setText(stateCoach);
				floatingLabelStateCoach.setSelected(true);
			}
		}
	}
	@Override
	public void onStop() {
		// Hides the soft keyboard whenever the form stops.
		mContext.hideSoftKeybord();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// All four cursors are closed here, after being open since the form was filled;
		// closeCursor skips the ones that were never loaded.
		closeCursor(cursorCoach);
		closeCursor(cursorPlayer);
		closeCursor(cursorParent);
		closeCursor(cursorPlayerPosition);
		super.onDestroyView();
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
