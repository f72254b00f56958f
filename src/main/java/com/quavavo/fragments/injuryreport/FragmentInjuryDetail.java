/*
 * Shows the detail screen of an injury report: the player summary, the injury photo, the list of
 * recorded injury event categories, and a line naming who the report was shared with. onCreateView
 * builds everything from the shared FragmentInjuryReport.mInjuryModel and then reads the fragment
 * arguments to decide whether this is a report just created or an existing one opened by id.
 * Tapping a category row opens either the injury marker screen or the event detail screen. The
 * action bar logo is turned into a share button, which opens an email dialog with contact
 * suggestions and sends the report through InjuryReportDetailShareTask.
 */
package com.quavavo.fragments.injuryreport;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.GetPhoneContactsTask;
import com.quavavo.asynctasks.InjuryReportDetailShareTask;
import com.quavavo.common.CommonInjuryReport;
import com.quavavo.customviews.ChipsMultiAutoCompleteTextview;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.teaminvites.FragmentContacts;
import com.quavavo.model.ContactModel;
import com.quavavo.model.InjuryDataModel;
import com.quavavo.model.PlayerInjuryDetailModel;
import com.quavavo.model.TeamInvitesContactModel;
import com.quavavo.model.TeamRoasterDataModel;
import com.quavavo.model.UserDetailModel;
import com.quavavo.utilities.DateAndTimeFormatter;
import com.quavavo.utilities.DialogCreator;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.ImageHelper;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.ValidateData;
import com.quavavo.viewadapters.InjuryDetailListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentInjuryDetail extends Fragment implements OnItemClickListener, OnEditorActionListener, OnClickListener {
	/**
	 * Used both as the log tag and as the analytics screen name sent in onStart.
	 */
	private final String TAG = "Injury Report - Detail";

	private ListView listViewInjuryTypes;
	private TextView textViewPlayerDetail;
	private TextViewPlus textViewReportShare;
	private ImageView imageViewAddNotes, imageViewInjuryPicture;
	private HashMap<String, String> hashMapInjuryData;
	/**
	 * Display titles, kept parallel to stringArrayInjuryEvents: the title at index i belongs to
	 * the event key at the same index.
	 */
	private final String[] strArrayInjuryDetails = { "Injury Location", "Cause", "Injury Characteristics",
			"Actions Taken", "Force of Injury",
			"Signs Displayed", "Symptoms" };
	/**
	 * Event type keys matched case-insensitively against InjuryDataModel.getType(); index 0 has an
	 * empty key and stands for the injury location row, which is always listed.
	 */
	private final String[] stringArrayInjuryEvents = { "", "reasons", "types",
			"action", "feels",
			"signs", "symptoms" };
	private DashBoardActivity mContext;
	private View view;
	private InjuryDetailListAdapter mInjuryDetailListAdapter;
	private String[] strArrayInjuryData;
	/**
	 * Static, so the value is shared by every instance and outlives the fragment; when no
	 * arguments are passed, getBundleData leaves the previous value in place.
	 */
	private static boolean isNewReport = true;
	/**
	 * Static like isNewReport; it is read by onItemClick and onClickSendButton, and a null or
	 * empty value blocks event navigation and sharing.
	 */
	private static String injuryId = null;
	/**
	 * Holds the text typed in the share dialog so the asynchronous share callback can show the
	 * same addresses once the request succeeds.
	 */
	private String sharingEmails;
	private DialogCreator mDialogCreator;
	private ArrayList<ContactModel> listContacts;
	private Tracker mTracker;

	// inflating resource file in fragment
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The order below matters: the map must exist before the list is built, and
		// initializeComponents sets mContext and the views that the later steps use. getBundleData
		// runs last because it sets isNewReport, which is then checked.
		view = inflater.inflate(R.layout.fragment_injury_report_injury_details,
				null);
		initializeHashMapInjuryData();
		initializeComponents();
		setImageForInjury();
		setPlayerDetails();
		initializeListView();
		getBundleData();
		if (!isNewReport) {
			disableReportSaveView();
		}
		return view;
	}

	/**
	 * Get parent emails if, parent emails are exists
	 */
	public String getParentEmails() {
		StringBuilder emails = new StringBuilder();
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents1() != null) {
			UserDetailModel mParentFirst = FragmentInjuryReport.mInjuryModel
					.getInjuryParents1();
			if (ValidateData.isValidEmail(mParentFirst.getEmail())) {
				emails.append(mParentFirst.getEmail());
			}
		}
		if (FragmentInjuryReport.mInjuryModel.getInjuryParents2() != null) {
			UserDetailModel mParentSecond = FragmentInjuryReport.mInjuryModel
					.getInjuryParents2();
			if (ValidateData.isValidEmail(mParentSecond.getEmail())) {
				if (emails.length() > 0) {
					emails.append(",");
				}
				emails.append(mParentSecond.getEmail());
			}
		}
		return emails.toString();
	}

	/**
	 * Initialize hash map injury data
	 */
	private void initializeHashMapInjuryData() {
		// Maps each event key to its title, e.g. "reasons" to "Cause" and "" to "Injury Location",
		// which gives seven entries.
		hashMapInjuryData = new HashMap<String, String>();
		for (int i = 0; i < strArrayInjuryDetails.length; i++) {
			hashMapInjuryData.put(stringArrayInjuryEvents[i],
					strArrayInjuryDetails[i]);
		}
	}

	/**
	 * Set visibility of share option
	 */
	private void setVisibilityForShareOption(boolean isViewVisible,
			String emails) {
		// Hiding also clears the text, so a hidden view keeps no stale recipient list.
		if (textViewReportShare != null) {
			if (isViewVisible) {
				setSharingViewWith(emails.toString());
			} else {
				textViewReportShare.setText(null);
				textViewReportShare.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Set share report info view
	 */
	private void setSharingViewWith(String emails) {
		// Nothing changes when the emails are not a valid string, so the view keeps its current
		// visibility.
		if (HelperClass.isValidString(emails)) {
			String trimmedEmails = emails.trim();
			String sharedEmails = null;
			if (trimmedEmails.charAt(trimmedEmails.length() - 1) == ',') {
				sharedEmails = trimmedEmails.substring(0,
						trimmedEmails.length() - 1);
			} else {
				sharedEmails = trimmedEmails;
			}
			textViewReportShare.setVisibility(View.VISIBLE);
			StringBuilder shareContent = new StringBuilder();
			shareContent.append(mContext.getResources().getString(
					R.string.this_report_was_shared_with));
			shareContent.append(" ");
			shareContent.append(sharedEmails);
			if (HelperClass.isValidString(shareContent.toString().trim())) {
				textViewReportShare.setText(shareContent.toString().trim());
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tracker is obtained here, which runs before onStart, where it is first used.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		// Without arguments, neither injuryId nor isNewReport is touched, so the static values
		// from an earlier instance still apply.
		if (bundle != null) {
			// Coming from the previous screen means a report is being created, so the parent
			// emails are shown as recipients. If the model has no id, injuryId is cleared.
			if (bundle.getBoolean("isFromPreviousScreen")) {
				isNewReport = true;
				String emails = getParentEmails();
				setVisibilityForShareOption(true, emails);
				injuryId = FragmentInjuryReport.mInjuryModel.getInjuries()
						.getId();
			} else {
				// When an existing report is opened, the share line is hidden and the player
				// summary is rebuilt; isNewReport becomes false, so onCreateView then hides the
				// saved-report banner.
				injuryId = bundle
						.getString("injury_id");
				setVisibilityForShareOption(false, null);
				setPlayerDetails();
				isNewReport = false;
			}
		}
	}

	/**
	 * Initialize controls
	 */
	private void initializeComponents() {
		// The hosting activity must be a DashBoardActivity, otherwise this cast fails.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources()
				.getString(R.string.injury_report_caps), 1, 9);
		textViewPlayerDetail = (TextView) view
				.findViewById(R.id.textViewPlayerDetail);
		textViewReportShare = (TextViewPlus) view
				.findViewById(R.id.textViewReportShare);
		imageViewInjuryPicture = (ImageView) view
				.findViewById(R.id.imageViewInjuryPicture);
		// The activity's logo view is reused as this screen's share button; its icon and click
		// listener are replaced, and onClick dispatches on its id.
		ImageView imageViewShare = (ImageView) mContext
				.findViewById(R.id.imageViewLogo);
		imageViewShare.setImageResource(R.drawable.icon_share);
		imageViewShare.setOnClickListener(this);
	}

	/**
	 * Set injury image if available
	 */
	public void setImageForInjury() {
		if ((FragmentInjuryReport.mInjuryModel != null)
				&& (FragmentInjuryReport.mInjuryModel.getInjuries() != null)) {
			UserDetailModel mInjuryModel = FragmentInjuryReport.mInjuryModel
					.getInjuries();
			// A URL in an image format takes priority over a bitmap held in memory. That bitmap is
			// recycled and detached from the model once the URL is used, so only the loaded image
			// stays on screen.
			if (HelperClass.isUrlHasImageFormat(mInjuryModel.getImageUrl())) {
				String imageUrl = mInjuryModel.getImageUrl();
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.displayer(
								new RoundedBitmapDisplayer(
										getResources()
												.getDimensionPixelSize(
														R.dimen.user_profile_logo_size)))
						.showImageOnLoading(R.drawable.no_image_found_bg)
						.showImageForEmptyUri(R.drawable.no_image_found_bg)
						.showImageOnFail(R.drawable.no_image_found_bg)
						.cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				imageLoader.displayImage(imageUrl, imageViewInjuryPicture,
						options);
				if (mInjuryModel.getInjuryImage() != null) {
					mInjuryModel.getInjuryImage().recycle();
				}
				mInjuryModel.setInjuryImage(null);
			} else if (mInjuryModel.getInjuryImage() != null) {
				imageViewInjuryPicture.setImageBitmap(ImageHelper
						.getRoundedCornerBitmap(mInjuryModel.getInjuryImage()));
			} else {
				// With neither a URL nor a bitmap, the picture view is removed from the layout.
				imageViewInjuryPicture.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Set players injury details
	 */
	public void setPlayerDetails() {
		// Builds lines such as "#12 Ana Lee", then the formatted modified date, then a blank line
		// and the address; each part is skipped when its value is missing or not a valid string.
		StringBuilder details = new StringBuilder();
		if (FragmentInjuryReport.mInjuryModel.getTeamPlayer() != null) {
			UserDetailModel mTeamPlayer = FragmentInjuryReport.mInjuryModel
					.getTeamPlayer();
			if (mTeamPlayer.getJerseyNumber() != null) {
				details.append(mContext.getResources().getString(
						R.string.hash_symbol));
				details.append(mTeamPlayer.getJerseyNumber() + " ");
			}
			if (HelperClass.isValidString(mTeamPlayer.getFirstname())) {
				details.append(mTeamPlayer.getFirstname() + " ");
			}
			if (HelperClass.isValidString(mTeamPlayer.getLastname())) {
				details.append(mTeamPlayer.getLastname() + "\n");
			}
			if (FragmentInjuryReport.mInjuryModel.getInjuries() != null) {
				UserDetailModel mInjuryModel = FragmentInjuryReport.mInjuryModel
						.getInjuries();
				if (HelperClass.isValidString(mInjuryModel.getModified())) {
					details.append(DateAndTimeFormatter
							.getFullDateForInjury(mInjuryModel.getModified()
									+ "\n"));
				}
			}
			String playerAddress = getPlayerAddressFrom(mTeamPlayer);
			if (HelperClass.isValidString(playerAddress)) {
				details.append("\n");
				details.append(playerAddress);
			}
		}
		// Runs even without a team player, which clears the text to an empty string.
		textViewPlayerDetail.setText(details.toString());
	}

	/**
	 * Get players address by UserDetailModel object
	 */
	private String getPlayerAddressFrom(UserDetailModel mTeamPlayer) {
		String address = null;
		if (mTeamPlayer != null) {
			String address1 = mTeamPlayer.getAddress1();
			String address2 = mTeamPlayer.getAddress2();
			String city = mTeamPlayer.getCity();
			String stateId = mTeamPlayer.getStateId();
			address = getAddress(address1, address2, stateId, city);
		}
		return address;
	}

	/**
	 * Build players address text, resolving the state name from its id
	 */
	private String getAddress(String address1, String address2,
			String stateId, String city) {
		// Example: "12 Main St", "Apt 3", city "Springfield" and a matching state id give "12 Main
		// St, Apt 3\nSpringfield, " followed by the state name. If the id matches no entry, the
		// text ends with the city and a trailing comma.
		String state = null;
		StringBuilder address = new StringBuilder();
		if (HelperClass.isValidString(address1)) {
			address.append(address1 + ", ");
		}
		if (HelperClass.isValidString(address2)) {
			address.append(address2 + "\n");
		}
		if (HelperClass.isValidString(stateId)) {
			// The state_id and state_name resources are read as parallel arrays, so the matching
			// index in one gives the name in the other; the id is trimmed and compared without
			// regard to case.
			String[] stateIds = mContext.getResources().getStringArray(
					R.array.state_id);
			String[] stateNames = mContext.getResources().getStringArray(
					R.array.state_name);
			for (int i = 0; i < stateNames.length; i++) {
				if (stateId.trim().equalsIgnoreCase(stateIds[i])) {
					state = stateNames[i];
					break;
				}
			}
		}
		if (HelperClass.isValidString(city)) {
			address.append(city);
			address.append(", ");
		}
		if (HelperClass.isValidString(state)) {
			address.append(state);
		}
		return address.toString();
	}

	/**
	 * Disable report save view
	 */
	private void disableReportSaveView() {
		LinearLayout linearLayoutReportSaved = (LinearLayout) view
				.findViewById(R.id.linearLayoutReportSaved);
		linearLayoutReportSaved.setVisibility(View.INVISIBLE);
	}

	/**
	 * Initialize listview for injury events
	 */
	private void initializeListView() {
		// filterInjuryData runs on a fresh CommonInjuryReport before the model's injury data is
		// read, so the rows come from the data after filtering.
		CommonInjuryReport mCommonInjuryReport = new CommonInjuryReport();
		mCommonInjuryReport.filterInjuryData();
		strArrayInjuryData = getInjuryDataFrom(
				FragmentInjuryReport.mInjuryModel.getInjuryData(),
				hashMapInjuryData);
		// The list view, its adapter and its click listener are only set up when at least one row
		// exists.
		if ((strArrayInjuryData != null) && (strArrayInjuryData.length > 0)) {
			mInjuryDetailListAdapter = new InjuryDetailListAdapter(mContext,
					strArrayInjuryData, true);
			listViewInjuryTypes = (ListView) view
					.findViewById(R.id.listViewInjuryDetails);
			listViewInjuryTypes.setOnItemClickListener(this);
			listViewInjuryTypes.setAdapter(mInjuryDetailListAdapter);
		}
	}

	/**
	 * Get Injuries Events from the List of InjuryDataModel entities
	 * 
	 * @return titles of the injury events, the location entry first
	 */
	private String[] getInjuryDataFrom(List<InjuryDataModel> injuryData,
			HashMap<String, String> hashMapInjuryData) {
		String[] strArrayInjuryData = null;
		int injuryDataCount = 0;
		// Only one match per event key is taken, and rows follow the order of
		// stringArrayInjuryEvents, not the data order. For example, types "Signs" and "reasons"
		// give "Injury Location", "Cause", "Signs Displayed". Null or empty data gives the
		// location row alone.
		if (injuryData != null && injuryData.size() > 0) {
			int injuryDataSize = injuryData.size();
			if (injuryDataSize > 0) {
				int totalSize = injuryDataSize + 1;
				strArrayInjuryData = new String[totalSize];
				strArrayInjuryData[injuryDataCount++] = hashMapInjuryData
						.get(stringArrayInjuryEvents[0]);
				// Starts at 1 because index 0, the location row with an empty key, was already
				// added above.
				for (int i = 1; i < hashMapInjuryData.size(); i++) {
					String strKey = stringArrayInjuryEvents[i];
					for (int j = 0; j < injuryData.size(); j++) {
						String injuryDataKey = injuryData.get(j).getType();
						if (strKey != null && injuryDataKey != null) {
							String key = strKey.trim().toLowerCase();
							String dataKey = injuryDataKey.trim().toLowerCase();
							if (key.equalsIgnoreCase(dataKey)) {
								strArrayInjuryData[injuryDataCount++] = hashMapInjuryData
										.get(strKey);
								break;
							}
						}
					}
				}
				return strArrayInjuryData;
			}
		} else {
			strArrayInjuryData = new String[1];
			strArrayInjuryData[injuryDataCount++] = hashMapInjuryData
					.get(stringArrayInjuryEvents[0]);
		}
		return strArrayInjuryData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.LOGI(TAG, "onItemClick" + position);
		Bundle bundle = new Bundle();
		// Row 0 is always the location row, which opens the injury marker screen no matter whether
		// the report has an id.
		if (position == 0) {
			bundle.putBoolean("isJerseyNumberSelected", false);
			mContext.addFragment(FragmentInjuryMarker.class.getName(), false,
					bundle, R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			if (injuryId != null) {
				bundle.putString("injury_id", injuryId);
				// The event screen receives the row title and the matching event key, e.g. "Cause"
				// together with "reasons".
				bundle.putString("injury_detail_title",
						strArrayInjuryData[position]);
				bundle.putString(
						"injury_type",
						getInjuryTypeFrom(hashMapInjuryData,
								strArrayInjuryData[position]));
				mContext.addFragment(FragmentInjuryEventDetails.class.getName(),
						false, bundle, R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				Toast.makeText(mContext, R.string.no_data_is_present,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Get injury type from hash map
	 */
	private String getInjuryTypeFrom(HashMap<String, String> hashMapInjuryData,
			String injuryDataValue) {
		String injuryType = null;
		// Reverse lookup from title to key, going through the keys in array order; it returns null
		// when no title matches.
		for (int i = 0; i < hashMapInjuryData.size(); i++) {
			if (hashMapInjuryData.get(stringArrayInjuryEvents[i]).equalsIgnoreCase(
					injuryDataValue)) {
				injuryType = stringArrayInjuryEvents[i];
				break;
			}
		}
		return injuryType;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns false so the editor's default action handling still runs after the keyboard is
		// hidden.
		mContext.hideSoftKeybord();
		if (v.getText().toString().trim().length() == 0) {
			imageViewAddNotes.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageViewLogo:
			LogUtils.LOGI(TAG, "Clicked on share button");
			onClickShareButton();
			break;
		}
	}
	
	/**
	 * The positive button of the share dialog is the send action; the negative button only logs,
	 * and the dialog handling is left to DialogCreator.
	 */
	private DialogCreator.OnDialogButtonClickListener mDialogButtonClickListener = new DialogCreator.OnDialogButtonClickListener() {

		@Override
		public void onClickPositiveButton(View userView) {
			LogUtils.LOGI(TAG, "Clicked on positive button");
			onClickSendButton(userView);
		}

		@Override
		public void onClickNegativeButton(View userView) {
			LogUtils.LOGI(TAG, "Clicked on negative button");
		}
	};
	/**
	 * Called with the dialog's content view, which is used to fill the email field with contact
	 * suggestions.
	 */
	private DialogCreator.OnViewListener mViewListener = new DialogCreator.OnViewListener() {

		@Override
		public void onViewListener(View userView) {
			initializeDialogViewComponents(userView);
		}
	};

	private void onClickShareButton() {
		// A new DialogCreator is made on every tap, and mDialogCreator keeps the latest one so
		// onClickSendButton can dismiss it.
		mDialogCreator = new DialogCreator(mContext, mDialogButtonClickListener);
		mDialogCreator.createDialogWithView(R.layout.dialog_enter_email, mContext.getResources().getString(R.string.email_injury_report),
				mContext.getResources().getString(R.string.send),
				mContext.getResources().getString(R.string.cancel));
		mDialogCreator.setOnViewListener(mViewListener);
	}

	private void initializeDialogViewComponents(View viewUser) {
		ChipsMultiAutoCompleteTextview chipsMultiAutoCompleteTextview = (ChipsMultiAutoCompleteTextview) viewUser
				.findViewById(R.id.multiAutoCompleteTextView1);
		// The list is rebuilt for each dialog: phone contacts first, then roster contacts, with no
		// merging of duplicates.
		listContacts = new ArrayList<ContactModel>();
		GetPhoneContactsTask getPhoneContactsTask = new GetPhoneContactsTask(
				mContext, null);
		List<ContactModel> listPhoneContacts = getPhoneContactsTask
				.getPhoneContactList(mContext);
		List<ContactModel> listRosterContacts = getRosterContactList(new FragmentContacts());
		if (listPhoneContacts != null) {
			listContacts.addAll(listPhoneContacts);
		}
		if (listRosterContacts != null) {
			listContacts.addAll(listRosterContacts);
		}
		List<String> listDropDownItems = getListOfEmailFrom(listContacts);
		// getListOfEmailFrom returns null when there are no contacts, so an empty list is used to
		// give the adapter data.
		if (listDropDownItems == null) {
			listDropDownItems = new ArrayList<String>();
		}
		chipsMultiAutoCompleteTextview.setAdapter(new ArrayAdapter<String>(
				mContext, android.R.layout.simple_dropdown_item_1line,
				listDropDownItems));
		// The comma tokenizer lets the user enter several addresses separated by commas, which
		// onClickSendButton then checks as one string.
		chipsMultiAutoCompleteTextview
				.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
	}

	private List<ContactModel> getRosterContactList(
			FragmentContacts mFragmentContacts) {
		List<ContactModel> listContacts = null;
		// The adapter is closed before returning, on both the empty and the non-empty path.
		DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
		mDatabaseAdapter.open();
		Cursor mCursor = mDatabaseAdapter.getParentPlayerDataSortedOnLastName();
		// Returns null when the query gives no cursor or no rows; the caller checks for null
		// before adding to the list.
		if (mCursor != null && mCursor.getCount() > 0) {
			List<TeamInvitesContactModel> listTeamInvitesContactModels = new ArrayList<TeamInvitesContactModel>();
			// The FragmentContacts instance is only used here to turn the cursor rows into
			// TeamInvitesContactModel objects.
			listTeamInvitesContactModels = mFragmentContacts
					.getListOfTeamInviteModelFrom(mCursor);
			listContacts = getContactListFrom(listTeamInvitesContactModels);
		}
		mDatabaseAdapter.close();
		return listContacts;
	}

	private List<ContactModel> getContactListFrom(
			List<TeamInvitesContactModel> listTeamInvitesContactModels) {
		List<ContactModel> listContacts = new ArrayList<ContactModel>();
		if (listTeamInvitesContactModels != null
				&& listTeamInvitesContactModels.size() > 0) {
			for (int i = 0; i < listTeamInvitesContactModels.size(); i++) {
				ContactModel mContactModel = new ContactModel();
				StringBuilder name = new StringBuilder();
				TeamRoasterDataModel.DetailsModel mDetailModel = listTeamInvitesContactModels.get(i)
						.getUser();
				// The name is optional, e.g. a first name alone gives "Ana ", but a contact is
				// only added when its email is valid, so every returned entry has a usable
				// address.
				if (HelperClass.isValidString(mDetailModel.getFirstname())) {
					name.append(mDetailModel.getFirstname() + " ");
				}
				if (HelperClass.isValidString(mDetailModel.getLastname())) {
					name.append(mDetailModel.getLastname());
				}
				if (HelperClass.isValidString(name.toString())) {
					mContactModel.setName(name.toString());
				}
				if (ValidateData.isValidEmail(mDetailModel.getEmail())) {
					mContactModel.setEmail(mDetailModel.getEmail());
					listContacts.add(mContactModel);
				}
			}
		} else {
			return listContacts;
		}
		return listContacts;
	}

	private List<String> getListOfEmailFrom(List<ContactModel> listContacts) {
		List<String> names = null;
		// Null and empty input both give null rather than an empty list.
		if (listContacts != null && listContacts.size() > 0) {
			names = new ArrayList<String>();
			for (int i = 0; i < listContacts.size(); i++) {
				names.add(listContacts.get(i).getEmail());
			}
		} else {
			return names;
		}
		return names;
	}

	private void onClickSendButton(View viewUser) {
		ChipsMultiAutoCompleteTextview chipsMultiAutoCompleteTextview = (ChipsMultiAutoCompleteTextview) viewUser
				.findViewById(R.id.multiAutoCompleteTextView1);
		LogUtils.LOGV(TAG, chipsMultiAutoCompleteTextview.getText().toString());
		// Sending needs three things in turn: non-empty text, an injury id and valid emails. On
		// any failure a toast explains the problem and the dialog stays open so the input can be
		// corrected.
		if (HelperClass.isValidString(chipsMultiAutoCompleteTextview.getText()
				.toString())) {
			sharingEmails = chipsMultiAutoCompleteTextview.getText().toString();
			if (HelperClass.isValidString(injuryId)) {
				if (ValidateData.isHavingValidEmails(sharingEmails)) {
					// The dialog is dismissed before the task starts; the raw text is sent
					// together with injuryId, and it is kept in sharingEmails for the callback.
					mDialogCreator.dismiss();
					InjuryReportDetailShareTask mInjuryReportDetailShareTask = new InjuryReportDetailShareTask(
							mContext, mDetailShareTaskListener);
					mInjuryReportDetailShareTask.execute(injuryId,
							sharingEmails);
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.please_enter_valid_email_id),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.injury_report_is_not_created),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.please_enter_valid_email_id),
					Toast.LENGTH_SHORT).show();
		}

	}

	private InjuryReportDetailShareTask.InjuryReportDetailShareTaskListener mDetailShareTaskListener = new InjuryReportDetailShareTask.InjuryReportDetailShareTaskListener() {

		@Override
		public void onReceivedResponse(String message,
				PlayerInjuryDetailModel mPlayerInjuryDetailModel) {
			// On success the share line shows the addresses just sent, with one trailing comma
			// removed by setSharingViewWith.
			setVisibilityForShareOption(true, sharingEmails);
		}

		@Override
		public void onErrorResponse(String message) {
			// The error message from the share task is shown to the user as given.
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	};
}
