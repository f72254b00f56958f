/*
 * Shows and edits the signed-in user's profile inside DashBoardActivity. The form is filled from
 * shared preferences, or from static copies of earlier input that outlive the view, and is checked
 * before the fields are sent as JSON through UpdateProfileTask. The same screen handles a few side
 * flows: picking a state in SelectStateActivity (the answer comes back through onActivityResult),
 * changing the password in a dialog, opening the logo capture screen, and removing or starting a
 * team association. The remove/associate button's text holds the association state that
 * onClickStatusButton later reads. Views and mContext are set in initializeComponents, so every
 * other helper must run after it.
 */
package com.quavavo.fragments.userprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.SelectStateActivity;
import com.quavavo.asynctasks.RemoveTeamAssociationTask;
import com.quavavo.asynctasks.UpdatePasswordTask;
import com.quavavo.asynctasks.UpdateProfileTask;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.fragments.dashboard.FragmentDashboardHome;
import com.quavavo.fragments.login.FragmentLoginPassword;
import com.quavavo.model.LoginUserModel;
import com.quavavo.utilities.CheckUserData;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.DialogCreator;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ToastUtil;
import com.quavavo.utilities.ValidateData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;
import com.dalvavex.android.floatinglabel.FloatingLabelButtonLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All user information are shown and can be saved using this Fragment.
 *
 */
@SuppressLint("InflateParams")
public class FragmentUserProfile extends Fragment implements View.OnClickListener {

	/**
	 * Class variables
	 */
    public static final int STATE_USER_REQUEST = 1;
    /**
     * Used as the log tag and also as the screen name sent to the analytics tracker in onStart.
     */
    private final String TAG = "Profile";
	private DashBoardActivity mContext;
	private View view;
	private TextViewPlus textViewUpdateLogo;
	private TextViewPlus textViewSave;
	private ArrayList<FloatingLabeLayout> listFormFields;
	private ArrayList<String> listUserConstants;
	private FloatingLabeLayout floatingLabelLayoutUserFirstName;
	private FloatingLabeLayout floatingLabelLayoutUserLastName;
	private FloatingLabeLayout floatingLabelLayoutUserEmailAddress;
	private FloatingLabeLayout floatingLabelLayoutUserPhoneNumber;
	private FloatingLabeLayout floatingLabelLayoutUserAddress1;
	private FloatingLabeLayout floatingLabelLayoutUserAddress2;
	private FloatingLabeLayout floatingLabelLayoutUserCity;
	private FloatingLabeLayout floatingLabelLayoutUserZip;
	private FloatingLabelButtonLayout floatingLabelUserState;
	private FloatingLabelButtonLayout floatingLabelUserTeam; 
	/**
	 * Static, so text typed before leaving for another screen survives a new view of this
	 * fragment; its index i matches listFormFields index i.
	 */
	private static ArrayList<String> listUserEnteredData;
	/**
	 * Static state name and id from the last state picker result; mUserStateId is what
	 * saveUserData sends as state_id.
	 */
	private static String mUserState;
	private ImageView imageViewUserLogo;
	private static String mUserStateId;
	private SharedPreferenceManager mPreferenceManager;
	private TextViewPlus textViewRemoveTeam;
	private TextViewPlus textViewChangePassword;
	private DialogCreator mDialogCreator;
	private Tracker mTracker;
	
	/**
	 * Change password dialog button callbacks
	 */
	private DialogCreator.OnDialogButtonClickListener mDialogButtonClickListener = new DialogCreator.OnDialogButtonClickListener() {

		// Runs the password checks and request against the views of the inflated change-password
		// dialog.
		@Override
		public void onClickPositiveButton(View viewDialog) {
			LogUtils.LOGI(TAG, "Clicked on positive button");
			updatePassword(viewDialog);
		}

		@Override
		public void onClickNegativeButton(View userView) {
			// Cancel only logs; nothing is validated or sent.
			LogUtils.LOGI(TAG, "Clicked on negative button");
		}
	};
	/**
	 * This process can be divided into small modules for easy understandings.<br>
	 * 1- Creating view of the Fragment.<br>
	 * 2- Initializing and getting data from bundle.<br>
	 * 3- Setting data to Fragment components.<br>
	 */
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/* 1- Creating view of the Fragment. */
		view = inflater.inflate(R.layout.fragment_user_profile, null);
		
