/*
 * Collects a coach's email address during login, either typed into the floating-label field or
 * picked from the device contacts, and sends a team request from the stored user email to that
 * address. onCreateView reads the animation code from the arguments before initializeComponents
 * binds the views and plays the entry animation, so the code has to be set first. The Next button,
 * the Enter and DPAD-center keys and the keyboard's Go action all lead into onClickNext, which
 * validates the address and starts SendTeamRequestTask. The task's listener shows a dialog and, on
 * success, marks the association as pending and moves to the dashboard.
 */
package com.quavavo.fragments.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.asynctasks.SendTeamRequestTask;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.util.ArrayList;

public class FragmentSendEmail extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Serves as both the log tag and the analytics screen name sent in onStart.
     */
    private static final String TAG = "Send Email to Coach";
    /**
     * Assigned in initializeComponents, so any method that uses it must run after onCreateView.
     */
    private LoginActivity mContext;
    private View view;
    // declare all components
    private TextViewPlus textViewPlusCoachsEmail, textViewPlusNotificationMessage, textViewChooseContacts,
            textViewplusOr, textViewPlusNext;
    private FloatingLabeLayout floatingLabelEmail;
    private EditText editTextPlusEmail;

    private ArrayList<View> allViews;
    /**
     * Holds the first email found for the contact picked in onActivityResult.
     */
    private String email;
    /**
     * SUCCESS and ERROR are the result flags passed to showAlertDialogFor; only SUCCESS triggers
     * navigation when OK is pressed.
     */
    private final int SUCCESS = 1;
    private final int ERROR = 0;

    /**
     * Stays -1 when the fragment has no arguments; Bundle.getInt gives 0 if the key is absent from
     * a non-null bundle.
     */
    private int animationCode = -1;
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_send_email_coach, container, false);
        getBundleData();
        initializeComponents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tracker is fetched here, so onStart, which runs later, can use it without a null
        // check.
        mTracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        mTracker.set(Fields.SCREEN_NAME, TAG);
        mTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown on every resume because the email field already has focus from
        // initializeComponents.
        mContext.showSoftKeybord();

    }

    private void getBundleData() {
        Bundle extras = getArguments();
        if (extras != null) {
            animationCode = extras.getInt("animation_code");
        }
    }

    /** fetching and initializing all components */
    private void initializeComponents() {
        mContext = (LoginActivity) getActivity();
        // The first call passes a null title to hide the action bar items, then the second shows
        // them with the profile-creation title.
        mContext.setActionBarItemsVisibility(null, View.GONE);
        mContext.setActionBarItemsVisibility(getActivity().getString(R.string.create_your_profile), View.VISIBLE);

        // Every view added here gets the same animation in animateViews, and all of them are
        // hidden for codes 2 and 3.
        allViews = new ArrayList<View>();

        textViewPlusCoachsEmail = (TextViewPlus) view.findViewById(R.id.textViewPlusCoachsEmail);
        allViews.add(textViewPlusCoachsEmail);

        textViewPlusNotificationMessage = (TextViewPlus) view.findViewById(R.id.textViewPlusNotificationMessage);
        allViews.add(textViewPlusNotificationMessage);

        textViewChooseContacts = (TextViewPlus) view.findViewById(R.id.textViewChooseContacts);
        allViews.add(textViewChooseContacts);
        textViewChooseContacts.setOnClickListener(this);

        textViewplusOr = (TextViewPlus) view.findViewById(R.id.textViewplusOr);
        allViews.add(textViewplusOr);

        floatingLabelEmail = (FloatingLabeLayout) view.findViewById(R.id.floatingLabelEmail);
        allViews.add(floatingLabelEmail);

        editTextPlusEmail = floatingLabelEmail.getEditText();
        // Focus goes to the email field so the keyboard shown in onResume types into it.
        editTextPlusEmail.requestFocus();
        editTextPlusEmail.setOnEditorActionListener(this);
        // Hardware Enter handling is added next to the editor-action listener, so both the IME Go
        // action and a physical key submit the form.
        setSoftKeyListener(editTextPlusEmail);

        textViewPlusNext = (TextViewPlus) view.findViewById(R.id.textViewPlusNext);
        allViews.add(textViewPlusNext);
        textViewPlusNext.setOnClickListener(this);

        // Plays the entry animation chosen by the animationCode that getBundleData read just
        // before.
        animateViews(null);

    }

    /**
     * Consumes only key-down Enter or DPAD-center presses, returning true so the field does not
     * also handle them; every other key returns false and keeps its default behaviour.
     */
    public void setSoftKeyListener(final EditText mEditTextPlus) {
        mEditTextPlus.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If the event is a key-down event on the "enter" button

                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (mEditTextPlus.getText().toString() != null)) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        onClickNext();
                        return true;

                    default:
                        break;
                    }
                }

                return false;

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any branch, so both validation toasts and the contact
        // picker appear with it closed.
        mContext.hideSoftKeybord();
        switch (v.getId()) {
        case R.id.textViewPlusNext:
            onClickNext();

            break;
        case R.id.textViewChooseContacts:
            // Request code 0 is the value onActivityResult matches to read the picked contact's
            // email.
            Intent emailIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(emailIntent, 0);
            LogUtils.LOGI(TAG, "clicked on choose from contacts.");
            break;
        default:
            break;
        }

    }

    private void onClickNext() {
        // Validation runs in two stages on the trimmed text: an empty-field check with its own
        // toast, then an email-format check with a different toast.
        if (HelperClass.isValidString(editTextPlusEmail.getText().toString().trim())) {

            if (ValidateData.isValidEmail(editTextPlusEmail.getText().toString().trim())) {
                mContext.hideSoftKeybord();
                SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(mContext);
                // The sender is the email saved in shared preferences under "user_email"; the
                // coach address is the trimmed field text.
                String userEmail = mSharedPreferenceManager.getStringValue("user_email");
                String coachEmail = editTextPlusEmail.getText().toString().trim();
                SendTeamRequestTask mSendTeamRequestTask = new SendTeamRequestTask(mContext, mTeamRequestTaskListener);
                // Arguments are passed in the order (userEmail, coachEmail); the result comes back
                // through mTeamRequestTaskListener.
                mSendTeamRequestTask.execute(userEmail, coachEmail);
            } else {
                Toast.makeText(mContext, R.string.please_enter_valid_email_id, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.enter_coach_s_email, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishing LoginActivity after starting the dashboard removes the login screens from the back
     * stack.
     */
    private void gotoDashBoard() {
        Intent intent = new Intent();
        intent.setClass(mContext, DashBoardActivity.class);
        startActivity(intent);
        mContext.finish();
    }

    /** called when the "go" action of the soft keyboard is pressed */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Go action is handled; any other action returns false so the default IME
        // behaviour still applies.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            onClickNext();
            handled = true;
        }
        return handled;
    }

    /** TASK LISTNER */
    public SendTeamRequestTask.SendTeamRequestTaskListener mTeamRequestTaskListener = new SendTeamRequestTask.SendTeamRequestTaskListener() {
        @Override
        public void onResponseReceived(String mSuccessMessage) {
            // Success and error both open the same titled dialog with the task's message; they
            // differ only in what happens when OK is pressed.
            showAlertDialogFor(SUCCESS, mSuccessMessage);
        }

        @Override
        public void onErrorReceived(String mErrorMessage) {
            showAlertDialogFor(ERROR, mErrorMessage);
        }

        private void showAlertDialogFor(final int result, String message) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            // set title
            alertDialogBuilder.setTitle(R.string.team_request);

            // set dialog message
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // On error the OK button just closes the dialog, leaving the user on the form
                    // to try again.
                    if (result == SUCCESS) {

                        // The "pending" value is saved before navigating, so the dashboard can
                        // read the new association status.
                        new SharedPreferenceManager(mContext).setStringValue("user_association_status", "pending");

                        gotoDashBoard();
                    }

                }
            });
            // show alert
            alertDialogBuilder.show();
        }

    };

    /** ACTIVITY RESULT */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        Log.i(TAG, "fetching email  ");
        // A cancelled picker gives a result other than RESULT_OK and only writes a warning log.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
            case 0:
                // data.getData returns the content URI for the selected Contact
                Uri result = data.getData();
                // Declared outside the try so the finally block can close it whether the query
                // succeeds or throws.
                Cursor cursor = null;

                try {
                    // Get the contact id from the Uri
                    String id = result.getLastPathSegment();

                    // Query and loop for every email of the contact
                    cursor = mContext.getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=?",
                            new String[] {id}, null);

                    // Email.DATA is the column holding the address itself.
                    int emailIdx = cursor.getColumnIndex(Email.DATA);

                    // let's just get the first email
                    if (cursor.moveToFirst()) {
                        // When a contact has several addresses, only the row the cursor reaches
                        // first is used.
                        email = cursor.getString(emailIdx);
                        Log.v(TAG, "Got email: " + email);
                        // A null address leaves whatever the field already held unchanged.
                        if (email != null) {
                            editTextPlusEmail.setText(email);
                        }
                    } else {
                        // When the contact has no email rows the field is cleared, so a previously
                        // typed address is not sent by mistake.
                        editTextPlusEmail.setText(null);
                        Toast.makeText(mContext, R.string.no_email_id_found, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A failed lookup is logged and reported, and the field is left as it was.
                    Log.e(TAG, "Failed to get email data", e);
                    // send exception crash report
                    new ExceptionTracking(mContext).sendExceptionTracking(e);

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }

        } else {
            // gracefully handle failure
            Log.w(TAG, "Warning: activity result not ok");
        }
    }

    @Override
    public void onBackPressedCallback() {
        // Overrides BaseFragment's back-press hook so that hardware back plays the exit animation.
        onClickBack();
    }

    // call on hard back press done Clicked
    private void onClickBack() {
        LogUtils.LOGV(TAG, "back button clicked");
        mContext.hideSoftKeybord();
        // Code 3 makes animateViews play the exit animation and hide every view; nothing here
        // changes the screen after that.
        animationCode = 3;
        animateViews(null);

    }

    /**
     * AnimationUtil.animation builds a fresh animation for each view from the current
     * animationCode.
     */
    private void animateViews(final String fragmentName) {
        AnimationUtil animationUtil = new AnimationUtil();
        LogUtils.LOGI(TAG, "animationCode : " + animationCode);

        for (int i = 0; i < allViews.size(); i++) {
            allViews.get(i).setAnimation(animationUtil.animation(mContext, animationCode));

            // Codes 2 and 3 are the exit cases; the views are set invisible right after their
            // animation starts so they stay hidden when it ends.
            if (animationCode == 2 || animationCode == 3) {
                allViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onStop() {
        // The keyboard is hidden before super.onStop so it does not stay open over the next
        // screen.
        mContext.hideSoftKeybord();
        super.onStop();
    }
}
