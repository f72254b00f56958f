/*
 * Shows one coach record from the local database, picked by the row id and table name in the
 * fragment arguments, and lets the user call, text, email, edit, invite or delete that coach.
 * onCreateView sets the order: initializeComponents must run first because it finds the views and
 * creates databaseAdapter; then getBundleData fills rowId and stringTableName; getDataFromTable
 * loads cursorCoach; and the set methods copy its columns into the layout. The cursor stays in use
 * after the adapter is closed and is only closed in onDestroyView. Deleting needs a confirmation
 * dialog and a network task, then removes the local row and pops the fragment; a successful invite
 * is stored locally and also pops it.
 */
package com.quavavo.fragments.teamroster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.DeletingFromRosterTask;
import com.quavavo.asynctasks.SendTeamInvitesTask;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.teaminvites.FragmentSendTeamInvites;
import com.quavavo.json.JsonCreator;
import com.quavavo.model.TeamInviteSendDataModel;
import com.quavavo.utilities.CheckUserData;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.DialogCreator;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.ValidateData;

/**
 * This is the Coach Detail page which shows everything about Coach.
 * This page be shown when coach is added already and click on any coach
 * is made.
 */
public class FragmentCoachDetail extends Fragment implements View.OnClickListener {

	/**
	 * Tag used for the logs and as the analytics screen name.
	 */
	private final static String TAG = "Roster - Coach Detail";
	
	private TextViewPlus textViewEdit;
	private TextViewPlus textviewDeleteFromRoster;
	private TextViewPlus textViewSendInvitation;
	private DashBoardActivity mContext;
	private View view;
	private DialogCreator mDialogCreator;
	
	private DatabaseAdapter databaseAdapter;
	
	/**
	 * Static, so these two values are shared by every instance and keep their last values when a
	 * later instance gets no arguments.
	 */
	private static int rowId = 0;
	private static String stringTableName = null;
	private Cursor cursorCoach;
	private String strCoachId;
	
	/**
	 * Filled only when setCoachContactDetailFrom finds a valid value; otherwise they stay null and
	 * the click handlers receive null.
	 */
	private String coachCellNumber;
	private String coachEmail;
	
	/**
	 * This is the onclick listener of dialog buttons.
	 * On click of the these buttons we can perform some action
	 */
	private DialogCreator.OnDialogButtonClickListener mDialogButtonClickListener= new DialogCreator.OnDialogButtonClickListener() {
		
		// Dismisses the confirmation dialog before the delete request starts, so the dialog is
		// gone while the task runs.
		@Override
		public void onClickPositiveButton(View userView) {
			LogUtils.LOGI(TAG, "Clicked on positive button");
			mDialogCreator.dismiss();
			onClickDeleteFromRoster();
			
		}
		
		@Override
		public void onClickNegativeButton(View userView) {
			LogUtils.LOGI(TAG, "Clicked on negative button");
			mDialogCreator.dismiss();
			
		}
	};

