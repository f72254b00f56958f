package com.quavavo.webservice;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.SplashScreen;
import com.quavavo.asynctasks.CheckUserAssociationTask;
import com.quavavo.asynctasks.ConnectionDataTask;
import com.quavavo.asynctasks.GetApplicationVersionTask;
import com.quavavo.asynctasks.GetArticleListTask;
import com.quavavo.asynctasks.InjuryReportDetailTask;
import com.quavavo.asynctasks.ScheduleDataTask;
import com.quavavo.asynctasks.UploadImageTask;
import com.quavavo.common.CommonInjuryReport;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.articles.FragmentArticles;
import com.quavavo.fragments.dashboard.FragmentDashboardHome;
import com.quavavo.fragments.injuryreport.FragmentInjuryDetail;
import com.quavavo.fragments.injuryreport.FragmentInjuryReport;
import com.quavavo.fragments.practiceschedule.FragmentSchedule;
import com.quavavo.fragments.teaminvites.FragmentTeamInvites;
import com.quavavo.interfaces.InjuryReportUploadListener;
import com.quavavo.json.JsonCreator;
import com.quavavo.model.ArticleModel;
import com.quavavo.model.InjuryAreaModel;
import com.quavavo.model.InjuryDataModel;
import com.quavavo.model.InjuryReportListModel;
import com.quavavo.model.PlayerInjuryDetailModel;
import com.quavavo.model.ScheduleResultModel;
import com.quavavo.model.TeamInviteModel;
import com.quavavo.model.UploadImageModel;
import com.quavavo.model.UserAssociationModel;
import com.quavavo.model.UserDetailModel;
import com.quavavo.model.VersionModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the server requests for the dashboard and the splash screen and passes the results on to
 * screens, shared preferences and the local database. Each constructor sets one context and leaves
 * the other null, so dashboard requests need the DashBoardActivity constructor and the version
 * check needs the SplashScreen one.
 */
public class ServerSupport {
	private final String TAG = "Server support";
	private final int FIRST_PARENT = 0;
	private final int SECOND_PARENT = 1;
	private DashBoardActivity mContext;
	private SplashScreen mContextSplash;
	/**
	 * Page counter shared by every instance. It advances only when a non-empty page arrives, so an
	 * empty page leaves it unchanged.
	 */
	public static int articlePageNumber = 0;
	private CheckUserAssociationTask mCheckUserAssociationTask;
	private ConnectionDataTask mConnectionDataTask;
	private GetArticleListTask mGetArticleListTask;
	private InjuryReportDetailTask mInjuryReportDetailTask;
	private UploadImageTask uploadTeamLogoTask;
	private GetApplicationVersionTask mGetApplicationVersionTask;
	private ScheduleDataTask mScheduleDataTask;

	private InjuryReportUploadListener mInjuryReportUploadListener;
	/**
	 * Gate for article paging, shared by every instance: true means no request is in flight.
	 * getArticles closes it once a task starts and both article callbacks reopen it, so a call
	 * made in between is dropped.
	 */
	private static boolean isFetchingArticles = true;
	protected static final int FIRST = 0;
	protected static final int FORCE_UPDATE = 1;
	protected static final int OPTIONAL_UPDATE = 0;
	public static final int GET_ARTICLE_DASHBOARD = 0;
	public static final int GET_ARTICLE_ARTICLES = 1;
	public static final int INJURY_UPLOAD_FROM_FORCE = 1;
	public static final int INJURY_UPLOAD_FROM_FORM = 2;
	public static final int INJURY_UPLOAD_FROM_SYMPTOMS = 3;
	/**
	 * Screen that receives the next article result, shared by every instance; -1 means none.
	 * getArticles sets it even when the gate is closed, so the last caller receives the result
	 * already in flight.
	 */
	private static int getArticleFor = -1;

	public ServerSupport(DashBoardActivity mContext) {
		super();
		this.mContext = mContext;
	}

	public ServerSupport(SplashScreen mContextSplash) {
		super();
		this.mContextSplash = mContextSplash;
	}