		/* 2- Initializing and getting data from bundle. */
		getbundleData();
		
		/* 3- Setting data to Fragment components. */
		initializeComponents();
		
		/* Checking access right to the User. */
		checkForAccessOptionsForUser();
		// checkForAccessOptionsForUser runs last because it needs mContext and textViewRemoveTeam,
		// both set by initializeComponents, and because it may overwrite the button text chosen
		// there.
		return view;
	}

	/**
	 * Clearing previously entered data when arguments are passed.
	 */
	private void getbundleData() {
		// Any arguments bundle, whatever its contents, resets the static leftovers, so the form
		// then fills from preferences alone.
		Bundle bundle = getArguments();
		if (bundle != null) {
			listUserEnteredData = null;
			mUserState = null;
			mUserStateId = null;
		}
	}
	
	/**
	 * Checking the user actor type for enabling/disabling features.
	 */
	private void checkForAccessOptionsForUser() {
		// User type 1 gets the reduced view from setViewForPlayerParent; type 3 loses the
		// remove/associate button; other types keep what initializeUserAssociation set.
		switch (CheckUserData.getUserType(mContext)) {
		case 1:
			setViewForPlayerParent();
			break;
		case 3:
			textViewRemoveTeam.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Setting view for user type player and parents.
	 */
	private void setViewForPlayerParent() {
		// For these users the logo upload link is always hidden, and association status 0 or 2
		// decides the button text.
		textViewUpdateLogo.setVisibility(View.GONE);
		switch (CheckUserData.getUserAssociation(mContext)) {
		case 0:
			textViewRemoveTeam.setText(R.string.associate_team);
			break;
		case 2:
			textViewRemoveTeam.setText(mContext.getResources().getString(R.string.pending));
			// Disabled, so a pending request can't be clicked into onClickStatusButton.
			textViewRemoveTeam.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here because onActivityCreated runs before onStart, which uses the tracker.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sets the screen-name field to TAG before sending an app-view hit, so each start of this
		// fragment is counted as one screen view.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * <h1>initializeComponents</h1>
	 * <p>
	 * This process is the main process to initialize all the components of the
	 * Fragment.<br>
	 * Initialization of the components are done in following steps.<br>
	 * 1- Getting activity object and setting action bar properties.<br>
	 * 2- Setting floating layout properties for various components of the
	 * Fragment.<br>
	 * 3- Filling the form with saved values.<br>
	 * 4- Changing text value and visibility of the components on the basis of
	 * team association.<br>
	 * 5- Opening the state picker from the zip field's next/done action.<br>
	 * 6- Setting OnClickListeners to Fragment components.<br>
	 * </p>
	 */
	private void initializeComponents() {
		/* 1- Getting activity object and setting action bar properties. */
		mContext = (DashBoardActivity) getActivity();
		// Shows the profile title in the activity's action bar, passing two integer codes the
		// activity reads.
		mContext.setActionBarItemsVisibility(
				mContext.getResources().getString(R.string.my_profile_caps),
				11, 4);
		mContext.setBackgroundAs(R.drawable.bg_roster);
		mPreferenceManager = new SharedPreferenceManager(mContext);

		/* 2- Setting floating layout properties. */
		initializeFormFloatingComponents();
		// Must follow initializeFormFloatingComponents, because later steps read the field views
		// found there.
		initializeFormFieldComponents();
		/* 3- Filling the form with saved values. */
		initializeComponentValues();
		/*
		 * 4- Changing text value and visibility of the components on basis of
		 * team association.
		 */
		initializeUserAssociation(mContext, mPreferenceManager,
				textViewRemoveTeam);
		// Logo setup comes after the association text because both depend on the same association
		// status read from CheckUserData.
		initializeTeamLogoComponent();
		/* 5- Opening the state picker from the zip field's next/done action. */
		floatingLabelLayoutUserZip.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only next or done is consumed (returns true); other IME actions fall through to
				// the default handling.
				boolean mHandled = false;
				if(actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					// Title string and actor code 14 are passed as extras, and the result arrives
					// in onActivityResult under STATE_USER_REQUEST.
					gotoNextScreen(SelectStateActivity.class, R.string.users_state_caps, 14, STATE_USER_REQUEST);
					mHandled = true;
				}
				return mHandled;
			}
		});
		
		/* 6- Setting OnClickListeners to Fragment components. */
		floatingLabelUserState.getButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNextScreen(SelectStateActivity.class, R.string.users_state_caps, 14, STATE_USER_REQUEST);
			}
		});
		
		/*if email address is valid then disable the field*/
		if(ValidateData.isValidEmail(floatingLabelLayoutUserEmailAddress.getEditText().getText().toString().trim())) {
			// Runs after initializeComponentValues, so it tests the email already loaded from
			// preferences or earlier input. A valid address makes the field read-only.
			floatingLabelLayoutUserEmailAddress.getEditText().setEnabled(false);
			// Hands the last-name and phone fields, the neighbours on either side of the locked
			// email field, to HelperClass.setFloatingLabelFocusFromTo.
			HelperClass.setFloatingLabelFocusFromTo(floatingLabelLayoutUserLastName,
					floatingLabelLayoutUserPhoneNumber);
		}
	}

	/**
	 * This method is working to initialize Fragment component for form fields
	 * and related operations.
	 */
	private void initializeFormFloatingComponents() {
		/* Form first name field. */
		floatingLabelLayoutUserFirstName = (FloatingLabeLayout) view
				.findViewById(R.id.userFirstName);

		/* Form last name field. */
		floatingLabelLayoutUserLastName = (FloatingLabeLayout) view
				.findViewById(R.id.userLastName);

		/* Form user email address field. */
		floatingLabelLayoutUserEmailAddress = (FloatingLabeLayout) view
				.findViewById(R.id.userEmail);

		/* Form user phone number field. */
		floatingLabelLayoutUserPhoneNumber = (FloatingLabeLayout) view
				.findViewById(R.id.userPhoneNumber);
		// Formats the number as it is typed; saveUserData removes that formatting before sending.
		floatingLabelLayoutUserPhoneNumber.getEditText().addTextChangedListener(
							new PhoneNumberFormattingTextWatcher());

		/* Form user address line 1 field. */
		floatingLabelLayoutUserAddress1 = (FloatingLabeLayout) view
				.findViewById(R.id.userAddress1);

		/* Form user address line 2 field. */
		floatingLabelLayoutUserAddress2 = (FloatingLabeLayout) view
				.findViewById(R.id.userAddress2);

		/* Form user city field. */
		floatingLabelLayoutUserCity = (FloatingLabeLayout) view
				.findViewById(R.id.userCity);

		/* Form user zip code field. */
		floatingLabelLayoutUserZip = (FloatingLabeLayout) view
				.findViewById(R.id.userZip);
	}

	/**
	 * This method is working to initialize Fragment components.
	 */
	private void initializeFormFieldComponents() {
		/* User state button. */
		floatingLabelUserState = (FloatingLabelButtonLayout) view
				.findViewById(R.id.floatingLabelUserState);
		// The team field is only given text, never a click listener here.
		floatingLabelUserTeam= (FloatingLabelButtonLayout) view
				.findViewById(R.id.floatingLabelUserTeam);
		// The save button lives in the activity layout, not in this fragment's view, so it is
		// found through mContext and taken over with this fragment as its listener.
		textViewSave = (TextViewPlus) mContext.findViewById(R.id.textViewSave);
		imageViewUserLogo = (ImageView) view.findViewById(R.id.imageViewUserLogo);
		textViewUpdateLogo = (TextViewPlus) view.findViewById(R.id.textViewUpdateLogo);
		textViewRemoveTeam = (TextViewPlus) view.findViewById(R.id.textViewRemoveTeam);
		textViewChangePassword = (TextViewPlus) view.findViewById(R.id.textViewChangePassword);
		textViewSave.setText(mContext.getResources().getString(R.string.save));
		textViewSave.setOnClickListener(this);
		textViewUpdateLogo.setOnClickListener(this);
		textViewRemoveTeam.setOnClickListener(this);
		textViewChangePassword.setOnClickListener(this);
	}

	/**
	 * This method is working to get all the string variables from sharedPreferences.
	 */
	private void initializeComponentValues() {
		// listFormFields and listUserConstants are parallel lists: index i of one pairs with index
		// i of the other, so both must keep the same order and length.
		listFormFields = getListOfFormFields();
		// The list is created only once and then kept, because it is static.
		if (listUserEnteredData == null) {
			listUserEnteredData = new ArrayList<String>();
		}
		
		listUserConstants = getConstantStringListForUser();
		for (int i = 0; i < listFormFields.size(); i++) {
			// A stored preference always beats earlier typed input. For example, if "first_name"
			// is empty in preferences and index 0 of the saved input is "Ann", field 0 shows
			// "Ann".
			if(HelperClass.isValidString(mPreferenceManager.getStringValue(listUserConstants.get(i)))) {
				listFormFields.get(i).setText(mPreferenceManager.getStringValue(listUserConstants.get(i)));
			} else if ((listUserEnteredData != null && listUserEnteredData.size() > 0)
					&& HelperClass.isValidString(listUserEnteredData.get(i))) {
				listFormFields.get(i).setText(listUserEnteredData.get(i));
			}
		}
		// A stored state id wins over a picker result held in mUserState; its display name is
		// looked up from the resource arrays.
		String storedStateId = mPreferenceManager.getStringValue("state_id");
		if(HelperClass.isValidString(storedStateId)) {
			mUserStateId = storedStateId;
			floatingLabelUserState.setText(new StringBuilder().append(getStateFromID(mUserStateId)).toString());
		} else {
			floatingLabelUserState.setText(mUserState);
		}
		// The team name is shown for associated users and also for association status 2.
		if(CheckUserData.isUserAssociatedWithATeam(mContext) || CheckUserData.getUserAssociation(mContext) == 2)
			floatingLabelUserTeam.setText(mPreferenceManager.getStringValue("team_name"));
	}

	/**
	 * <p>
	 * This method is working to get an array variables of FloatingLabelLayout
	 * class.<br>
	 * </p>
	 * 
	 * @return java.util.ArrayList<FloatingLabeLayout>
	 */
	private ArrayList<FloatingLabeLayout> getListOfFormFields() {
		// Order here must match getConstantStringListForUser and the indexes used in
		// listUserEnteredData.
		ArrayList<FloatingLabeLayout> listFields = new ArrayList<FloatingLabeLayout>();
		listFields.add(floatingLabelLayoutUserFirstName);
		listFields.add(floatingLabelLayoutUserLastName);
		listFields.add(floatingLabelLayoutUserEmailAddress);
		listFields.add(floatingLabelLayoutUserPhoneNumber);
		listFields.add(floatingLabelLayoutUserAddress1);
		listFields.add(floatingLabelLayoutUserAddress2);
		listFields.add(floatingLabelLayoutUserCity);
		listFields.add(floatingLabelLayoutUserZip);
		return listFields;
	}

	/**
	 * <p>
	 * This method is working to return constant String list.<br>
	 * </p>
	 * 
	 * @return java.util.ArrayList<String>
	 */
	private ArrayList<String> getConstantStringListForUser() {
		// Preference keys, in the same order as getListOfFormFields.
		ArrayList<String> listOfString = new ArrayList<String>();
		listOfString.add("first_name");
		listOfString.add("last_name");
		listOfString.add("user_email");
		listOfString.add("phone_number");
		listOfString.add("address_one");
		listOfString.add("address_two");
		listOfString.add("city");
		listOfString.add("zip");
		return listOfString;
	}
	
	/**
	 * The parameters hide the fields of the same names. If any is null, the button is left as it
	 * is.
	 */
	private void initializeUserAssociation(DashBoardActivity mContext, SharedPreferenceManager mPreferenceManager, 
			TextViewPlus textViewRemoveTeam) {
		if(mContext == null || mPreferenceManager == null || textViewRemoveTeam == null) {
			return;
		}
		// The text set here is read back by onClickStatusButton to choose an action, so these
		// strings decide what a click does.
		switch (CheckUserData.getUserAssociation(mContext)) {
		case 0:
			textViewRemoveTeam.setText(mContext.getResources().getString(R.string.associate_team));
			break;
		case 1:
			textViewRemoveTeam.setText(mContext.getResources().getString(R.string.remove_team));
			int visibilityConstant = View.VISIBLE;
			// Team owners can't remove themselves from the team, so the button is hidden for them.
			if(CheckUserData.isTeamOwner(mContext)) {
				visibilityConstant = View.GONE;
			}
			textViewRemoveTeam.setVisibility(visibilityConstant);
			break;
		case 2:
			textViewRemoveTeam.setText(mContext.getResources().getString(R.string.pending));
			// Not clickable, so the text "pending" never reaches onClickStatusButton.
			textViewRemoveTeam.setClickable(false);
			break;
		case 3:
			// Status 3 offers association again, the same as status 0.
			textViewRemoveTeam.setText(mContext.getResources().getString(R.string.associate_team));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called again after a team removal so the logo area follows the new association state.
	 */
	private void initializeTeamLogoComponent() {
		switch (CheckUserData.getUserAssociation(mContext)) {
		case 1:
		case 2:
			setTeamLogo();
			updateTeamLogoView();
			break;
		default:
			// Statuses other than 1 and 2 hide the whole logo block, not only the image.
			RelativeLayout relativeLayoutLogo = (RelativeLayout)view.findViewById(R.id.relativeLayoutLogo);
			relativeLayoutLogo.setVisibility(View.GONE);
			break;
		}
	}
	
	private void setTeamLogo() {
		// Only null is tested, so any stored URL string, even an empty one, is handed to the image
		// loader.
		if (new SharedPreferenceManager(mContext).getStringValue("team_logo_url") != null) {
			LogUtils.LOGI(TAG, "Image logo is : " + new SharedPreferenceManager(mContext).getStringValue("team_logo_url"));
			imageViewUserLogo.setVisibility(View.VISIBLE);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Rounds the image with a radius equal to the logo size dimension and shows one
			// placeholder for loading, empty URI and failure. It caches in memory and on disk and
			// decodes as RGB_565, which uses two bytes per pixel.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
														.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.user_profile_logo_size))) // round image
														.showImageOnLoading(R.drawable.no_image_found_bg).showImageForEmptyUri(R.drawable.no_image_found_bg)
														.showImageOnFail(R.drawable.no_image_found_bg).cacheInMemory(true)
														.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader.displayImage(new SharedPreferenceManager(mContext).getStringValue("team_logo_url"), imageViewUserLogo, options);
		} else {
			imageViewUserLogo.setVisibility(View.GONE);
		}
	}
	
	private void updateTeamLogoView() {
		// Types 2 and 3 may upload a logo only while associated with a team; types 0 and 1 never
		// may; other types keep the current visibility.
		switch (CheckUserData.getUserType(mContext)) {
		case 2:
		case 3:
			boolean isUserAssociated = CheckUserData.isUserAssociatedWithATeam(mContext);
			textViewUpdateLogo.setVisibility(isUserAssociated ? View.VISIBLE : View.GONE);
			break;
		case 0:
		case 1:
			textViewUpdateLogo.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewSave:
			saveDetailForProfile();
			break;
		case R.id.textViewChangePassword:
			onClickChangePassword();
			// The keyboard is hidden after the dialog is created.
			mContext.hideSoftKeybord();
			break;
		case R.id.textViewRemoveTeam:
			// The current input is kept first so it can refill the form if another screen is
			// opened.
			savePrefieldUserData();
			onClickStatusButton();
			break;
		case R.id.textViewUpdateLogo:
			onClickUpdateLogo();
			break;
		default:
			break;
		}
	}
	
	private void onClickUpdateLogo() {
		// Without a camera the user only gets a toast and the input is not saved.
		if(HelperClass.isCameraPresent(mContext)) {
			savePrefieldUserData();
			// The bundle passes animation code 1 and a show-back-button flag to the capture
			// screen.
			mContext.addFragment(FragmentCaptureProfileLogo.class.getName(), false, setBundleData(), 0, 0);
		} else {
			ToastUtil mToastUtil = new ToastUtil(mContext);
			mToastUtil.showToast(getActivity().getString(R.string.no_camera_detected));
		}
	}
	
	private void savePrefieldUserData() {
		// Null until initializeComponentValues has run. Each field's trimmed text is inserted at
		// index i, in the order of getListOfFormFields.
		if (listFormFields != null) {
			for (int i = 0; i < listFormFields.size(); i++) {
				listUserEnteredData.add(i, listFormFields.get(i).getText().toString().trim());
			}
		}
	}
	
	private void onClickStatusButton() {
		if(textViewRemoveTeam != null) {
			String status = textViewRemoveTeam.getText().toString().trim();
			// Compares with the localized resource strings, ignoring case. The pending text
			// matches neither, so it does nothing.
			if(status.equalsIgnoreCase(mContext.getResources().getString(R.string.remove_team))) {
				removeTeamAssociation();
			} else if(status.equalsIgnoreCase(mContext.getResources().getString(R.string.associate_team))) {
				// No bundle is passed to the find/create team screen.
				mContext.addFragment(FragmentFindCreateTeamProfile.class.getName(), false, null, 0, 0);
			}
		}
	}
	
	private void removeTeamAssociation() {
		mContext.hideSoftKeybord();
		// Checks a global network flag instead of querying connectivity, and shows a toast when it
		// is false.
		if(Constants.IS_NETWORK_AVAILABLE) {
			RemoveTeamAssociationTask removeAssociationTask = new RemoveTeamAssociationTask(mContext, mRemoveAssociationTaskListener, true);
			// The task gets the user id first and the team id second; the outcome arrives in
			// mRemoveAssociationTaskListener.
			removeAssociationTask.execute(new SharedPreferenceManager(mContext).getStringValue("user_id"),
					new SharedPreferenceManager(mContext).getStringValue("team_id"));
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();	
		}
	}
	
	private void onClickChangePassword() {
		// Kept in a field so updatePasswordTaskListener can dismiss this dialog after a successful
		// change.
		mDialogCreator = new DialogCreator(mContext, mDialogButtonClickListener);
		mDialogCreator.createDialogWithView(R.layout.dialog_change_password, 
				mContext.getResources().getString(R.string.change_your_password),
				mContext.getResources().getString(R.string.save),
				mContext.getResources().getString(R.string.cancel));
	}
	
	private void updatePassword(View viewDialog) {
		String oldPassword;
		String newPassword;
		String confirmNewPassword;
		FloatingLabeLayout floatingLabelLayoutOldPassword = (FloatingLabeLayout) viewDialog.findViewById(R.id.floatingLabelLayoutOldPassword);
		FloatingLabeLayout floatingLabelLayoutNewPassword = (FloatingLabeLayout) viewDialog.findViewById(R.id.floatingLabelLayoutNewPassword);
		FloatingLabeLayout floatingLabelLayoutConfirmNewPassword = (FloatingLabeLayout) viewDialog.findViewById(R.id.floatingLabelLayoutConfirmNewPassword);
		oldPassword = floatingLabelLayoutOldPassword.getText().toString();
		newPassword = floatingLabelLayoutNewPassword.getText().toString();
		confirmNewPassword = floatingLabelLayoutConfirmNewPassword.getText().toString();
		// The checks run in order and stop at the first failure, each with its own toast: current
		// password blank, current or new password in an invalid format, or the confirmation not
		// equal to the new one.
		if(oldPassword == null || oldPassword.trim().equalsIgnoreCase("")) {
			Toast.makeText(mContext, mContext.getString(R.string.please_enter_current_password_), Toast.LENGTH_SHORT).show();
		} else if(!ValidateData.isValidPassword(oldPassword)) {
			Toast.makeText(mContext, R.string.invalid_old_password, Toast.LENGTH_SHORT).show();	
		} else if(!ValidateData.isValidPassword(newPassword)) {
			Toast.makeText(mContext, R.string.invalid_new_password, Toast.LENGTH_SHORT).show();
		} else if(!newPassword.equals(confirmNewPassword)) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.passwords_doesn_t_match_), Toast.LENGTH_SHORT).show();
		} else {
			// Arguments are stored email, new password, then old password; the dialog is closed
			// only by the success callback.
			UpdatePasswordTask updatePasswordTask = new UpdatePasswordTask(mContext, updatePasswordTaskListener);
			updatePasswordTask.execute(new SharedPreferenceManager(mContext).getStringValue("user_email"),
					newPassword, oldPassword);
		}
	}
	
	/**
	 * Extras read by the logo capture screen; nothing here reads them back.
	 */
	private Bundle setBundleData() {
		Bundle bundle = new Bundle();
		bundle.putInt("animation_code", 1);
		bundle.putBoolean("show_back_button", true);
		return bundle;
	}
	
	/**
	 * state_id and state_name are parallel resource arrays. For example, if state_id[4] matches
	 * stateId (ignoring case), state_name[4] is returned. The loop does not stop at a match, so
	 * the last match wins. A null id gives "", and no match gives null.
	 */
	private String getStateFromID(String stateId) {
		String state = null;
		String[] strArrayStateId = getActivity().getResources().getStringArray(R.array.state_id);
		String[] strArrayState = getActivity().getResources().getStringArray(R.array.state_name);
		LogUtils.LOGI(TAG, "getStateFromID() :: stateId : " + stateId);
		if(stateId != null) {
			for (int i = 0; i < strArrayStateId.length; i++) {
				if(stateId.equalsIgnoreCase(strArrayStateId[i])) {
					state = strArrayState[i];
				}
			}
		} else {
			return "";
		}
		return state;
	}
	
	/**
	 * Starts the activity from the fragment, so the result is delivered to this fragment's
	 * onActivityResult.
	 */
	private void gotoNextScreen(Class<SelectStateActivity> className,
			int playersState, int valueActorType, int stateRequest) {
		mContext.hideSoftKeybord();
		Intent intent = new Intent(getActivity(), className);
		intent.putExtra("title", getString(playersState));
		intent.putExtra("actor_type", valueActorType);
		startActivityForResult(intent, stateRequest);
		// Runs right after the start call so the slide-up and fade-out animation applies to this
		// transition.
		mContext.overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.LOGI(TAG, "Inside onActivityResult method - RequestCode:: " +  requestCode);
		// A cancelled picker leaves both the shown state and the static state values unchanged.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case STATE_USER_REQUEST:
				// Stored in the static fields so the choice survives a recreated view. A stored
				// "state_id" preference will still take precedence when the form is next filled.
				mUserState = data.getStringExtra("state");
				mUserStateId = data.getStringExtra("stateId");
				floatingLabelUserState.setText(mUserState);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * this method first check for valid data and then save it in sharedpreference
	 * and update it from server
	 */
	private void saveDetailForProfile() {
		// Checks run in this order: both names valid, mandatory fields non-empty, then the phone
		// number is checked only if one was entered. An empty phone number goes straight to
		// saveUserData.
		mContext.hideSoftKeybord();
		
		String firstName = floatingLabelLayoutUserFirstName.getText().toString().trim();
		String lastName = floatingLabelLayoutUserLastName.getText().toString().trim();
				
		if(ValidateData.isValidName(firstName) && ValidateData.isValidName(lastName)) {
			if (isMandatoryFieldsPresent()) {
				if(HelperClass.isValidString(floatingLabelLayoutUserPhoneNumber.getText().toString())) {
					if(ValidateData.isValidPhoneNumber(floatingLabelLayoutUserPhoneNumber.getText().toString()))
						saveUserData();
					else
						Toast.makeText(mContext, mContext.getString(R.string.invalid_phone_number), Toast.LENGTH_SHORT).show();
				}  else
					saveUserData();
			} else {
				Toast.makeText(
						mContext,mContext.getResources()
										.getString(R.string.mandatory_fields_for_user_profile_update),
								Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, R.string.please_enter_valid_name, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Nothing is sent when the network flag is false; the user only sees a toast.
	 */
	private void saveUserData() {
		if(Constants.IS_NETWORK_AVAILABLE) {
			JSONObject profileData = new JSONObject();
			try {
				profileData.put("firstname", floatingLabelLayoutUserFirstName.getText().toString().trim());
				profileData.put("lastname", floatingLabelLayoutUserLastName.getText().toString().trim());
				// The email is sent untrimmed, unlike the other text fields.
				profileData.put("email", floatingLabelLayoutUserEmailAddress.getText().toString());
				profileData.put("line_1", floatingLabelLayoutUserAddress1.getText().toString().trim());
				profileData.put("line_2", floatingLabelLayoutUserAddress2.getText().toString().trim());
				profileData.put("city", floatingLabelLayoutUserCity.getText().toString().trim());
				profileData.put("zip", floatingLabelLayoutUserZip.getText().toString().trim());
				// Formatting added by PhoneNumberFormattingTextWatcher is removed so only the
				// number is sent.
				profileData.put("phone_number", HelperClass.removePhoneNumberFormatting(floatingLabelLayoutUserPhoneNumber.getText().toString()));
				profileData.put("user_id", new SharedPreferenceManager(mContext).getStringValue("user_id"));
				// The country id is always the fixed string "1".
				profileData.put("country_id", "1");
				// With org.json, putting a null value removes the key, so no state_id is sent when
				// no state has been chosen.
				profileData.put("state_id", mUserStateId);
				UpdateProfileTask updateProfileTask = new UpdateProfileTask(mContext, mUpdateProfileListner, true);
				updateProfileTask.execute(profileData.toString());
			}catch (JSONException e) {
				e.printStackTrace();
				new ExceptionTracking(mContext).sendExceptionTracking(e);
			}
		}else{
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();	
		}		
	}
	
	private boolean isMandatoryFieldsPresent() {
		boolean mIsMandatoryFieldsPresent = false;
		List<FloatingLabeLayout> listFloatingLayouts = new ArrayList<FloatingLabeLayout>();
		listFloatingLayouts.add(floatingLabelLayoutUserFirstName);
		listFloatingLayouts.add(floatingLabelLayoutUserLastName);
		listFloatingLayouts.add(floatingLabelLayoutUserEmailAddress);
		listFloatingLayouts.add(floatingLabelLayoutUserAddress1);
		listFloatingLayouts.add(floatingLabelLayoutUserCity);
		listFloatingLayouts.add(floatingLabelLayoutUserZip);
		
		// Stops at the first empty field, so the result is true only when all six have text.
		for (int i = 0; i < listFloatingLayouts.size(); i++) {
			if(HelperClass.isValidString((listFloatingLayouts.get(i).getText().toString().trim()))) {
				mIsMandatoryFieldsPresent = true;
			} else {
				mIsMandatoryFieldsPresent = false;
				break;
			}
		}
		return mIsMandatoryFieldsPresent;
	}

	/**
	 * AsyncTask listener for callback methods for the update profile task.<br>
	 */
	UpdateProfileTask.UpdateProfileTaskListener mUpdateProfileListner = new UpdateProfileTask.UpdateProfileTaskListener() {
		@Override
		public void onReceivedResponse(String message,LoginUserModel mLoginUserModel) {
			// The server message is shown whether or not new user data came back.
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			if (mLoginUserModel != null) {
				// Saving is delegated to a new FragmentLoginPassword instance's
				// saveUserPersonalDetails, which writes through this fragment's preference
				// manager, so the next form fill reads the updated values.
				FragmentLoginPassword mFragmentLoginPassword = new FragmentLoginPassword();
				if (mLoginUserModel.getData() != null) {
					mFragmentLoginPassword.saveUserPersonalDetails(
							mPreferenceManager, mLoginUserModel.getData());
				}
			}
		}
		@Override
		public void onErrorResponse(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		}
	};
	
	RemoveTeamAssociationTask.RemoveAssociationTaskListener mRemoveAssociationTaskListener = new RemoveTeamAssociationTask.RemoveAssociationTaskListener() {
		@Override
		public void onReceivedResponse() {
			// Blanks the team keys in preferences so team checks elsewhere see no association.
			mPreferenceManager.setStringValue("team_id", "");
			mPreferenceManager.setStringValue("team_name", "");
			mPreferenceManager.setStringValue("team_logo_url", "");
			mPreferenceManager.setStringValue("user_association_status", "");
			mPreferenceManager.setBooleanValue("is_associated_with_team", false);

			// Reads back the team name just set to "", which clears the team field.
			floatingLabelUserTeam.setText(mPreferenceManager.getStringValue("team_name"));
			// Setting this text makes the next click open the find/create team flow in
			// onClickStatusButton.
			textViewRemoveTeam.setText(R.string.associate_team);
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.team_connection_deleted_successfully),
					Toast.LENGTH_LONG).show();
			// Rebuilds the logo area from the association status just changed.
			initializeTeamLogoComponent();
			// A new dashboard instance is created here and its access and profile setup methods
			// are called on it.
			FragmentDashboardHome mDashboardHome = new FragmentDashboardHome();
			mDashboardHome.checkForAccessOptionsForUser();
			mDashboardHome.initializeCompleteYourProfileComponents();
			// Lets the activity refresh its own options after the association change.
			mContext.checkForUserVisibleOptions();
		}

		@Override
		public void onErrorResponse() {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.server_problem_team_not_deleted),
					Toast.LENGTH_LONG).show();
		}
	};

	UpdatePasswordTask.UpdatePasswordTaskListener updatePasswordTaskListener = new UpdatePasswordTask.UpdatePasswordTaskListener() {
		@Override
		public void onReceivedResponse(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			// The dialog closes only on success; on error it stays open so the user can retry.
			mDialogCreator.dismiss();
		}
		@Override
		public void onErrorResponse() {
			// Only a fixed "not responding" toast is shown, and no server message is passed on.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.server_not_responding), Toast.LENGTH_LONG).show();			
		}
	};
}
