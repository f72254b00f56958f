/*
 * Collects the player and parent details for an injury report, validates them, stores them in the
 * shared FragmentInjuryReport.mInjuryModel, and starts the upload. onCreateView fills the player
 * fields and the first parent's fields from that model, and shows the second parent's block only
 * when the model already has a second parent's first name. Fields can also be filled from a picked
 * contact: a request code records which section started the pick, and onActivityResult sends the
 * result to that section. The Next button checks the player, then the first parent, then the
 * second parent if it is shown. Each section that passes is written into the model before the next
 * check runs, and upload starts only when every check passes.
 */
package com.quavavo.fragments.injuryreport;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.interfaces.InjuryReportUploadListener;
import com.quavavo.model.UserDetailModel;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.ValidateData;
import com.quavavo.webservice.ServerSupport;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;
import com.dalvavex.android.floatinglabel.FloatingLabelButtonLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentPlayerParentForm extends Fragment implements View.OnClickListener {

	/**
	 * Host activity, cast from getActivity() in initializeComponents; toasts, the date dialog, the
	 * keyboard and fragment swaps all go through it.
	 */
	private DashBoardActivity mContext;
	private View view;
	/**
	 * Both parent blocks include the same layout, so their child views share ids. Searching inside
	 * this view or viewSecondParent is what tells the two blocks apart.
	 */
	private View viewFirstParent;
	private View viewSecondParent;
	private TextViewPlus textViewAddAnotherParent;
	private FloatingLabeLayout floatingLabelFirstNamePlayer;
	private FloatingLabeLayout floatingLabelLastNamePlayer;
	private FloatingLabeLayout floatingLabelJerseyNumber;
	private FloatingLabelButtonLayout floatingLabelDateOfBirth;
	private FloatingLabeLayout floatingLabelFirstNameParent1;
	private FloatingLabeLayout floatingLabelLastNameParent1;
	private FloatingLabeLayout floatingLabelEmailAddressParent1;
	private FloatingLabeLayout floatingLabelPhoneNumberParent1;
	private FloatingLabeLayout floatingLabelFirstNameParent2;
	private FloatingLabeLayout floatingLabelLastNameParent2;
	private FloatingLabeLayout floatingLabelEmailAddressParent2;
	private FloatingLabeLayout floatingLabelPhoneNumberParent2;

	/**
	 * Created on each upload attempt and kept so that onPause can cancel its tasks.
	 */
	private ServerSupport mServerSupport;

	/**
	 * Last date picked in the dialog. The month is zero-based, as DatePicker gives it. year stays
	 * 0 until a date is picked, and checkForValidDateOfBirth acts only when year is above 0.
	 */
	private int year;
	private int month;
	private int day;

	// Tags identifying which form a picked contact fills
	private static final int TAG_FIRST_PARENT = 11;
	private static final int TAG_SECOND_PARENT = 22;
	private static final int TAG_PLAYER = 33;
	
	private final String TAG = "Injury Report - Player/Parent Form";
	/**
	 * Assigned in onActivityCreated, which runs before onStart reads it to send the screen view.
	 */
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The three initializers must run in this order, since the player and parent initializers
		// look up views in the inflated view and rely on fields set by initializeComponents.
		view = inflater.inflate(R.layout.fragment_injury_report_player_parent_form, null);
		initializeComponents();
		initializePlayerComponents();
		initializeParentComponents();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTracker = EasyTracker.getInstance(getActivity());
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Names the screen for the hit sent on the next line, so each onStart reports this form as
		// the current view.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents() {
		mContext = (DashBoardActivity) getActivity();
		// Besides configuring the activity's action bar, this sets mContext, which every later
		// dialog, toast and query uses.
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.injury_report_caps), 0, 7);

		textViewAddAnotherParent = (TextViewPlus) view.findViewById(R.id.textViewAddAnotherParent);
		textViewAddAnotherParent.setOnClickListener(this);

		viewFirstParent = view.findViewById(R.id.includeFirstParent);
		viewSecondParent = view.findViewById(R.id.includeSecondParent);

		// The Next button belongs to the activity, not to this fragment's layout, so it is looked
		// up through mContext.
		TextViewPlus textViewNext = (TextViewPlus) mContext.findViewById(R.id.textViewNext);
		TextViewPlus textViewAddFromContactPlayer = (TextViewPlus) view.findViewById(R.id.textViewAddFromContactPlayer);
		TextViewPlus textViewAddFromContactParent1 = (TextViewPlus) viewFirstParent
				.findViewById(R.id.textViewAddFromContactParent);
		TextViewPlus textViewAddFromContactParent2 = (TextViewPlus) viewSecondParent
				.findViewById(R.id.textViewAddFromContactParent);

		// Both parent links share the id textViewAddFromContactParent, so these tags are the only
		// thing onClick can use to tell them apart.
		textViewAddFromContactParent1.setTag(TAG_FIRST_PARENT);
		textViewAddFromContactParent2.setTag(TAG_SECOND_PARENT);

		textViewNext.setOnClickListener(this);
		textViewAddFromContactPlayer.setOnClickListener(this);
		textViewAddFromContactParent1.setOnClickListener(this);
		textViewAddFromContactParent2.setOnClickListener(this);
	}

	private void initializePlayerComponents() {
		floatingLabelFirstNamePlayer = (FloatingLabeLayout) view.findViewById(R.id.floatingLabelFirstNamePlayer);
		floatingLabelLastNamePlayer = (FloatingLabeLayout) view.findViewById(R.id.floatingLabelLastNamePlayer);
		floatingLabelJerseyNumber = (FloatingLabeLayout) view.findViewById(R.id.floatingLabelJerseyNumber);
		floatingLabelDateOfBirth = (FloatingLabelButtonLayout) view.findViewById(R.id.floatingLabelDateOfBirth);
		setPlayerData();
		setListenerForDateOfBirth();
	}

	private void setPlayerData() {
		// Prefills from the player already stored on the shared model. Each field is set only when
		// its value is a valid string, so empty values leave the field blank.
		if (FragmentInjuryReport.mInjuryModel.getTeamPlayer() != null) {
			UserDetailModel userPlayer = FragmentInjuryReport.mInjuryModel.getTeamPlayer();
			if (HelperClass.isValidString(userPlayer.getFirstname())) {
				setValueInForEditText(floatingLabelFirstNamePlayer, userPlayer.getFirstname());
			}
			if (HelperClass.isValidString(userPlayer.getLastname())) {
				setValueInForEditText(floatingLabelLastNamePlayer, userPlayer.getLastname());
			}
			if (HelperClass.isValidString(userPlayer.getJerseyNumber())) {
				setValueInForEditText(floatingLabelJerseyNumber, userPlayer.getJerseyNumber());
				// A prefilled jersey number is locked by making the field unfocusable and
				// disabled. When the model has no jersey number, the field stays editable.
				floatingLabelJerseyNumber.getEditText().setFocusableInTouchMode(false);
				floatingLabelJerseyNumber.getEditText().setFocusable(false);
				floatingLabelJerseyNumber.getEditText().setEnabled(false);
			}
			if (HelperClass.isValidString(userPlayer.getBirthdate())) {
				setValueInForButton(floatingLabelDateOfBirth, userPlayer.getBirthdate());
			}
		}

	}

	private void setValueInForEditText(FloatingLabeLayout floatingLabeLayout, String textValue) {
		floatingLabeLayout.setText(textValue);
	}

	private void setValueInForButton(FloatingLabelButtonLayout floatingLabeLayout, String textValue) {
		// The button text is always taken from the model player's birthdate, which setPlayerData
		// has just checked is valid.
		floatingLabeLayout.setText(FragmentInjuryReport.mInjuryModel.getTeamPlayer().getBirthdate());
	}

	private void initializeParentComponents() {
		initializeFirstParentComponents();

		// The second block starts hidden. It is opened here only when a second parent with a first
		// name is stored, so returning to this screen shows that parent again.
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents2() != null
				&& HelperClass.isValidString(FragmentInjuryReport.mInjuryModel.getInjuryParents2().getFirstname())) {
			onClickAddAnotherParent();
		}
	}

	private void initializeFirstParentComponents() {
		floatingLabelFirstNameParent1 = (FloatingLabeLayout) viewFirstParent
				.findViewById(R.id.floatingLabelFirstNameParent);
		floatingLabelLastNameParent1 = (FloatingLabeLayout) viewFirstParent
				.findViewById(R.id.floatingLabelLastNameParent);
		floatingLabelEmailAddressParent1 = (FloatingLabeLayout) viewFirstParent
				.findViewById(R.id.floatingLabelEmailAddressParent);
		floatingLabelPhoneNumberParent1 = (FloatingLabeLayout) viewFirstParent
				.findViewById(R.id.floatingLabelPhoneNumberParent);
		// Formats the phone number as it is typed, using the device locale's pattern.
		floatingLabelPhoneNumberParent1.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		setDataForParentOne();
	}

	private void setDataForParentOne() {
		// Unlike the player fields, these checks are only for null, so an empty stored value is
		// still written into the field. The stored email is lowercased before it is shown.
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents1().getFirstname() != null) {
			setValueInForEditText(floatingLabelFirstNameParent1, FragmentInjuryReport.mInjuryModel.getInjuryParents1()
					.getFirstname());
		}
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents1().getLastname() != null) {
			setValueInForEditText(floatingLabelLastNameParent1, FragmentInjuryReport.mInjuryModel.getInjuryParents1()
					.getLastname());
		}
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents1().getEmail() != null) {
			setValueInForEditText(floatingLabelEmailAddressParent1, FragmentInjuryReport.mInjuryModel
					.getInjuryParents1().getEmail().toLowerCase());
		}
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents1().getPhoneNo() != null) {
			setValueInForEditText(floatingLabelPhoneNumberParent1, FragmentInjuryReport.mInjuryModel
					.getInjuryParents1().getPhoneNo());
		}
	}

	private void setListenerForDateOfBirth() {
		// Pressing Next or Done on the last-name keyboard opens the date picker, because the birth
		// date field is a button and cannot take focus. Returning true stops the default focus
		// move.
		floatingLabelLastNamePlayer.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
					showDatePickerDialog();
					handled = true;
				}
				return handled;
			}
		});

		floatingLabelDateOfBirth.getButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePickerDialog();
			}
		});
	}

	/**
	 * The dialog always opens on today's date. The fields year, month and day are shadowed here by
	 * locals, so an earlier pick is not preselected.
	 */
	@SuppressWarnings("deprecation")
	private void showDatePickerDialog() {

		// calendar object will be in context to your current time zone
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				setSelectedDate(year, monthOfYear, dayOfMonth);
			}
		}, year, month, day);

		// The check runs on dismiss, not in onDateSet, so it also runs after a cancel. In that
		// case it reapplies any date picked earlier, or does nothing if none was picked.
		datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				checkForValidDateOfBirth();
			}
		});

		// Hides the keyboard first, so it does not stay over the dialog.
		mContext.hideSoftKeybord();
		datePickerDialog.show();

	}

	private void setSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
	}

	private void checkForValidDateOfBirth() {

		// A year of 0 means no date has been picked, or the last one was reset. For example,
		// picking 5 March 2010 gives month 2, which is shown as "3/5/2010". A year rejected by
		// ValidateData clears the field and the date, shows a toast and reopens the dialog, so the
		// user stays in the picker until a valid year is picked or the dialog is cancelled.
		if (year > 0) {
			if (ValidateData.isValidDateOfBirth(year)) {
				floatingLabelDateOfBirth.setText((month + 1) + "/" + day + "/" + year);
			} else {
				resetDateOfBirth();
				Toast.makeText(mContext, R.string.please_enter_a_valid_data_of_birth, Toast.LENGTH_SHORT).show();
				showDatePickerDialog();
			}
		}
	}

	private void resetDateOfBirth() {
		floatingLabelDateOfBirth.setText(null);
		// Setting year to 0 makes the next dismiss skip the check, so cancelling the reopened
		// dialog leaves the field empty instead of looping.
		setSelectedDate(0, 0, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textViewNext:
			onClickNextButton();
			break;

		case R.id.textViewAddAnotherParent:
			onClickAddAnotherParent();
			break;
		case R.id.textViewAddFromContactParent:
			// The tag is an Integer set in initializeComponents. It is compared through its string
			// form and sends the pick to the matching parent block.
			if (Integer.parseInt(view.getTag().toString()) == TAG_FIRST_PARENT) {
				getDataFromContact(TAG_FIRST_PARENT);
			} else if (Integer.parseInt(view.getTag().toString()) == TAG_SECOND_PARENT) {
				getDataFromContact(TAG_SECOND_PARENT);
			}
			break;
		case R.id.textViewAddFromContactPlayer:
			getDataFromContact(TAG_PLAYER);
			break;
		}

	}

	private void onClickAddAnotherParent() {
		// Hiding the link means the second block can be opened only once from the UI. Its views
		// are then looked up and filled from the model.
		viewSecondParent.setVisibility(View.VISIBLE);
		textViewAddAnotherParent.setVisibility(View.GONE);

		initializeSecondParentComponents();
	}

	private void initializeSecondParentComponents() {
		floatingLabelFirstNameParent2 = (FloatingLabeLayout) viewSecondParent
				.findViewById(R.id.floatingLabelFirstNameParent);
		floatingLabelLastNameParent2 = (FloatingLabeLayout) viewSecondParent
				.findViewById(R.id.floatingLabelLastNameParent);
		floatingLabelEmailAddressParent2 = (FloatingLabeLayout) viewSecondParent
				.findViewById(R.id.floatingLabelEmailAddressParent);
		floatingLabelPhoneNumberParent2 = (FloatingLabeLayout) viewSecondParent
				.findViewById(R.id.floatingLabelPhoneNumberParent);
		floatingLabelPhoneNumberParent2.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		setDataForParentTwo();
	}

	private void setDataForParentTwo() {
		// The model's second parent must be non-null when this runs. initializeParentComponents
		// checks this, but the Add Another Parent click does not. The stored email is shown as is
		// here, while the first parent's email is lowercased.
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents2().getFirstname() != null) {
			setValueInForEditText(floatingLabelFirstNameParent2, FragmentInjuryReport.mInjuryModel.getInjuryParents2()
					.getFirstname());
		}
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents2().getLastname() != null) {
			setValueInForEditText(floatingLabelLastNameParent2, FragmentInjuryReport.mInjuryModel.getInjuryParents2()
					.getLastname());
		}
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents2().getEmail() != null) {
			setValueInForEditText(floatingLabelEmailAddressParent2, FragmentInjuryReport.mInjuryModel
					.getInjuryParents2().getEmail());
		}
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents2().getPhoneNo() != null) {
			setValueInForEditText(floatingLabelPhoneNumberParent2, FragmentInjuryReport.mInjuryModel
					.getInjuryParents2().getPhoneNo());
		}
	}

	/**
	 * The checks run in order and stop at the first failure, which has already shown its own
	 * toast. The second parent is checked only while its block is visible.
	 */
	private void onClickNextButton() {
		if (checkForPlayerData()) {
			if (checkFirstParentData()) {
				if (viewSecondParent.getVisibility() == View.VISIBLE) {
					if (checkSecondParentData()) {
						sendInjuryDataToServer();
					}
				} else {
					sendInjuryDataToServer();
				}
			}
		}
	}

	private boolean checkForPlayerData() {
		String playerFirstName = floatingLabelFirstNamePlayer.getEditText().getText().toString();
		String playerLastName = floatingLabelLastNamePlayer.getEditText().getText().toString();
		String jerseyNumber = floatingLabelJerseyNumber.getEditText().getText().toString();
		String playerDob = floatingLabelDateOfBirth.getText().toString();

		// All four values are required. The date is added as it appears on the button, so an
		// unpicked date counts as missing.
		List<String> listForMandatoryFields = new ArrayList<String>();
		listForMandatoryFields.add(playerFirstName);
		listForMandatoryFields.add(playerLastName);
		listForMandatoryFields.add(jerseyNumber);
		listForMandatoryFields.add(playerDob);

		if (HelperClass.isMandatoryFieldsPresent(listForMandatoryFields)) {
			if (ValidateData.isValidName(playerFirstName)) {

				if (ValidateData.isValidName(playerLastName)) {

					if (HelperClass.isValidString(playerDob)) {

						// The model is updated only once every player check has passed. A failure
						// later, in a parent check, still leaves these values on the model.
						FragmentInjuryReport.mInjuryModel.getTeamPlayer().setFirstname(playerFirstName);
						FragmentInjuryReport.mInjuryModel.getTeamPlayer().setLastname(playerLastName);
						FragmentInjuryReport.mInjuryModel.getTeamPlayer().setJerseyNumber(jerseyNumber);
						FragmentInjuryReport.mInjuryModel.getTeamPlayer().setBirthdate(playerDob);
						return true;

					}
					 
				} else {
					Toast.makeText(mContext, R.string.invalid_player_s_last_name, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, R.string.invalid_player_first_name_, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, R.string.player_s_all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	private boolean checkFirstParentData() {
		String parentFirstName = floatingLabelFirstNameParent1.getEditText().getText().toString();
		String parentLastName = floatingLabelLastNameParent1.getEditText().getText().toString();
		String parentEmail = floatingLabelEmailAddressParent1.getEditText().getText().toString().toLowerCase();
		String parentPhone = floatingLabelPhoneNumberParent1.getText().toString();

		// The phone number is left out of the required list because it is optional. It is
		// validated only when something has been typed.
		List<String> listForMandatoryFields = new ArrayList<String>();
		listForMandatoryFields.add(parentFirstName);
		listForMandatoryFields.add(parentLastName);
		listForMandatoryFields.add(parentEmail);

		if (HelperClass.isMandatoryFieldsPresent(listForMandatoryFields)) {
			if (ValidateData.isValidName(parentFirstName)) {
				if (ValidateData.isValidName(parentLastName)) {
					if (ValidateData.isValidEmail(parentEmail)) {
						// When no phone is typed, the model's stored phone number is left as it
						// was. When one is typed, it is saved only if it passes validation.
						if (!HelperClass.isValidString(parentPhone)) {
							saveFirstParentData();
							return true;
						} else {
							if (ValidateData.isValidPhoneNumber(parentPhone)) {
								FragmentInjuryReport.mInjuryModel.getInjuryParents1()
										.setPhoneNo(parentPhone);
								saveFirstParentData();
								return true;
							} else {
								Toast.makeText(mContext, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(mContext, R.string.please_enter_valid_email_id, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, R.string.invalid_last_name, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, R.string.invalid_first_name, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, R.string.mandatory_fields_for_parent_injury, Toast.LENGTH_SHORT).show();
			// Every failing path shows exactly one toast before returning false. This branch
			// returns here, and the others fall through to the return below.
			return false;
		}
		return false;
	}

	private void saveFirstParentData() {
		String parentFirstName = floatingLabelFirstNameParent1.getEditText().getText().toString();
		String parentLastName = floatingLabelLastNameParent1.getEditText().getText().toString();
		// The values are read again from the fields, not passed in, so they match what
		// checkFirstParentData has just validated. The email is stored in lowercase.
		String parentEmail = floatingLabelEmailAddressParent1.getEditText().getText().toString().toLowerCase();
		UserDetailModel userParent1 = FragmentInjuryReport.mInjuryModel.getInjuryParents1();

		userParent1.setFirstname(parentFirstName);
		userParent1.setLastname(parentLastName);
		userParent1.setEmail(parentEmail.toLowerCase());
		// Sets the model's parent-data flag for this parent, but only after a successful check.
		userParent1.setParentDataPresent(true);

	}

	/**
	 * Follows the same steps as checkFirstParentData, but for the second block's fields and the
	 * model's second parent.
	 */
	private boolean checkSecondParentData() {
		String parentFirstName = floatingLabelFirstNameParent2.getEditText().getText().toString();
		String parentLastName = floatingLabelLastNameParent2.getEditText().getText().toString();
		String parentEmail = floatingLabelEmailAddressParent2.getEditText().getText().toString().toLowerCase();
		String parentPhone = floatingLabelPhoneNumberParent2.getText().toString();

		List<String> listForMandatoryFields = new ArrayList<String>();
		listForMandatoryFields.add(parentFirstName);
		listForMandatoryFields.add(parentLastName);
		listForMandatoryFields.add(parentEmail);

		if (HelperClass.isMandatoryFieldsPresent(listForMandatoryFields)) {
			if (ValidateData.isValidName(parentFirstName)) {
				if (ValidateData.isValidName(parentLastName)) {
					if (ValidateData.isValidEmail(parentEmail)) {
						if (!HelperClass.isValidString(parentPhone)) {
							saveSecondParentData();
							return true;
						} else {
							if (ValidateData.isValidPhoneNumber(parentPhone)) {
								FragmentInjuryReport.mInjuryModel.getInjuryParents2()
										.setPhoneNo(parentPhone);
								saveSecondParentData();
								return true;
							} else {
								Toast.makeText(mContext, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(mContext, R.string.please_enter_valid_email_id, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, R.string.invalid_last_name, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, R.string.invalid_first_name, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, R.string.mandatory_fields_for_parent_injury, Toast.LENGTH_SHORT).show();
			return false;
		}
		return false;
	}

	private void saveSecondParentData() {
		String parentFirstName = floatingLabelFirstNameParent2.getEditText().getText().toString();
		String parentLastName = floatingLabelLastNameParent2.getEditText().getText().toString();
		String parentEmail = floatingLabelEmailAddressParent2.getEditText().getText().toString().toLowerCase();
		UserDetailModel userParent2 = FragmentInjuryReport.mInjuryModel.getInjuryParents2();

		userParent2.setFirstname(parentFirstName);
		userParent2.setLastname(parentLastName);
		userParent2.setEmail(parentEmail.toLowerCase());
		// Sets the parent-data flag on the second parent, the same way as for the first.
		userParent2.setParentDataPresent(true);

	}

	/**
	 * Reached only from onClickNextButton, after every visible section has passed and been written
	 * into the model. A new ServerSupport is made for each attempt and replaces the one onPause
	 * would cancel.
	 */
	private void sendInjuryDataToServer()

	{	
		mServerSupport = new ServerSupport(mContext);
		mServerSupport.sendInjuryDataToServer(mInjuryReportUploadListener);
	}

	/**
	 * Success replaces this form with the injury detail screen. On error nothing changes, so the
	 * form stays on screen with what was entered.
	 */
	InjuryReportUploadListener mInjuryReportUploadListener = new InjuryReportUploadListener() {
		
		@Override
		public void onSuccess() {
			mContext.removeAllFragment();
			 gotoNextScreen();
		}
		
		@Override
		public void onError() {
		}
	};

	private void gotoNextScreen() {
		Bundle mBundle = new Bundle();
		// Tells FragmentInjuryDetail that it was opened by moving forward from this form.
		mBundle.putBoolean("isFromPreviousScreen", true);
		mContext.removeAllFragment();
		mContext.hideSoftKeybord();
		mContext.addFragment(FragmentInjuryDetail.class.getName(), false, mBundle, R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void getDataFromContact(int tag) {
		// Opens the system contact picker. The tag becomes the request code, so the result can be
		// matched to the section that asked for it.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, tag);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Results that were not OK, such as a cancelled pick, are ignored. Request codes other
		// than the three tags are also ignored.
		if (resultCode == getActivity().RESULT_OK) {
			switch (reqCode) {
			case TAG_FIRST_PARENT:
				insertDataIntoFiledsFor(TAG_FIRST_PARENT, data);
				break;
			case TAG_SECOND_PARENT:
				insertDataIntoFiledsFor(TAG_SECOND_PARENT, data);
				break;
			case TAG_PLAYER:
				insertDataIntoFiledsFor(TAG_PLAYER, data);
				break;
			}
		}
	}

	private void insertDataIntoFiledsFor(int user, Intent data) {
		Uri contactData = data.getData();
		String firstName = null;
		String lastName = null;
		String email = null;
		// Queries the picked contact's URI to get its id and whether it has a phone. Phone and
		// email rows are then looked up by that id, and only the first row of each is used.
		Cursor c = mContext.getContentResolver().query(contactData, null, null, null, null);
		if (c.moveToFirst()) {
			String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

			String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

			// Contacts without a phone number produce only a toast. No field is filled, even when
			// the contact has a name or an email.
			if (hasPhone.equalsIgnoreCase("1")) {

				Cursor phone = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);

				Cursor emails = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);

				phone.moveToFirst();
				emails.moveToFirst();

				// The display name comes from the phone row. With no phone row, nothing is filled,
				// even though the contact reports having a phone.
				if (phone.getCount() > 0) {
					String name = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String phoneNumber = phone.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					if (HelperClass.isValidString(name)) {

						// The name is split on single spaces. The first word becomes the first
						// name, and the second word, or the second and third words, become the
						// last name. For example, "Mary Ann Smith" gives "Mary" and "Ann Smith",
						// and "A B C D" gives "A" and "B C", dropping "D". A one-word name leaves
						// lastName null.
						String[] nameArr = name.split(" ");
						firstName = nameArr[0];
						if (nameArr.length > 2) {
							lastName = nameArr[1] + " " + nameArr[2];
						} else if (nameArr.length > 1) {
							lastName = nameArr[1];
						}
					}

					// Email is optional. A contact with no email rows passes null, which leaves
					// the email field untouched.
					if (emails.getCount() > 0) {
						email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					}

					setDataIntoFormFieldsFor(user, phoneNumber, firstName, lastName, email);
				}
				phone.close();
				emails.close();
			} else {
				Toast.makeText(mContext, "No record present", Toast.LENGTH_SHORT).show();
			}
		}
		c.close();
	}

	private void setDataIntoFormFieldsFor(int user, String phoneNumber, String firstName, String lastName, String email) {
		// The player form takes only the first and last name from a contact. The phone and email
		// are read but not used for the player.
		switch (user) {
		case TAG_FIRST_PARENT:
			setDataIntoFirstParentForm(firstName, lastName, email, phoneNumber);
			break;
		case TAG_SECOND_PARENT:
			setDataIntoSecondParentForm(firstName, lastName, email, phoneNumber);
			break;
		case TAG_PLAYER:
			setDataIntoPlayerForm(firstName, lastName);
			break;
		}
	}

	private void setDataIntoPlayerForm(String firstName, String lastName) {
		// Each field is overwritten only by a valid value, so parts the contact lacks keep
		// whatever the user had typed.
		if (HelperClass.isValidString(firstName)) {
			floatingLabelFirstNamePlayer.getEditText().setText(firstName);
		}
		if (HelperClass.isValidString(lastName)) {
			floatingLabelLastNamePlayer.getEditText().setText(lastName);
		}
	}

	private void setDataIntoFirstParentForm(String firstName, String lastName, String email, String phoneNumber) {
		if (HelperClass.isValidString(firstName)) {
			floatingLabelFirstNameParent1.getEditText().setText(firstName);
		}
		if (HelperClass.isValidString(lastName)) {
			floatingLabelLastNameParent1.getEditText().setText(lastName);
		}
		if (HelperClass.isValidString(email)) {
			floatingLabelEmailAddressParent1.getEditText().setText(email);
		}
		// This goes straight to the EditText, so the PhoneNumberFormattingTextWatcher reformats
		// the contact's number as it is set.
		if (HelperClass.isValidString(phoneNumber)) {
			floatingLabelPhoneNumberParent1.getEditText().setText(phoneNumber);
		}
	}

	/**
	 * Writes to the second parent's fields, which are assigned only after
	 * initializeSecondParentComponents has run, that is, once the block has been opened.
	 */
	private void setDataIntoSecondParentForm(String firstName, String lastName, String email, String phoneNumber) {
		if (HelperClass.isValidString(firstName)) {
			floatingLabelFirstNameParent2.getEditText().setText(firstName);
		}
		if (HelperClass.isValidString(lastName)) {
			floatingLabelLastNameParent2.getEditText().setText(lastName);
		}
		if (HelperClass.isValidString(email)) {
			floatingLabelEmailAddressParent2.getEditText().setText(email);
		}
		if (HelperClass.isValidString(phoneNumber)) {
			floatingLabelPhoneNumberParent2.getEditText().setText(phoneNumber);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// mServerSupport is null until the first upload attempt. After that, leaving the screen
		// cancels any pending upload tasks, so the success listener does not replace fragments
		// while this one is paused.
		if (mServerSupport != null) {
			mServerSupport.cancelAllTask();
			LogUtils.LOGI(TAG, "onPause : mServerSupport.cancelAllTask()");
		}
	}

}