	/**
	 * Listener for check for updates from server. This will notify
	 * <ol>
	 * <li>If updates are available or not</li>
	 * <li>If update are available then generate dialog box that ask whether to
	 * go to Google Play Store for the update or not</li>
	 * </ol>
	 *
	 */
	private GetApplicationVersionTask.GetApplicationVersionTaskListener mGetApplicationVersionTaskListener = new GetApplicationVersionTask.GetApplicationVersionTaskListener() {
		@Override
		public void onReceivedResponse(String message,
				VersionModel mVersionModel) {
			// If the response has neither version block, nothing happens and the splash screen is
			// not continued.
			if (mVersionModel != null && mVersionModel.getData() != null
					&& (mVersionModel.getData().getAndroid() != null || mVersionModel
							.getData().getApi() != null)) {
				VersionModel.Version versionAndroid = mVersionModel.getData()
						.getAndroid();
				VersionModel.Version versionApi = mVersionModel.getData()
						.getApi();
				checkForAvailableUpdates(versionAndroid, versionApi, message);
			}
		}

		private void checkForAvailableUpdates(VersionModel.Version versionAndroid,
				VersionModel.Version versionApi, String message) {
			try {
				// Runs only when the android block is present, but the API block is read as well.
				// A missing value, or a string that is not a "major.minor" version, ends in the catch
				// below, which logs it and continues the splash screen without a dialog.
				if (versionAndroid != null) {
					float appMinVersion = HelperClass.parseVersion(versionAndroid
							.getMinVersion());
					float appLatestVersion = HelperClass.parseVersion(versionAndroid
							.getLatestVersion());
					float apiMinVersion = HelperClass.parseVersion(versionApi
							.getMinVersion());
					float apiLatestVersion = HelperClass.parseVersion(versionApi
							.getLatestVersion());
					float apiCurrentVersion = HelperClass.parseVersion(versionApi
							.getCurrentVersion());
					float appCurrentVersion = HelperClass
							.getAppCurrentVersion(mContextSplash);

					// Worked example: API min 1.0, current 1.2 and latest 1.5 take this branch.
					// With app min 2.0, current 2.1 and latest 2.3 the update is optional; with
					// app current 1.9 it is forced.
					if ((apiLatestVersion > apiCurrentVersion)
							&& (apiCurrentVersion >= apiMinVersion)) {
						if ((appLatestVersion > appCurrentVersion)
								&& (appCurrentVersion >= appMinVersion)) {
							showDialogBoxFor(mContextSplash, OPTIONAL_UPDATE,
									message);
						} else if (appCurrentVersion < appLatestVersion) {
							showDialogBoxFor(mContextSplash, FORCE_UPDATE,
									message);
						} else {
							mContextSplash.initializeSplashScreen();
						}
					} else if ((appLatestVersion > appCurrentVersion)
							&& (appCurrentVersion >= appMinVersion)) {
						showDialogBoxFor(mContextSplash, OPTIONAL_UPDATE,
								message);
					} else if (apiCurrentVersion < apiMinVersion) {
						showDialogBoxFor(mContextSplash, FORCE_UPDATE, message);
					} else if (appCurrentVersion < appMinVersion) {
						showDialogBoxFor(mContextSplash, FORCE_UPDATE, message);
					} else if ((apiCurrentVersion == apiLatestVersion)
							|| (appCurrentVersion == appLatestVersion)) {
						// Condition when update is not available, then go
						// ahead to splash screen
						mContextSplash.initializeSplashScreen();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.LOGI(TAG, "API issue : error with incoming versions");
				mContextSplash.initializeSplashScreen();
			}
		}

		// Any failure of the version request ends in a dialog whose OK closes the splash screen.
		@Override
		public void onErrorResponse(String message) {
			showDialogBox(
					mContextSplash,
					mContextSplash
							.getString(R.string.something_went_wrong_please_try_again_));
		}
	};

	/**
	 * Show alert dialog box over screen to notify user that update for
	 * application is available <br>
	 * <ul>
	 * <li>
	 * For FORCE_UPDATE the alert box has only the update action and can't be
	 * cancelled.</li>
	 * <li>
	 * For OPTIONAL_UPDATE the alert box has update and cancel action both. If
	 * user will click cancel then alert will dismiss and go ahead with the
	 * splash screen. If user will click on update then application goes to
	 * Google Play Store</li>
	 * </ul>
	 *
	 * @param mContextSplash
	 *            {@link SplashScreen}
	 * @param update
	 *            {@link #FORCE_UPDATE} or {@link #OPTIONAL_UPDATE}
	 * @param message
	 *            Message received with the version response
	 */
	public void showDialogBoxFor(final SplashScreen mContextSplash,
			final int update, String message) {
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
				mContextSplash);
		mAlertDialog.setTitle(mContextSplash.getResources().getString(
				R.string.update_available));
		// Not cancelable, so the back key cannot dismiss it. A forced update has only the update
		// button, which leaves the store as the only way out.
		mAlertDialog.setCancelable(false);
		mAlertDialog.setPositiveButton(mContextSplash.getResources().getString(
				R.string.update), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				gotoApplicationUpdate(update);
			}
		});
		if (update == OPTIONAL_UPDATE) {
			mAlertDialog.setNegativeButton(mContextSplash.getResources()
					.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancelling an optional update continues the splash screen as if none
							// had been offered.
							mContextSplash.initializeSplashScreen();
						}
					});
		}
		mAlertDialog.show();
	}

	/**
	 * Shows an alert with the given message; OK closes the splash screen
	 *
	 * @param mContextSplash
	 * @param message
	 */
	public void showDialogBox(final SplashScreen mContextSplash,
			String message) {
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
				mContextSplash);
		mAlertDialog.setTitle(R.string.usa_football);
		mAlertDialog.setMessage(message);
		mAlertDialog.setCancelable(false);
		mAlertDialog.setPositiveButton(mContextSplash.getResources().getString(
				R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContextSplash.finish();
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Click on update it will take user to Google Play Store
	 *
	 * @param requestCode
	 *            One of either {@link #FORCE_UPDATE} or {@link #OPTIONAL_UPDATE}
	 */
	private void gotoApplicationUpdate(int requestCode) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.quavavo&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5oZWFkc3VwIl0."));
		// The update kind is kept both in the static field and as the request code, so either one
		// carries FORCE_UPDATE (1) or OPTIONAL_UPDATE (0) back to the splash screen.
		SplashScreen.UPDATE_APPLICATION = requestCode;
		mContextSplash.startActivityForResult(browserIntent, requestCode);
	}

	public void checkApplicationVersion() {
		mGetApplicationVersionTask = new GetApplicationVersionTask(
				mContextSplash, mGetApplicationVersionTaskListener);
		mGetApplicationVersionTask.execute();
	}

	private GetArticleListTask.GetArticleListTaskListener mGetArticleListTaskListener = new GetArticleListTask.GetArticleListTaskListener() {

		@Override
		public void onReceivedResponse(ArticleModel mArticleModel,
				String message) {
			// Reopened first so the next page can be requested whatever this result holds.
			setFetchingArticles(true);

			if (mArticleModel != null && mArticleModel.getNodes() != null
					&& mArticleModel.getNodes().size() > 0) {
				// DashBoardActivity.mArticleModel must exist. If it already holds articles the
				// page is appended; otherwise the page's list replaces its nodes.
				if (DashBoardActivity.mArticleModel.getNodes() != null
						&& DashBoardActivity.mArticleModel.getNodes().size() != 0) {
					addNewArticlesListInModel(mArticleModel);
				} else {
					DashBoardActivity.mArticleModel.setNodes(mArticleModel
							.getNodes());
				}

				// Flags on the new page are cleared before setFavoriteArticles, so stored
				// favorites are the only source of the flag. Appended entries are the same
				// objects, so the shared list sees the reset.
				setIsFavoriteToFalseFor(mArticleModel);
				++articlePageNumber;
			} else {
				Toast.makeText(mContext,
						R.string.no_more_articles_found,
						Toast.LENGTH_SHORT).show();
			}

			setFavoriteArticles();
			setArticleDataFor(mArticleModel, getArticleFor);
		}

		private void setIsFavoriteToFalseFor(ArticleModel mArticleModel) {
			for (int i = 0; i < mArticleModel.getNodes().size(); i++) {
				mArticleModel.getNodes().get(i).getNode().setFavorite(false);
			}
		}

		private void addNewArticlesListInModel(ArticleModel mArticleModel) {
			for (int i = 0; i < mArticleModel.getNodes().size(); i++) {
				DashBoardActivity.mArticleModel.getNodes().add(
						mArticleModel.getNodes().get(i));
			}
		}

		@Override
		public void onErrorResponse(String message) {
			setFetchingArticles(true);
			setArticleDataFor(null, getArticleFor);
		}
	};

	public void getArticles(int getArticleFor, int page) {
		ServerSupport.getArticleFor = getArticleFor;
		if (isFetchingArticles) {
			// "assitant_coach" and "admin_coach" read the coach blogs; "guest" and "player" read
			// the player-parent blogs. Any other or missing permission sends no request and calls
			// back nothing, leaving the gate open.
			String user = null;
			String permission = new SharedPreferenceManager(mContext)
					.getStringValue("user_permission");
			if (HelperClass.isValidString(permission)) {
				if (permission
						.equalsIgnoreCase("assitant_coach")
						|| permission
								.equalsIgnoreCase("admin_coach")) {
					user = "/blogs/coach";
				} else if (permission
						.equalsIgnoreCase("guest")) {
					user = "/blogs/player-parent";
				} else if (permission
						.equalsIgnoreCase("player")) {
					user = "/blogs/player-parent";
				}
			}

			if (HelperClass.isValidString(user)) {
				if (Constants.IS_NETWORK_AVAILABLE) {
					mGetArticleListTask = new GetArticleListTask(mContext, user,
							page, mGetArticleListTaskListener);
					mGetArticleListTask.execute(new String[] {
							"PAGE", String.valueOf(page) });
					// The gate closes only after execute, so an offline attempt never blocks later
					// requests.
					setFetchingArticles(false);
				} else {
					// When offline, the requesting screen is told at once, with null data.
					setArticleDataFor(null, getArticleFor);
					Toast.makeText(mContext, R.string.network_not_available,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Favorites are stored as one comma-separated string of article ids, e.g. "12,40". Each id is
	 * matched case-insensitively against every loaded article. This method only sets flags and
	 * never clears them.
	 */
	private void setFavoriteArticles() {
		SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
				mContext);
		String favorits = mSharedPreferenceManager
				.getStringValue("favorite_articles");
		if (HelperClass.isValidString(favorits)) {
			String favoriteArticles[] = favorits.split(",");

			if (favoriteArticles != null && favoriteArticles.length > 0
					&& DashBoardActivity.mArticleModel != null
					&& DashBoardActivity.mArticleModel.getNodes() != null
					&& DashBoardActivity.mArticleModel.getNodes().size() > 0) {

				for (int i = 0; i < favoriteArticles.length; i++) {
					if ((HelperClass.isValidString(favoriteArticles[i])
							&& !favoriteArticles[i].equalsIgnoreCase(","))) {

						for (int j = 0; j < DashBoardActivity.mArticleModel
								.getNodes().size(); j++) {
							String articleId = DashBoardActivity.mArticleModel
									.getNodes().get(j).getNode().getId();
							if (articleId
									.equalsIgnoreCase(favoriteArticles[i])) {
								DashBoardActivity.mArticleModel.getNodes()
										.get(j).getNode().setFavorite(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Passes the fetched article data to the screen that requested it
	 *
	 * @param mArticleModel
	 *            {@link ArticleModel}
	 * @param getArticleFor
	 *            {@link #GET_ARTICLE_ARTICLES} || {@link #GET_ARTICLE_DASHBOARD}
	 */
	private void setArticleDataFor(ArticleModel mArticleModel, int getArticleFor) {
		// -1 means no screen has asked yet. The dashboard receives the response passed in, which
		// is null on error or offline. The articles screen always gets the whole accumulated list
		// from DashBoardActivity.mArticleModel, even on error.
		if (getArticleFor != -1) {
			if (getArticleFor == GET_ARTICLE_DASHBOARD) {
				FragmentDashboardHome.setArticleListData(mArticleModel);
			} else if (getArticleFor == GET_ARTICLE_ARTICLES) {
				FragmentArticles mFragmentArticles = new FragmentArticles();
				mFragmentArticles.setArticleListData(DashBoardActivity.mArticleModel);
			}
		}

	}

	private void setFetchingArticles(boolean isFetchArticles) {
		ServerSupport.isFetchingArticles = isFetchArticles;
	}

	/**
	 * Listener for {@link ConnectionDataTask} for fetching invites,
	 * connection and pending request. The data after successfully fetched, will
	 * be updated in db and then in UI
	 */
	ConnectionDataTask.ConnectionDataTaskListener mConnectionDataTaskListener = new ConnectionDataTask.ConnectionDataTaskListener() {
		@Override
		public void onReceivedResponse(TeamInviteModel mTeamInviteModel) {
			inserDataIntoDatabase(mTeamInviteModel);
			FragmentDashboardHome mFragmentDashboardHome = new FragmentDashboardHome();
			mFragmentDashboardHome.initializeConnectionRequestComponent();

			FragmentTeamInvites mFragmentTeamInvites = new FragmentTeamInvites();
			mFragmentTeamInvites.reinitializeAllComponents();
		}

		// Wipe-and-replace: the team_invites table is emptied first, so a null model leaves it
		// empty. Connections, pending invites and pending requests all go into that one table, in
		// that order. A non-null model must carry data and all three lists.
		private void inserDataIntoDatabase(TeamInviteModel mTeamInviteModel) {
			DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
			mDatabaseAdapter.open();
			mDatabaseAdapter.deleteAllRows("team_invites");
			if (mTeamInviteModel != null) {
				int connectionCount = mTeamInviteModel.getData()
						.getConnections().size();
				int pendingInviteCount = mTeamInviteModel.getData()
						.getPendingInvites().size();
				int pedingRequestCount = mTeamInviteModel.getData()
						.getPendingRequests().size();

				int arraySize[] = { connectionCount, pendingInviteCount,
						pedingRequestCount };
				for (int i = 0; i < arraySize.length; i++) {
					for (int j = 0; j < arraySize[i]; j++) {
						if (i == 0) {
							insertIntoTeamInviteTable(mDatabaseAdapter,
									mTeamInviteModel.getData().getConnections()
											.get(j));
						} else if (i == 1) {
							insertIntoTeamInviteTable(mDatabaseAdapter,
									mTeamInviteModel.getData()
											.getPendingInvites().get(j));
						} else {
							insertIntoTeamInviteTable(mDatabaseAdapter,
									mTeamInviteModel.getData()
											.getPendingRequests().get(j));
						}
					}
				}
			}
			mDatabaseAdapter.close();
		}

		private void insertIntoTeamInviteTable(DatabaseAdapter mDatabaseAdapter,
				TeamInviteModel.UserDetail userDetail) {
			ContentValues contentValue = mDatabaseAdapter
					.getContentValueForTeamInviteFrom(userDetail);
			// Entries the adapter cannot convert come back null and are skipped.
			if (contentValue != null) {
				mDatabaseAdapter.insertIntoTable("team_invites", contentValue);
			}
		}

		// Errors leave the stored invites and the screens as they were.
		@Override
		public void onErrorResponse(String message) {

		}
	};

	/**
	 * Get the team invites from server. The data parsed after getting
	 * successful response from server updated into database and then on the UI
	 */
	public void getTeamInviteData() {
		String permission = new SharedPreferenceManager(mContext)
				.getStringValue("user_permission");
		// Only "admin_coach" fetches invites; any other permission does nothing.
		if ((permission != null && permission
				.equalsIgnoreCase("admin_coach"))) {
			mConnectionDataTask = new ConnectionDataTask(mContext,
					mConnectionDataTaskListener);
			String strTeamId = new SharedPreferenceManager(mContext)
					.getStringValue("team_id");
			if (Constants.IS_NETWORK_AVAILABLE) {
				mConnectionDataTask.execute(strTeamId);
			} else {
				Toast.makeText(mContext, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private ScheduleDataTask.ScheduleTaskListener mScheduleListTaskListener = new ScheduleDataTask.ScheduleTaskListener() {

		@Override
		public void onReceivedResponse(ScheduleResultModel scheduleResultModel,
				String message) {
			insertIntoDatabase(scheduleResultModel);
			FragmentSchedule mFragmentSchedule = new FragmentSchedule();
			mFragmentSchedule.notifyScheduleListAdapter();
			FragmentDashboardHome mDashboardHome = new FragmentDashboardHome();
			mDashboardHome.initializeNextPracticeComponent();
		}

		@Override
		public void onErrorResponse(String message) {

		}
	};

	/**
	 * Get schedule data from server to parse into database and update it to ui
	 */
	public void getScheduleData() {
		String teamId = new SharedPreferenceManager(mContext)
				.getStringValue("team_id");
		// Only a missing team id skips the request; there is no network check here.
		if (teamId != null) {
			mScheduleDataTask = new ScheduleDataTask(mContext,
					mScheduleListTaskListener, false);
			mScheduleDataTask.execute(teamId);
		}
	}

	/**
	 * Same wipe-and-replace as the invites: the schedule table is emptied before inserting, so a
	 * null data list leaves it empty. The model itself must be non-null.
	 */
	private void insertIntoDatabase(ScheduleResultModel scheduleResultModel) {
		DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
		mDatabaseAdapter.open();
		mDatabaseAdapter.deleteAllRows("schedule");
		List<ScheduleResultModel.ScheduleModel> data = scheduleResultModel.getData();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				ContentValues contentValues = mDatabaseAdapter
						.getContentValueForSchedule(data.get(i));
				if (contentValues != null) {
					mDatabaseAdapter.insertIntoTable("schedule", contentValues);
				}
			}
		}
		mDatabaseAdapter.close();
	}

	/**
	 * This listener will listening for user association with pending and
	 * accepted invite.
	 * <ol>
	 * <li>Save user, team, user permission data in shared preferences</li>
	 * <li>The data then used for further implementation and handling into the
	 * app</li>
	 * </ol>
	 */
	public CheckUserAssociationTask.CheckUserAssociationTaskListener mCheckUserAssociationTaskListener = new CheckUserAssociationTask.CheckUserAssociationTaskListener() {

		@Override
		public void onReceivedResponse(
				UserAssociationModel mUserAssociationModel, String message) {
			if (mUserAssociationModel != null) {
				saveUserTeamAssociationData(mUserAssociationModel);
				// Runs after saveUserTeamAssociationData, so its actor-type result wins. For
				// example, an accepted team owner with actor type 13 is first set to "admin_coach"
				// and then to "player". The UI checks below run last so they read the new
				// preferences.
				saveUserPermission(mUserAssociationModel);
				mContext.checkForUserVisibleOptions();
				FragmentDashboardHome mDashboardHome = new FragmentDashboardHome();
				mDashboardHome.checkForAccessOptionsForUser();
				mDashboardHome.initializeCompleteYourProfileComponents();
			}
		}

		private void saveUserTeamAssociationData(
				UserAssociationModel mUserAssociationModel) {
			SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
					mContext);
			// A response without data clears all team preferences. Data with a blank request
			// status changes nothing.
			if (mUserAssociationModel.getData() != null) {
				if (HelperClass.isValidString(mUserAssociationModel.getData()
						.getRequestStatus())) {
					String userAssociationStatus = mUserAssociationModel
							.getData().getRequestStatus();

					// Save team data
					saveTeamData(mSharedPreferenceManager, mUserAssociationModel);

					if (isRequestAccepted(mUserAssociationModel)) {
						setUserAssociationWithTeamAs(mSharedPreferenceManager,
								true, userAssociationStatus);
						if (isUserOwnerOfATeam(mUserAssociationModel)) {
							setUserPermissionAs(mSharedPreferenceManager,
									"admin_coach");
						}
					} else {
						setUserAssociationWithTeamAs(mSharedPreferenceManager,
								false, userAssociationStatus);
					}
				}
			} else {
				resetUserPermissionAndAssocation();
			}
		}

		/**
		 * This method resets team_id, team_name, team_logo_url, is_owner and
		 * the team association to default or nothing
		 */
		private void resetUserPermissionAndAssocation() {
			SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
					mContext);
			mSharedPreferenceManager.setStringValue("team_name", null);
			mSharedPreferenceManager.setStringValue("team_logo_url",
					null);
			mSharedPreferenceManager.setStringValue("team_id", null);
			mSharedPreferenceManager.setBooleanValue("is_owner", false);
			mSharedPreferenceManager.setBooleanValue(
					"is_associated_with_team", false);
			mSharedPreferenceManager.setStringValue(
					"user_association_status",
					"notassociated");
		}

		/**
		 * Save user permission in shared preferences according to user role and
		 * event
		 * <u>FOR e.g. If user role is assistant coach and owner of team</u><br>
		 * then, user permission will be admin coach role
		 *
		 * @param mUserAssociationModel
		 */
		private void saveUserPermission(
				UserAssociationModel mUserAssociationModel) {
			SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
					mContext);
			if (mUserAssociationModel != null
					&& isRequestAccepted(mUserAssociationModel)) {
				int actorType = mSharedPreferenceManager
						.getIntValue("actor_type");

				// Actor type 12 defaults to "assitant_coach" and is raised to "admin_coach" only
				// for a team owner. Types 13 and 14 get "player". Any other type keeps the
				// permission already stored.
				if (actorType == 12) {
					// Set default user permission for assistant coach;
					mSharedPreferenceManager.setStringValue(
							"user_permission",
							"assitant_coach");

					if (mUserAssociationModel.getData().isOwner()) {
						mSharedPreferenceManager.setStringValue(
								"user_permission",
								"admin_coach");
					}
				} else if (actorType == 13
						|| actorType == 14) {
					mSharedPreferenceManager.setStringValue(
							"user_permission",
							"player");
				}
			}
		}

		/**
		 * Save team information if user associated with team. This information
		 * include
		 * <ul>
		 * <li>Owner of team or not</li>
		 * <li>Team name</li>
		 * <li>Team logo url</li>
		 * <li>Team id</li>
		 * </ul>
		 *
		 * @param mSharedPreferenceManager
		 *            {@link SharedPreferenceManager}
		 * @param mUserAssociationModel
		 *            {@link UserAssociationModel}
		 */
		private void saveTeamData(SharedPreferenceManager mSharedPreferenceManager,
				UserAssociationModel mUserAssociationModel) {
			if (mUserAssociationModel.getData() != null) {
				UserAssociationModel.UserAssociationModelData modelData = mUserAssociationModel
						.getData();

				mSharedPreferenceManager.setStringValue("team_name",
						modelData.getTeamName());
				mSharedPreferenceManager.setStringValue("team_logo_url",
						modelData.getTeamLogoUrl());
				mSharedPreferenceManager.setStringValue("team_id",
						modelData.getOrganizationTeamId());
				mSharedPreferenceManager.setBooleanValue("is_owner",
						modelData.isOwner());
			}
		}

		/**
		 * Set user permission as specified, like "user_permission"
		 *
		 * @param mSharedPreferenceManager
		 *            {@link SharedPreferenceManager}
		 * @param permission
		 *            permission to save, e.g. "admin_coach"
		 */
		private void setUserPermissionAs(
				SharedPreferenceManager mSharedPreferenceManager, String permission) {
			mSharedPreferenceManager.setStringValue("user_permission",
					permission);
		}

		/**
		 * Checks whether the team association request has been accepted
		 *
		 * @param mUserAssociationModel
		 *            {@link UserAssociationModel}
		 * @return Boolean value true or false
		 */
		private boolean isRequestAccepted(
				UserAssociationModel mUserAssociationModel) {
			// Case-insensitive match on "accept". A null status counts as not accepted.
			return mUserAssociationModel.getData() != null
					&& "accept".equalsIgnoreCase(mUserAssociationModel
							.getData().getRequestStatus());
		}

		private boolean isUserOwnerOfATeam(
				UserAssociationModel mUserAssociationModel) {
			return mUserAssociationModel.getData().isOwner();
		}

		/**
		 * Sets the user association with team to true if user is associated with
		 * same. Also save the association status received from server
		 *
		 * @param mSharedPreferenceManager
		 *            {@link SharedPreferenceManager}
		 * @param requestStatus
		 *            true or false
		 * @param userAssociationStatus
		 *            status of the association request
		 */
		private void setUserAssociationWithTeamAs(
				SharedPreferenceManager mSharedPreferenceManager,
				boolean requestStatus, String userAssociationStatus) {
			mSharedPreferenceManager.setBooleanValue(
					"is_associated_with_team", requestStatus);
			mSharedPreferenceManager.setStringValue(
					"user_association_status", userAssociationStatus);
		}

		@Override
		public void onErrorResponse(String message) {

		}
	};

	/**
	 * This method use to check if user is associated with team
	 */
	public void checkUserTeamAssociation() {
		mCheckUserAssociationTask = new CheckUserAssociationTask(mContext,
				mCheckUserAssociationTaskListener);
		String userId = new SharedPreferenceManager(mContext)
				.getStringValue("user_id");
		// The task is always created, but it is executed only with a valid user id.
		if (HelperClass.isValidString(userId)) {
			mCheckUserAssociationTask
					.execute("user_id", userId);
		}
	}

	/**
	 * Listener for {@link InjuryReportDetailTask}; saves the uploaded injury
	 * report and uploads its image.
	 *
	 */
	private InjuryReportDetailTask.InjuryReportDetailTaskListener mInjuryReportDetailTaskListener = new InjuryReportDetailTask.InjuryReportDetailTaskListener() {

		@Override
		public void onReceivedResponse(
				PlayerInjuryDetailModel mPlayerInjuryDetailModel, String message) {
			String injuryId = mPlayerInjuryDetailModel.getData().getInjury()
					.getInjuries().getId();
			// The upload has to start before the shared model is overwritten below, because
			// uploadInjuryImage reads the photo from FragmentInjuryReport.mInjuryModel. Without a
			// valid injury id no image is uploaded, but the report is still stored and reported as
			// a success.
			if (HelperClass.isValidString(injuryId)) {
				uploadInjuryImage(injuryId);
			}

			FragmentInjuryReport mFragmentInjuryReport = new FragmentInjuryReport();
			DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(
					mContext);
			mFragmentInjuryReport.insertDataIntoDataBase(mDatabaseAdapter,
					mPlayerInjuryDetailModel);

			// The locally taken photo is read before setDataInInjuryModel and put back after it,
			// so the bitmap in the shared injury model survives whatever that call writes into the
			// injuries entry.
			Bitmap bitmapInjuryImage = null;
			if (FragmentInjuryReport.mInjuryModel.getInjuries()
					.getInjuryImage() != null) {
				bitmapInjuryImage = FragmentInjuryReport.mInjuryModel
						.getInjuries().getInjuryImage();
			}

			mFragmentInjuryReport
					.setDataInInjuryModel(mPlayerInjuryDetailModel);
			FragmentInjuryReport.mInjuryModel.getInjuries().setInjuryImage(
					bitmapInjuryImage);

			if (mPlayerInjuryDetailModel.getData() != null
					&& mPlayerInjuryDetailModel.getData().getInjury() != null
					&& mPlayerInjuryDetailModel.getData().getInjury()
							.getTeamPlayer() != null) {
				addToInjuryList(injuryId, mPlayerInjuryDetailModel.getData()
						.getInjury().getTeamPlayer());
			}

			// Success is reported once the report is stored. The image upload runs on its own, and
			// its outcome only shows a toast on failure. This needs sendInjuryDataToServer to have
			// set the listener.
			mInjuryReportUploadListener.onSuccess();
		}

		private void addToInjuryList(String injuryId,
				UserDetailModel mTeamPlayer) {
			if (HelperClass.isValidString(injuryId) && mTeamPlayer != null) {

				InjuryReportListModel model = new InjuryReportListModel();
				InjuryReportListModel.InjuryReport mInjuryModel = model.new InjuryReport();
				mInjuryModel.setInjuryId(injuryId);
				mInjuryModel.setPlayerId(mTeamPlayer.getId());
				mInjuryModel.setPlayerFirstname(mTeamPlayer.getFirstname());
				mInjuryModel.setPlayerLastname(mTeamPlayer.getLastname());
				// Reverse, append, reverse puts the new report at the front and keeps the rest in
				// order: [B, A] becomes [A, B], then [A, B, C], then [C, B, A].
				Collections
						.reverse(FragmentInjuryReport.listInjuryReports);
				FragmentInjuryReport.listInjuryReports.add(mInjuryModel);
				Collections
						.reverse(FragmentInjuryReport.listInjuryReports);
			}
		}

		/**
		 * Upload the image of the injury, if one was taken
		 *
		 * @param injuryId
		 *            {@link String}
		 */
		private void uploadInjuryImage(String injuryId) {
			Bitmap bitmapInjuryPhoto = FragmentInjuryReport.mInjuryModel
					.getInjuries().getInjuryImage();

			FragmentInjuryDetail mFragmentInjuryDetail = new FragmentInjuryDetail();
			String email = mFragmentInjuryDetail.getParentEmails();

			uploadTeamLogoTask = new UploadImageTask(mContext, mTaskListener,
					"organization_team/team_members/upload_injury_image", injuryId, email);

			// Without a photo nothing is uploaded. The JPEG is written at quality 100 and named
			// yyyyMMdd_HHmmss from the current time, so it is unique only to the second.
			if (bitmapInjuryPhoto != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmapInjuryPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] byteArrayImage = stream.toByteArray();

				if (byteArrayImage != null) {
					if (Constants.IS_NETWORK_AVAILABLE) {
						String timeStamp = new SimpleDateFormat(
								"yyyyMMdd_HHmmss").format(new Date());
						uploadTeamLogoTask.setFilename(timeStamp);
						uploadTeamLogoTask
								.execute(new byte[][] { byteArrayImage });
					} else {
						// When offline, the report stays saved but its image is not uploaded, and
						// nothing here retries it.
						Toast.makeText(mContext,
								R.string.network_not_available,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		/**
		 * Listener for the injury image upload; stores the returned image url
		 * in the injury model and the injury table
		 */
		private UploadImageTask.UploadPictureTaskListener mTaskListener = new UploadImageTask.UploadPictureTaskListener() {
			@Override
			public void onReceivedResponse(String message,
					UploadImageModel mUploadImageModel) {
				LogUtils.LOGV(TAG, "uploding logo : COMPLETE");
				insertImageUrlInInjuryTable(mUploadImageModel);
				saveInjuryImageUrl(mUploadImageModel);
			}

			private void insertImageUrlInInjuryTable(
					UploadImageModel mUploadImageModel) {
				// The row to update is chosen by the injury id in the upload response.
				if (mUploadImageModel != null
						&& mUploadImageModel.getData() != null
						&& mUploadImageModel.getData().getImageUrl() != null) {
					FragmentInjuryReport.mInjuryModel.getInjuries()
							.setImageUrl(
									mUploadImageModel.getData().getImageUrl());
					DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(
							mContext);
					ContentValues contentValuesInjuries = mDatabaseAdapter
							.getContentValueForInjuries(
									FragmentInjuryReport.mInjuryModel
											.getInjuries(),
									FragmentInjuryReport.mInjuryModel
											.getTeamPlayer());

					if (contentValuesInjuries != null
							&& contentValuesInjuries.size() > 0) {
						mDatabaseAdapter.open();
						mDatabaseAdapter.updateDataInTable("injury",
								contentValuesInjuries, "injury_id",
								mUploadImageModel.getData().getInjuryId());
						mDatabaseAdapter.close();
					}
				}
			}

			private void saveInjuryImageUrl(
					UploadImageModel mUploadImageModel) {
				if (mUploadImageModel != null
						&& mUploadImageModel.getData() != null
						&& HelperClass.isValidString(mUploadImageModel.getData()
								.getImageUrl())) {
					String imageUrl = mUploadImageModel.getData().getImageUrl();
					FragmentInjuryReport.mInjuryModel.getInjuries()
							.setImageUrl(imageUrl);
				}
			}

			@Override
			public void onErrorResponse(String message) {
				LogUtils.LOGV(TAG, "uploding logo : INCOMPLETE");
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		};

		@Override
		public void onErrorResponse(String message) {
			// The caller's listener is told first. The toast then joins the server message with
			// the not-saved notice.
			mInjuryReportUploadListener.onError();
			String injuryNotSaved = mContext.getResources().getString(
					R.string.injury_report_not_saved_);
			Toast.makeText(mContext, message + " , " + injuryNotSaved,
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Use to send injury data to server<br>
	 * <ol>
	 * <li>On success the injury image is uploaded and its url is updated in
	 * the injury table</li>
	 * <li>Also add latest injury with user detail in database and update the
	 * list</li>
	 * </ol>
	 */
	public void sendInjuryDataToServer(
			InjuryReportUploadListener mInjuryReportUploadListener) {
		mInjuryReportDetailTask = new InjuryReportDetailTask(mContext,
				mInjuryReportDetailTaskListener);
		// The JSON is built synchronously from the shared FragmentInjuryReport.mInjuryModel, so
		// later edits to the model do not reach this request.
		String injuryData = getJsonForInjuryData();
		// Stored before execute so the task's callbacks can reach it. There is one field per
		// instance, so a second call replaces the listener of the first.
		this.mInjuryReportUploadListener = mInjuryReportUploadListener;
		mInjuryReportDetailTask.execute("injuryData", injuryData);
	}

	/**
	 * Generate json object with injury data
	 *
	 * @return String
	 */
	private String getJsonForInjuryData() {
		JSONObject jsonObjectInjuryData = new JSONObject();
		// org.json drops a key whose value is null, so a section that failed to build is simply
		// missing. A JSONException stops the remaining puts, and the partial object is still
		// returned.
		try {
			jsonObjectInjuryData.put("Injuries", getInjuriesJsonObject());
			jsonObjectInjuryData.put("InjuryAreas", getInjuryAreaJsonObject());
			jsonObjectInjuryData.put("InjuryParents1",
					getInjuryParentJsonObject(FIRST_PARENT));
			jsonObjectInjuryData.put("InjuryParents2",
					getInjuryParentJsonObject(SECOND_PARENT));
			jsonObjectInjuryData.put("InjuryData", getInjuryData());
		} catch (JSONException e) {
			e.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e);
		}
		return jsonObjectInjuryData.toString();
	}

	/**
	 * Extract data from {@link UserDetailModel} and create json format with
	 * complete data of injuries
	 *
	 * @return {@link JSONObject}
	 */
	private JSONObject getInjuriesJsonObject() {
		// "1" when a photo was taken, otherwise "0".
		String imageAvailability = "0";
		if (FragmentInjuryReport.mInjuryModel.getInjuries().getInjuryImage() != null) {
			imageAvailability = "1";
		}

		// Keys and values are matched by position. Both arrays hold ten entries in the same order,
		// so a new field goes into both at the same index.
		String[] injuriesKeys = { "jersey_number",
				"player_id", "organization_team_id",
				"firstname", "lastname",
				"birthdate", "team_coach_id",
				"witness", "is_image_available",
				"type" };

		UserDetailModel teamMember = FragmentInjuryReport.mInjuryModel
				.getTeamPlayer();
		UserDetailModel injuries = FragmentInjuryReport.mInjuryModel.getInjuries();

		String[] injuriesValues = { teamMember.getJerseyNumber(),
				getPlayerId(teamMember.getPlayerId()),
				injuries.getOrganizationTeamId(), teamMember.getFirstname(),
				teamMember.getLastname(), teamMember.getBirthdate(),
				injuries.getTeamCoachId(), injuries.getWitness(),
				imageAvailability, injuries.getType() };

		String stringInjuries = JsonCreator.getValueInJsonFormatFrom(
				injuriesKeys, injuriesValues);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(stringInjuries);
		} catch (JSONException e) {
			e.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e);
		}
		return jsonObject;
	}

	/**
	 * If user has player id then it will be serialized, otherwise null
	 *
	 * @param playerId
	 *            as int value
	 * @return String
	 */
	private String getPlayerId(int playerId) {
		// Zero or negative ids become null.
		return (playerId > 0) ? String.valueOf(playerId) : null;
	}

	/**
	 * Extract data from {@link InjuryAreaModel} and create json format with
	 * complete mapping data of injuries area
	 *
	 * @return JSONArray
	 */
	private JSONArray getInjuryAreaJsonObject() {
		List<InjuryAreaModel> listInjuryAreas = FragmentInjuryReport.mInjuryModel
				.getInjuryAreas();
		JSONArray jsonArrayInjuryAreas = new JSONArray();

		for (int i = 0; i < listInjuryAreas.size(); i++) {
			InjuryAreaModel mInjuryAreaModel = listInjuryAreas.get(i);
			String[] injuryAreaKeys = { "x_coordinate",
					"y_coordinate", "position",
					"injuries_id" };

			String[] injuriesValues = { mInjuryAreaModel.getXCoordinate(),
					mInjuryAreaModel.getYCoordinate(),
					mInjuryAreaModel.getPosition(),
					mInjuryAreaModel.getInjuriesId() };

			String stringInjuries = JsonCreator.getValueInJsonFormatFrom(
					injuryAreaKeys, injuriesValues);
			try {
				JSONObject jsonObjectArea = new JSONObject(stringInjuries);
				jsonArrayInjuryAreas.put(jsonObjectArea);
			} catch (JSONException e) {
				e.printStackTrace();
				new ExceptionTracking(mContext).sendExceptionTracking(e);
			}
		}
		return jsonArrayInjuryAreas;
	}

	/**
	 * Extract data from {@link UserDetailModel} and create json format with
	 * complete mapping data of injury parent
	 *
	 * @param parentId
	 *            {@link #FIRST_PARENT} or {@link #SECOND_PARENT}
	 * @return JSONObject
	 */
	private JSONObject getInjuryParentJsonObject(int parentId) {
		JSONObject jsonObjectParent = null;
		String[] injuriesKeys = { "id", "firstname",
				"lastname", "email",
				"phone_no", "type" };

		UserDetailModel injuryParent;
		// FIRST_PARENT selects InjuryParents1; any other value selects InjuryParents2.
		if (parentId == FIRST_PARENT) {
			injuryParent = FragmentInjuryReport.mInjuryModel.getInjuryParents1();
		} else {
			injuryParent = FragmentInjuryReport.mInjuryModel.getInjuryParents2();
		}
		String email = injuryParent.getEmail();
		// Only an email that passes validation is lowercased; anything else is sent as entered.
		if (ValidateData.isValidEmail(email)) {
			email = email.toLowerCase();
		}
		String[] injuriesValues = { injuryParent.getId(),
				injuryParent.getFirstname(), injuryParent.getLastname(), email,
				HelperClass.removePhoneNumberFormatting(injuryParent
						.getPhoneNo()), injuryParent.getType() };
		String stringInjuryParent;

		// Unless both names are filled, null is passed instead of the values, so the email and
		// phone of a half-entered parent are not passed on.
		if (HelperClass.isValidString(injuryParent.getFirstname())
				&& HelperClass.isValidString(injuryParent.getLastname())) {
			stringInjuryParent = JsonCreator.getValueInJsonFormatFrom(
					injuriesKeys, injuriesValues);
		} else {
			stringInjuryParent = JsonCreator.getValueInJsonFormatFrom(
					injuriesKeys, null);
		}

		try {
			jsonObjectParent = new JSONObject(stringInjuryParent);
		} catch (JSONException e) {
			e.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e);
		}

		return jsonObjectParent;
	}

	/**
	 * Extract data from {@link InjuryDataModel} and create json format with
	 * complete mapping data of injuries
	 *
	 * @return JSONArray
	 */
	private JSONArray getInjuryData() {
		CommonInjuryReport mCommonInjuryReport = new CommonInjuryReport();
		// Only the entries that getFilteredInjuryData returns are sent.
		List<InjuryDataModel> listInjuryData = mCommonInjuryReport
				.getFilteredInjuryData();
		JSONArray jsonArrayInjuryData = new JSONArray();

		for (int i = 0; i < listInjuryData.size(); i++) {
			InjuryDataModel mInjuryDataModel = listInjuryData.get(i);
			// An entry whose put fails is still appended, with the fields set before the failure.
			JSONObject jsonObjectData = new JSONObject();
			try {
				jsonObjectData.put("injury_master_id",
						getInjuryMasterIds(mInjuryDataModel
								.getInjuryMasterId()));
				jsonObjectData.put("other_reason",
						mInjuryDataModel.getOtherReason());
				jsonObjectData.put("note",
						mInjuryDataModel.getNote());
				jsonObjectData.put("type",
						mInjuryDataModel.getType());
			} catch (JSONException e) {
				e.printStackTrace();
				new ExceptionTracking(mContext).sendExceptionTracking(e);
			}
			jsonArrayInjuryData.put(jsonObjectData);
		}
		return jsonArrayInjuryData;
	}

	/**
	 * Keeps the list order; an empty list gives [].
	 */
	private JSONArray getInjuryMasterIds(List<Integer> injuryMasterIds) {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < injuryMasterIds.size(); i++) {
			jsonArray.put(injuryMasterIds.get(i));
		}
		return jsonArray;
	}

	/**
	 * Cancels, with interruption, each task this instance has created, but the injury image upload,
	 * which runs on after the report screen that saved it closes. Tasks never created are still
	 * null and are skipped.
	 */
	public void cancelAllTask() {
		if (mCheckUserAssociationTask != null) {
			mCheckUserAssociationTask.cancel(true);
			LogUtils.LOGI(TAG, "Canceled : mCheckUserAssociationTask");
		}

		if (mConnectionDataTask != null) {
			mConnectionDataTask.cancel(true);
			LogUtils.LOGI(TAG, "Canceled : mConnectionDataTask");
		}

		if (mGetArticleListTask != null) {
			mGetArticleListTask.cancel(true);
			LogUtils.LOGI(TAG, "Canceled : mGetArticleListTask");
		}

		if (mScheduleDataTask != null) {
			mScheduleDataTask.cancel(true);
			LogUtils.LOGI(TAG, "Canceled : mScheduleDataTask");
		}

		if (mInjuryReportDetailTask != null) {
			mInjuryReportDetailTask.cancel(true);
			LogUtils.LOGI(TAG, "Canceled : mInjuryReportDetailTask");
		}
	}
}