	/**
	 * Assigned in onActivityCreated, which the fragment lifecycle calls before onStart, where the
	 * tracker is first used.
	 */
	private Tracker mTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_team_roster_coach_detail,null);
		initializeComponents();
		getBundleData();
		getDataFromTable();
		// cursorCoach stays null when rowId is 0 or the table name is not "coach", so the page is
		// left unfilled.
		if(cursorCoach!=null){
			setDataInPage();
		}
		// Runs even when no record was loaded, so the buttons still follow the user type.
		checkForAccessOptionsForUser();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTracker=EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// "&cd" sets the screen name on the tracker, so the app-view hit sent next is reported
		// under TAG.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroyView() {
		// Closes the cursor kept from getDataFromTable; nulling it means a second call does not
		// close it again.
		if(cursorCoach!=null){
			cursorCoach.close();
			cursorCoach=null;
		}
		super.onDestroyView();
	}

	/**
	 * Initializing the global variables and view components.
	 */
	private void initializeComponents() {
		mContext=(DashBoardActivity)getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.team_roster_caps), 0, 3);
		textviewDeleteFromRoster=(TextViewPlus)view.findViewById(R.id.textviewDeleteFromRoster);
		// Looked up in the activity's layout, not this fragment's view, so this listener is
		// attached to an action bar view that the activity owns.
		textViewEdit=(TextViewPlus)mContext.findViewById(R.id.textViewEdit);
		textViewSendInvitation=(TextViewPlus)view.findViewById(R.id.textViewSendInvitation);
		ImageView imageViewCoachPhone=(ImageView)view.findViewById(R.id.imageViewCoachPhone);
		ImageView imageViewCoachMessage=(ImageView)view.findViewById(R.id.imageViewCoachMessage);
		
		
		imageViewCoachPhone.setOnClickListener(this);
		imageViewCoachMessage.setOnClickListener(this);
		textviewDeleteFromRoster.setOnClickListener(this);
		textViewEdit.setOnClickListener(this);
		textViewSendInvitation.setOnClickListener(this);
		
		// Only created here; getDataFromTable opens it and closes it around the single query.
		databaseAdapter=new DatabaseAdapter(mContext);
		
	}

	/**
	 * All the data is received through bundle . so getting all the data from the bundle.
	 */
	private void getBundleData() {
		Bundle bundle=this.getArguments();
		if(bundle!=null){
			// getInt returns 0 when "index_id" is missing, and getDataFromTable treats 0 as "no
			// record to load".
			rowId=bundle.getInt("index_id");
			stringTableName=bundle.getString("table");
			LogUtils.LOGV(TAG, "Row id received is :  : "+rowId);
		}
		
	}
	
	/**
	 * Getting the data from the table of database..
	 */
	private void getDataFromTable(){
		if(rowId!=0){
			databaseAdapter.open();
			if(stringTableName.equals("coach")){
				cursorCoach=databaseAdapter.getTableDataWithRowId("coach", rowId);
				// Moves to the first row so the later getString calls read it; on an empty result
				// it returns false and the getCount check in setDataInPage skips the filling.
				cursorCoach.moveToFirst();
			}
			
			databaseAdapter.close();
		}
	}
	
	/**
	 * Setting all the data received from database.
	 */
	private void setDataInPage(){
		if(cursorCoach!=null && cursorCoach.getCount()>0){
			setCoachDetailFrom(cursorCoach);
			setCoachContactDetailFrom(cursorCoach);
			setCoachAddressDetailFrom(cursorCoach);
		}
	}

	/**
	 * Setting coach details from cursor
	 * @param cursorCoach
	 */
	private void setCoachDetailFrom(Cursor cursorCoach) {
		TextViewPlus textviewCoachName=(TextViewPlus)view.findViewById(R.id.textviewCoachName);
		TextViewPlus textViewTitle=(TextViewPlus)view.findViewById(R.id.textViewTitle);
		// First and last name are joined with a single space, e.g. "Sam" and "Lee" become "Sam
		// Lee".
		textviewCoachName.setText(cursorCoach.getString(cursorCoach.getColumnIndex("first_name"))+" "+
				cursorCoach.getString(cursorCoach.getColumnIndex("last_name")));
		textViewTitle.setText(cursorCoach.getString(cursorCoach.getColumnIndex("title")));
	}

	/**
	 * Setting coach Contact details from cursor
	 * @param cursorCoach
	 */
	private void setCoachContactDetailFrom(Cursor cursorCoach) {
		TextViewPlus textviewCellNumber = (TextViewPlus) view
				.findViewById(R.id.textviewCellNumber);
		// The watcher is added before setText below, so the stored number is reformatted as a
		// phone number when it is shown.
		textviewCellNumber
				.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		TextViewPlus textviewEmail = (TextViewPlus) view
				.findViewById(R.id.textviewEmail);
		textviewEmail.setOnClickListener(this);
		String email = cursorCoach
				.getString(cursorCoach.getColumnIndex("email"));
		String phoneNumber = cursorCoach.getString(cursorCoach
				.getColumnIndex("phone_no"));
		// With no valid phone number the whole linearLayoutContact row is hidden and
		// coachCellNumber is left null.
		if (HelperClass.isValidString(phoneNumber)) {
			textviewCellNumber.setText(phoneNumber);
			coachCellNumber = phoneNumber;
		} else {
			LinearLayout linearLayoutContact = (LinearLayout) view
					.findViewById(R.id.linearLayoutContact);
			linearLayoutContact.setVisibility(View.GONE);
		}
		// Only an address that passes ValidateData.isValidEmail is shown and kept for the email
		// and invite actions; otherwise the email row is hidden.
		if (ValidateData.isValidEmail(email)) {
			textviewEmail.setText(email);
			coachEmail = email;
		} else {
			LinearLayout linearLayoutEmail = (LinearLayout) view
					.findViewById(R.id.linearLayoutEmail);
			linearLayoutEmail.setVisibility(View.GONE);
		}
	}

	/**
	 * Setting coach address details from cursor 
	 * @param cursorCoach
	 */
	private void setCoachAddressDetailFrom(Cursor cursorCoach) {
		String stringAddressOne;
		String stringAddressTwo;
		if(cursorCoach!=null){
			TextViewPlus textviewAddressOne=(TextViewPlus)view.findViewById(R.id.textviewAddressOne);
			TextViewPlus textviewAddressTwo=(TextViewPlus)view.findViewById(R.id.textviewAddressTwo);
			stringAddressOne=cursorCoach.getString(cursorCoach.getColumnIndex("address1"));
			stringAddressTwo=cursorCoach.getString(cursorCoach.getColumnIndex("address2"));
			
			// Nothing is shown unless address1 is valid. If address2 is also non-empty, address1
			// gets a trailing comma and address2 goes on the second line, e.g. "12 Main St," then
			// "Apt 4"; otherwise only address1 is shown and the second line stays as inflated.
			if(HelperClass.isValidString(stringAddressOne)){
			if(stringAddressTwo!=null && !stringAddressTwo.equalsIgnoreCase("")){
				textviewAddressOne.setText(stringAddressOne+",");
				textviewAddressTwo.setText(stringAddressTwo);
			}
			else{
				textviewAddressOne.setText(stringAddressOne);
			}
			}
		}
	}
	
	/**
	 * checking for user access options
	 */
	private void checkForAccessOptionsForUser() {
		// User type 1 loses the edit and delete options; only user type 3 sees the send-invitation
		// option.
		if (CheckUserData.getUserType(mContext) == 1) {
			textViewEdit.setVisibility(View.GONE);
			textviewDeleteFromRoster.setVisibility(View.GONE);
		}
		if (CheckUserData.getUserType(mContext) == 3) {
			textViewSendInvitation.setVisibility(View.VISIBLE);
		} else {
			textViewSendInvitation.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textViewEdit:
			gotoFormPage();
			break;
		case R.id.imageViewCoachMessage:
			sendSmsAtNumber(coachCellNumber);
			break;
		case R.id.imageViewCoachPhone:
			makePhoneCallAtNumber(coachCellNumber);
			break;
		case R.id.textviewEmail:
			sendEmailAtAddress(coachEmail);
			break;
		case R.id.textViewSendInvitation:
			onClickSendTeamInvites(coachEmail);
			break;
		case R.id.textviewDeleteFromRoster:
			onClickDeleteButton();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Make phone call at the received cell number
	 * @param stringCellNumber
	 */
	private void makePhoneCallAtNumber(String stringCellNumber) {
		LogUtils.LOGD(TAG, "calling number : "+stringCellNumber);
		// ACTION_CALL dials the number at once instead of opening the dialer, and Android only
		// allows it when the app holds the call-phone permission.
		Intent intent=new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:"+ stringCellNumber));
		mContext.startActivity(intent);
		
	}

	/**
	 * Sending SMS at the received contact number
	 * @param stringCellNumber
	 */
	private void sendSmsAtNumber(String stringCellNumber) {
		LogUtils.LOGD(TAG, "sending message on number : "+stringCellNumber);
		if(stringCellNumber!=null){
		// Uri.fromParts builds an "sms" URI addressed to the number, which ACTION_VIEW opens in a
		// messaging app.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts(
                "sms", stringCellNumber, null)));}
		else{
			Toast.makeText(mContext, R.string.cell_no_not_found_, Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Sending email at the received email address .
	 * @param stringEmail
	 */
	private void sendEmailAtAddress(String stringEmail) {
		LogUtils.LOGD(TAG, "sending email...");
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps; the recipient
		// is passed in EXTRA_EMAIL, trimmed and lower-cased.
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { stringEmail
				.trim().toLowerCase() });
		try {
			startActivity(Intent.createChooser(emailIntent, mContext
					.getResources().getString(R.string.send_mail_)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(mContext,
					R.string.there_are_no_email_clients_installed_,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Showing the delete confirmation dialog.
	 */
	private void onClickDeleteButton(){
		// A new dialog is built on each tap; its Yes and No buttons go to
		// mDialogButtonClickListener, and only Yes leads to the delete request.
		mDialogCreator=new DialogCreator(mContext, mDialogButtonClickListener);
		mDialogCreator.createDialogWithView(0, mContext.getResources().getString(R.string.sure_you_want_to_delete),mContext.getResources().getString(R.string.yes),mContext.getResources().getString(R.string.no));
	}
	
	/**
	 * This method executed 
	 * asynctask of deleting from the roster.
	 */
	private void onClickDeleteFromRoster(){
		if(cursorCoach!=null){
			// coach_id comes from the same cursor row and is kept in strCoachId so
			// deleteCoachEntryFromDatabase can remove the local row after the server confirms.
			int coachId=cursorCoach.getInt(cursorCoach.getColumnIndex("coach_id"));
			if(coachId!=-1){
				strCoachId=coachId+"";
			
			// Keys and values are paired by position; for coach_id 42 the pairs are type "coach"
			// and id "42".
			String [] keys={"type","id"};
			String [] values={"coach",strCoachId};
			
			String param=JsonCreator.getValueInJsonFormatFrom(keys, values);
			if(param!=null){
				DeletingFromRosterTask mDeletingFromRosterTask = new DeletingFromRosterTask(mContext, mTaskListener);
				// Availability is read from a static flag, not checked at this moment; when it is
				// false the request is skipped and only a toast is shown.
				if(Constants.IS_NETWORK_AVAILABLE)
				mDeletingFromRosterTask.execute(param);
				else
					Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();	
			}
		}
		}
	}
	
	/**
	 * Listener for the asynctask.
	 */
	private DeletingFromRosterTask.DeletingFromRosterTaskListener mTaskListener= new DeletingFromRosterTask.DeletingFromRosterTaskListener() {
		
		// Runs after the server reports success: the local coach row is deleted using strCoachId,
		// then the fragment is popped.
		@Override
		public void onReceivedResponse() {
				
			Toast.makeText(mContext, R.string.deleted_successfully, Toast.LENGTH_SHORT).show();
			deleteCoachEntryFromDatabase();
			mContext.popFragmentFromStack();
					
			
		}


		@Override
		public void onErrorResponse(String messsage) {
			Toast.makeText(mContext, messsage, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Opening the coach form in edit mode.
	 */
	private void gotoFormPage(){
		// Sends the same table and row id with type "edit" and isPlayer false, so the form opens
		// this coach's record for editing.
		if(rowId!=-1){
			Bundle bundle=new Bundle();
			bundle.putString("type", "edit");
			bundle.putBoolean("isPlayer",false);
			bundle.putString("table",stringTableName);
			bundle.putInt("index_id", rowId);
			mContext.addFragment(FragmentTeamRosterForm.class.getName(),
					false, bundle, R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	
	/**
	 * Deleting the coach entry from the database.
	 */
	private void deleteCoachEntryFromDatabase(){
	// Uses its own adapter, opened and closed around the single delete by coach_id.
	DatabaseAdapter databaseAdapter=new DatabaseAdapter(mContext);
	databaseAdapter.open();
	databaseAdapter.deleteFromTableWithId("coach", "coach_id", strCoachId);
	databaseAdapter.close();
	}
	
	/**
	 * executing send team invites task
	 */
	private void onClickSendTeamInvites(String coachEmail) {

		// The argument shadows the field, but onClick passes the field, so a coach without a valid
		// email sends null to the task.
		SendTeamInvitesTask mSendTeamInvitesTask = new SendTeamInvitesTask(
				mContext, mInvitesTaskListener);
		if (Constants.IS_NETWORK_AVAILABLE)
			mSendTeamInvitesTask.execute(coachEmail);
		else
			Toast.makeText(mContext, R.string.network_not_available,
					Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * This is the listener for the send team invites task
	 */
	public SendTeamInvitesTask.SendTeamInvitesTaskListener mInvitesTaskListener = new SendTeamInvitesTask.SendTeamInvitesTaskListener() {

		@Override
		public void onReceivedResponse(TeamInviteSendDataModel mTeamInviteSendDataModel, String message) {
			LogUtils.LOGI(TAG, "Response received : " + message);
			Toast.makeText(mContext, R.string.invites_send_successfully,
					Toast.LENGTH_SHORT).show();
			// The new fragment is never shown; it is created only to call insertIntoDataBase,
			// which saves the returned invite data before this page is popped.
			FragmentSendTeamInvites mFragmentSendTeamInvites=new FragmentSendTeamInvites();
			mFragmentSendTeamInvites.insertIntoDataBase(mContext, mTeamInviteSendDataModel);
			mContext.popFragmentFromStack();

		}

		@Override
		public void onErrorResponse(String message) {
			LogUtils.LOGI(TAG, "Response received : " + message);
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	};
	
}
