/*
 * Reads login and team state from SharedPreferenceManager string keys and turns it into booleans
 * or int codes. Each method builds a fresh manager from the given Context, so its result reflects
 * whatever was last stored. isTeamOwner and isProfileVisited build on the other checks.
 */
package com.quavavo.utilities;

import android.content.Context;

import com.quavavo.activities.DashBoardActivity;

/*
 * This Class Will check user is login or not.
 * 1)Check is user Logged in or not
 * 2)check is user associated with a team or not  
 * 3)check user type..owner,coach,player.Or guest
 */

public class CheckUserData {
    private static final String TAG = "CheckUserData";

    /**
     * Logged in means "user_id" passes HelperClass.isValidString; the value is read twice, once
     * for the log line and once for the result.
     */
    public static boolean isUserLoggedIn(Context mContext) {
        LogUtils.LOGI(
                TAG,
                "is user logged in : "
                        + HelperClass.isValidString(new SharedPreferenceManager(
                        mContext).getStringValue("user_id")));
        return HelperClass.isValidString(new SharedPreferenceManager(mContext)
                .getStringValue("user_id"));
    }

    public static boolean isUserAssociatedWithATeam(Context mContext) {
        SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(
                mContext);
        // Both "team_id" and "user_association_status" must be valid before the status is
        // compared, so an "accept" status with no team id still returns false.
        if (HelperClass.isValidString(mPreferenceManager
                .getStringValue("team_id"))
                && HelperClass.isValidString(mPreferenceManager
                .getStringValue("user_association_status"))) {

            if (mPreferenceManager.getStringValue("user_association_status")
                    .equalsIgnoreCase("accept")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Maps "user_permission" to 3 for admin_coach, 2 for the exact text "assitant_coach", 1 for
     * player and 0 for guest. Any other or invalid value also yields 0, so guest and unknown look
     * the same.
     */
    public static int getUserType(Context mContext) {
        int userType = 0;
        SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(
                mContext);
        String userPermission = mPreferenceManager
                .getStringValue("user_permission");

        if (HelperClass.isValidString(userPermission)) {
            LogUtils.LOGV(TAG, "check Access Options For User : "
                    + userPermission);
            if (userPermission.equalsIgnoreCase("admin_coach")) {
                userType = 3;
            } else if (userPermission.equalsIgnoreCase("assitant_coach")) {
                userType = 2;
            } else if (userPermission.equalsIgnoreCase("player")) {
                userType = 1;
            } else if (userPermission.equalsIgnoreCase("guest")) {
                userType = 0;
            }
        }

        return userType;
    }

    /**
     * Maps "user_association_status", ignoring case, to 2 for pending, 0 for denied, 1 for accept
     * and 3 for notassociated. Missing or unrecognised text also returns 0, the same as denied.
     */
    public static int getUserAssociation(Context mContext) {
        int userAssociation = 0;
        SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(
                mContext);
        String userPermission = mPreferenceManager
                .getStringValue("user_association_status");

        if (HelperClass.isValidString(userPermission)) {

            if (userPermission.equalsIgnoreCase("pending")) {
                userAssociation = 2;
            } else if (userPermission.equalsIgnoreCase("denied")) {
                userAssociation = 0;
            } else if (userPermission.equalsIgnoreCase("accept")) {
                userAssociation = 1;
            } else if (userPermission.equalsIgnoreCase("notassociated")) {
                userAssociation = 3;
            }
        }

        return userAssociation;
    }

    /**
     * Owner means an accepted team association plus user type 3; for example, "admin_coach" with
     * status "pending" returns false.
     */
    public static boolean isTeamOwner(DashBoardActivity mContext) {
        if (CheckUserData.isUserAssociatedWithATeam(mContext)
                && CheckUserData.getUserType(mContext) == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the stored "is_user_profile_visited" flag only while logged in; when logged out it
     * gives false, whatever is stored.
     */
    public static boolean isProfileVisited(DashBoardActivity mContext) {
        SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(
                mContext);
        if (isUserLoggedIn(mContext)) {
            return mPreferenceManager.getBooleanValue("is_user_profile_visited");
        } else {
            return false;
        }

    }
}
