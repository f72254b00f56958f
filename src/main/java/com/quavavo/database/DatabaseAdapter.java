/*
 * Stores and reads a team's roster, invitation, injury and schedule data in a local SQLite
 * database, and builds ContentValues rows from the app's server models. A caller constructs the
 * adapter, calls open() before any query or write, and calls close() when done. The open database
 * handle is shared by every query method. Generic helpers take table and column names as strings
 * and build SQL text from them. Some bind their values through "?" placeholders; others put the
 * values straight into the SQL. The getContentValueFor... builders only map model fields to column
 * names, and the result is then passed to insertIntoTable or updateDataInTable. Cursors that are
 * returned belong to the caller, who must close them.
 */
package com.quavavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavavo.model.InjuryAreaModel;
import com.quavavo.model.InjuryDataModel;
import com.quavavo.model.InjuryReportListModel;
import com.quavavo.model.PlayersPositions;
import com.quavavo.model.ScheduleAddEditResultModel;
import com.quavavo.model.ScheduleResultModel;
import com.quavavo.model.TeamInviteModel;
import com.quavavo.model.TeamInviteSendDataModel;
import com.quavavo.model.TeamRoasterDataModel;
import com.quavavo.model.UserDetailModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.DateAndTimeFormatter;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;

import java.util.List;

public class DatabaseAdapter {

    private static final String TAG = "DatabaseAdapter";


    /**
     * Creates the database and closes it; close() goes through this helper rather than through the
     * database field.
     */
    private DatabaseHelper dbHelper;
    /**
     * Stays null until open() runs. Every query and write method uses it directly, so calling any
     * of them before open() throws a NullPointerException.
     */
    private SQLiteDatabase database;

    /**
     * UNION drops rows that are identical in first name, last name and email across the parent and
     * coach tables. The ORDER BY sorts the combined result, not each table on its own.
     */
    private static final String QUERY_SELECT_NAME_EMAIL_PARENT_COACH_SORT_LAST_NAME = "select first_name , last_name , email from parent "
            + "union select first_name , last_name , email from coach order by last_name ; ";

    /**
     * Only builds the helper; no database connection exists until open() is called.
     */
    public DatabaseAdapter(Context mContext) {
        dbHelper = new DatabaseHelper(mContext);
    }


    public void open() {
        database = dbHelper.getWritableDatabase();
        Log.i(TAG, "database opened");
    }

    /**
     * The database field still points at the handle that was just closed, so open() must be called
     * again before the adapter is reused.
     */
    public void close() {
        dbHelper.close();
        Log.i(TAG, "database closed");
    }


    /**
     * The null second argument means an empty ContentValues inserts no row. The row id that insert
     * returns (-1 on failure) is thrown away, so callers cannot tell whether a row was added.
     */
    public void insertIntoTable(String databaseTable, ContentValues values) {
        database.insert(databaseTable, null, values);
        Log.i(TAG, "data inserted into " + databaseTable + " table");
    }


    /**
     * Binds whereValue to the single placeholder, so every row whose column equals it is updated,
     * and nothing happens if none match. The log line is written before the update runs.
     */
    public void updateDataInTable(String databaseTable, ContentValues values, String whereColumn, String whereValue) {
        String where = whereColumn + " = ?";
        String[] value = new String[]{whereValue};
        Log.i(TAG, "data updated in into " + databaseTable + " table");
        database.update(databaseTable, values, where, value);
    }

    /**
     * A null where clause removes every row but keeps the table and its schema.
     */
    public void deleteAllRows(String databaseTable) {
        database.delete(databaseTable, null, null);
        Log.i(TAG, "data deleted from " + databaseTable + " table");
    }

    /**
     * The quoted form in the log is only for reading; the real delete binds whereParam as a
     * parameter.
     */
    public void deleteFromTableWhere(String databaseTable, String where, String whereParam) {
        database.delete(databaseTable, where + " = ? ", new String[]{whereParam});
        Log.i(TAG, "data deleted from " + databaseTable + " : query --- delete from " + databaseTable
                + " where " + where + " = '" + whereParam + "';");
    }

    /**
     * The table name is placed directly into the SQL; the caller must close the returned cursor.
     */
    public Cursor getAllRows(String databaseTableName) {
        return database.rawQuery("Select * from " + databaseTableName, null);
    }

    public Cursor getDistinctRows(String databaseTableName, String columnName) {
        return database.rawQuery("Select DISTINCT " + columnName + " from " + databaseTableName, null);
    }


    /**
     * count(*) always returns exactly one row, so moveToFirst succeeds even when nothing matches
     * and the method returns 0. A null whereParam becomes the text "null" through String.valueOf
     * and is compared as that text.
     */
    public int getCountOfRowFromWhere(String databaseTable, String where, String whereParam) {
        String query = "SELECT  count(*) as count FROM " + databaseTable + " where  " + where + " = ?;";

        LogUtils.LOGV(TAG, query);
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(whereParam)});
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndex("count"));
        cursor.close();
        return count;
    }


    /**
     * Builds the id column name from the table name, e.g. "coach" gives coach_id. It returns the
     * id of the first row matching all three values, or 0 when there is none. On a match it also
     * sets the global Constants.FILTER_TYPE to 2 for coach, 4 for parent or 3 for player. Any
     * other table name leaves FILTER_TYPE unchanged.
     */
    public int getMatchedIdFromTable(String databaseTable, String firstName, String lastName, String receivedUserID) {
        String userId = databaseTable + "_id";
        Cursor c = database.rawQuery("select " + userId + " from " + databaseTable + " where first_name = ?"
                + " and last_name = ? and " + userId + " = ?",
                new String[]{String.valueOf(firstName), String.valueOf(lastName), String.valueOf(receivedUserID)});
        if (c.getCount() > 0) {
            // The loop body returns on its first pass, so only the first matching row is read. The
            // cursor is closed inside the loop because the return skips the close further down.
            while (c.moveToNext()) {
                if (databaseTable.equals("coach")) {
                    Constants.FILTER_TYPE = 2;
                } else if (databaseTable.equals("parent")) {
                    Constants.FILTER_TYPE = 4;
                } else if (databaseTable.equals("player")) {
                    Constants.FILTER_TYPE = 3;
                }
                int matchedId = c.getInt(0);
                c.close();
                return matchedId;

            }
        }
        c.close();
        return 0;
    }


    /**
     * When a row exists, returns an open cursor positioned before its first row. Otherwise it
     * closes the cursor and returns null, so callers must check for null and close the cursor they
     * receive.
     */
    public Cursor getPlayerDataWithRowId(int rowId) {
        Cursor c = database.rawQuery("select * from player where player_id = '" + rowId + "'", null);
        if (c.getCount() > 0) {
            return c;
        }
        c.close();
        return null;
    }

    // 2 = coach, 4 = parent, 3 = player, 0 = not found
    public int getUserTable(int rowId) {
        Cursor c1 = database.rawQuery("select * from parent where parent_id = '" + rowId + "'", null);
        Cursor c2 = database.rawQuery("select * from player where player_id = '" + rowId + "'", null);
        Cursor c3 = database.rawQuery("select * from coach where coach_id = '" + rowId + "'", null);
        int table = 0;
        if(c3.getCount() >0){
            table = 2;
        } else if(c1.getCount() >0){
            table = 4;
        }else if(c2.getCount() >0){
            table = 3;
        }
        c1.close();
        c2.close();
        c3.close();
        return table;
    }


    /**
     * The id column is the table name plus "_id", and rowId is compared as a quoted literal, e.g.
     * table "parent" with id 5 gives parent_id = '5'.
     */
    public Cursor getTableDataWithRowId(String databaseTable, int rowId) {
        String userId = databaseTable + "_id";
        return database.rawQuery("select * from " + databaseTable + " where " + userId + " = '" + rowId + "'", null);
    }


    /**
     * Despite the name, the caller chooses the table; only the player_id filter is fixed.
     */
    public Cursor getParentDataWithPlayerId(String databaseTable, int playerId) {
        String userId = "player_id";
        return database.rawQuery("select * from " + databaseTable + " where " + userId + " = '" + playerId + "'", null);
    }


    /**
     * Returns every parent row linked to the player. The cursor is empty rather than null when
     * there are none.
     */
    public Cursor getParentsDataWithPlayerId(int playerId) {
        return database.rawQuery("select  * from parent where  player_id = " + playerId, null);
    }

    /**
     * Removes every row whose column equals stringId; zero matches is not an error.
     */
    public void deleteFromTableWithId(String databaseTable, String whereStringId, String stringId) {
        Log.i(TAG, "deleting data from " + databaseTable + " where " + whereStringId + " is " + stringId);
        database.delete(databaseTable, whereStringId + " = ?", new String[]{String.valueOf(stringId)});

    }

    /**
     * Only the value is bound. The table and column names go into the SQL text as given.
     */
    public Cursor getTableDataWhere(String databaseTable, String where, String value) {
        return database.rawQuery("select  * from " + databaseTable + " where  " + where + " = ?",
                new String[]{String.valueOf(value)});

    }

    /**
     * orderBy is appended right after the table name with no separator, so it must begin with a
     * space, e.g. " order by last_name".
     */
    public Cursor getTableDataOrderBy(String databaseTable, String orderBy) {
        LogUtils.LOGI(TAG, "Query : select  * from " + databaseTable + orderBy);
        return database.rawQuery("select  * from " + databaseTable + orderBy, null);

    }

    /**
     * Like the method above, where must carry its own leading space and keyword, e.g. " where
     * player_id = 3".
     */
    public Cursor getTableDataWhereRawQuery(String databaseTable, String where) {
        LogUtils.LOGI(TAG, "Query : select  * from " + databaseTable + where);
        return database.rawQuery("select  * from " + databaseTable + where, null);

    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the players list. Returns null when
     * the player has no valid id, because the builder then returns null.
     */
    public ContentValues getPlayerRowValueAtPosition(TeamRoasterDataModel mTeamRoasterDataModel, int position) {
        List<TeamRoasterDataModel.DetailsModel> listPlayers = mTeamRoasterDataModel.getData().getPlayers();
        ContentValues values = getContentValueForPlayer(listPlayers.get(position));
        if (values != null && values.size() != 0) {
            return values;
        }
        return null;
    }

    /**
     * Returns null instead of an empty row when the id fails HelperClass.isValidString. A
     * non-numeric id makes Integer.parseInt throw NumberFormatException. Names pass through
     * convertToProperNameFormat before storing.
     */
    public ContentValues getContentValueForPlayer(TeamRoasterDataModel.DetailsModel playerModel) {
        ContentValues values = null;
        if (HelperClass.isValidString(playerModel.getId())) {
            values = new ContentValues();
            int intPlayerId = Integer.parseInt(playerModel.getId());
            String firstName = HelperClass.convertToProperNameFormat(playerModel.getFirstname());
            String lastName = HelperClass.convertToProperNameFormat(playerModel.getLastname());
            values.put("first_name", firstName);
            values.put("last_name", lastName);
            values.put("player_id", intPlayerId);
            values.put("address1", playerModel.getAddress1());
            values.put("address2", playerModel.getAddress2());
            values.put("birthdate", playerModel.getBirthdate());
            values.put("height_feet", playerModel.getHeightFeet());
            values.put("height_inch", playerModel.getHeightInch());
            values.put("jersey_no", playerModel.getJerseyNumber());
            values.put("weight", playerModel.getWeight());
            values.put("city", playerModel.getCity());
            values.put("zip", playerModel.getZip());
            values.put("state", playerModel.getState());
            values.put("country", playerModel.getCountry());
            values.put("state_id", playerModel.getStateId());
        }
        return values;
    }

    /**
     * Picks one position by index from the player's list, so an index outside that list throws.
     * player_id here is the model's id string, while the player row built above stores it as an
     * int.
     */
    public ContentValues getContentValueForPlayerPositionAt(TeamRoasterDataModel.DetailsModel playerModel, int playerPosition) {
        PlayersPositions playerPositionData = playerModel.getPlayersPositions().get(playerPosition);

        ContentValues values = new ContentValues();
        values.put("id", playerPositionData.getId());
        values.put("name", playerPositionData.getName());
        values.put("position_type", playerPositionData.getPositionType());
        values.put("display_order", playerPositionData.getDisplayOrder());
        values.put("abbr", playerPositionData.getAbbr());
        values.put("player_id", playerModel.getId());
        return values;
    }

    /**
     * Only the position id and team player id carry data. The name, type, order and abbreviation
     * columns are written as empty strings.
     */
    public ContentValues getContentValueForPlayerPosition(PlayersPositions playerPosition) {
        ContentValues values = new ContentValues();
        values.put("id", playerPosition.getPositionId());
        values.put("name", "");
        values.put("position_type", "");
        values.put("display_order", "");
        values.put("abbr", "");
        values.put("player_id", playerPosition.getTeamPlayerId());
        return values;
    }

    /**
     * parent_id is -1 when the model has no valid id. country is always stored as an empty string
     * whatever the model holds.
     */
    public ContentValues getContentValueForParent(TeamRoasterDataModel.DetailsModel teamParent, int intPlayerId) {
        ContentValues values = new ContentValues();
        int intParentId = -1;
        if (HelperClass.isValidString(teamParent.getId())) {
            intParentId = Integer.parseInt(teamParent.getId());
        }

        String firstName = HelperClass.convertToProperNameFormat(teamParent.getFirstname());
        String lastName = HelperClass.convertToProperNameFormat(teamParent.getLastname());
        values.put("first_name", firstName);
        values.put("last_name", lastName);
        values.put("parent_id", intParentId);
        values.put("cell_no", teamParent.getCellPhone());
        values.put("address1", teamParent.getAddress1());
        values.put("address2", teamParent.getAddress2());
        values.put("email", teamParent.getEmail());
        values.put("home_no", teamParent.getHomePhone());
        values.put("work_no", teamParent.getWorkPhone());
        values.put("state_id", teamParent.getStateId());
        values.put("city", teamParent.getCity());
        values.put("zip", teamParent.getZip());
        values.put("country", "");
        values.put("state", teamParent.getState());
        values.put("player_id", intPlayerId);

        return values;
    }

    /**
     * Unlike the player builder, this does not check the id, so a null or non-numeric id makes
     * Integer.parseInt throw NumberFormatException.
     */
    public ContentValues getContentValueForCoach(TeamRoasterDataModel.DetailsModel coachModel) {
        ContentValues values = new ContentValues();
        int intCoachId = Integer.parseInt(coachModel.getId());
        String firstName = HelperClass.convertToProperNameFormat(coachModel.getFirstname());
        String lastName = HelperClass.convertToProperNameFormat(coachModel.getLastname());
        values.put("first_name", firstName);
        values.put("last_name", lastName);
        values.put("coach_id", intCoachId);
        values.put("phone_no", coachModel.getPhoneNumber());
        values.put("title", coachModel.getTitle());
        values.put("email", coachModel.getEmail());
        values.put("address1", coachModel.getAddress1());
        values.put("address2", coachModel.getAddress2());
        values.put("state", coachModel.getState());
        values.put("state_id", coachModel.getStateId());
        values.put("zip", coachModel.getZip());
        values.put("city", coachModel.getCity());

        return values;
    }


    /**
     * Removes the player row together with the parent and position rows that reference the same
     * player_id. Other tables that hold player_id are left alone.
     */
    public void clearDataBaseWithPlayerId(String stringPlayerId) {
        deleteFromTableWithId("player", "player_id", stringPlayerId);
        deleteFromTableWithId("parent", "player_id", stringPlayerId);
        deleteFromTableWithId("player_position", "player_id", stringPlayerId);
    }

    /**
     * Despite the name, this returns parent and coach names and emails, sorted by last name
     * through the shared UNION query.
     */
    public Cursor getParentPlayerDataSortedOnLastName() {
        LogUtils.LOGI(TAG, QUERY_SELECT_NAME_EMAIL_PARENT_COACH_SORT_LAST_NAME);
        return database.rawQuery(QUERY_SELECT_NAME_EMAIL_PARENT_COACH_SORT_LAST_NAME, null);
    }

    /**
     * The id and accepted strings are converted with Integer.valueOf, which throws
     * NumberFormatException for null or non-numeric text.
     */
    public ContentValues getContentValueForTeamInviteFrom(final TeamInviteModel.UserDetail userDetail) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("connection_id", Integer.valueOf(userDetail.getId()));
        contentValues.put("email_id", userDetail.getEmail());
        contentValues.put("first_name", userDetail.getFirstname());
        contentValues.put("is_accepted", Integer.valueOf(userDetail.getAccepted()));
        contentValues.put("last_name", userDetail.getLastname());
        contentValues.put("request_type", userDetail.getRequestType());
        return contentValues;
    }

    /**
     * Builds a row for an invite that was just sent. The names are blank, is_accepted is 0 and
     * request_type is fixed to "pending_invites".
     */
    public ContentValues getContentValueForTeamInviteFrom(final TeamInviteSendDataModel.Data data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("connection_id", data.getConnectionid());
        contentValues.put("email_id", data.getEmail());
        contentValues.put("first_name", "");
        contentValues.put("is_accepted", 0);
        contentValues.put("last_name", "");
        contentValues.put("request_type", "pending_invites");
        return contentValues;
    }

    public ContentValues getContentValueForInjury(InjuryReportListModel.InjuryReport teamParent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("injury_id", teamParent.getInjuryId());
        contentValues.put("first_name", teamParent.getPlayerFirstname());
        contentValues.put("player_id", teamParent.getPlayerId());
        contentValues.put("last_name", teamParent.getPlayerLastname());
        return contentValues;
    }

    /**
     * Extends the one-argument version below with image_url, the player's names and a "created"
     * column. That column is filled from the model's modified value.
     */
    public ContentValues getContentValueForInjuries(UserDetailModel injuries, final UserDetailModel teamPlayer) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("injury_id", injuries.getId());
        contentValues.put("jersey_number", injuries.getJerseyNumber());
        contentValues.put("parent1_id", injuries.getParentId1());
        contentValues.put("parent2_id", injuries.getParentId2());
        contentValues.put("player_id", Integer.valueOf(injuries.getPlayerId()));
        contentValues.put("witness", injuries.getWitness());
        contentValues.put("image_url", injuries.getImageUrl());
        contentValues.put("first_name", teamPlayer.getFirstname());
        contentValues.put("last_name", teamPlayer.getLastname());
        contentValues.put("created", injuries.getModified());
        return contentValues;
    }

    /**
     * Same core columns as above, without the image, names or timestamp. player_id goes through
     * Integer.valueOf and throws on non-numeric text.
     */
    public ContentValues getContentValueForInjuries(UserDetailModel injuries) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("injury_id", injuries.getId());
        contentValues.put("jersey_number", injuries.getJerseyNumber());
        contentValues.put("parent1_id", injuries.getParentId1());
        contentValues.put("parent2_id", injuries.getParentId2());
        contentValues.put("player_id", Integer.valueOf(injuries.getPlayerId()));
        contentValues.put("witness", injuries.getWitness());
        return contentValues;
    }

    public ContentValues getContentValueForInjuryArea(InjuryAreaModel injuryAreaModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("injury_id", injuryAreaModel.getInjuriesId());
        contentValues.put("position", injuryAreaModel.getPosition());
        contentValues.put("x_coordinate", injuryAreaModel.getXCoordinate());
        contentValues.put("y_coordinate", injuryAreaModel.getYCoordinate());
        return contentValues;
    }

    /**
     * injury_master_id is stored as text through String.valueOf. The injury id comes from the
     * caller rather than from the model.
     */
    public ContentValues getContentValueForInjuryData(String injuryId, InjuryDataModel injuryDataModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("injury_id", injuryId);
        contentValues.put("injury_master_id", String.valueOf(injuryDataModel.getInjuryMasterId()));
        contentValues.put("data_note", injuryDataModel.getNote());
        contentValues.put("type_name", injuryDataModel.getType());
        contentValues.put("data_other", injuryDataModel.getOtherReason());
        return contentValues;
    }

    /**
     * Normalizes event_type with convertToProperNameFormat and converts event_date with
     * DateAndTimeFormatter.getLongDate before storing.
     */
    public ContentValues getContentValueForSchedule(ScheduleResultModel.ScheduleModel scheduleModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_type", HelperClass.convertToProperNameFormat(scheduleModel.getEventType()));
        contentValues.put("event_date", DateAndTimeFormatter.getLongDate(scheduleModel.getEventDate()));
        contentValues.put("end_time", scheduleModel.getEndTime());
        contentValues.put("location", scheduleModel.getLocation());
        contentValues.put("user_id", scheduleModel.getUserId());
        contentValues.put("id", scheduleModel.getId());
        return contentValues;
    }

    /**
     * Same columns as the other schedule builder, but event_type is stored exactly as received,
     * without name formatting.
     */
    public ContentValues getContentValueForSchedule(ScheduleAddEditResultModel.ScheduleModel scheduleModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_type", scheduleModel.getEventType());
        contentValues.put("event_date", DateAndTimeFormatter.getLongDate(scheduleModel.getEventDate()));
        contentValues.put("end_time", scheduleModel.getEndTime());
        contentValues.put("location", scheduleModel.getLocation());
        contentValues.put("user_id", scheduleModel.getUserId());
        contentValues.put("id", scheduleModel.getId());
        return contentValues;
    }

    /**
     * Passes the current handle to the helper, so open() must have been called first.
     */
    public void deleteAllTables() {
        dbHelper.dropTableAndCreateAgain(database);
    }

    /**
     * Unlike the DetailsModel version, there is no id check. A null or non-numeric id throws from
     * parseInt instead of returning null.
     */
    public ContentValues getContentValueForPlayer(UserDetailModel teamPlayer) {
        int intPlayerId = Integer.parseInt(teamPlayer.getId());
        String firstName = HelperClass.convertToProperNameFormat(teamPlayer.getFirstname());
        String lastName = HelperClass.convertToProperNameFormat(teamPlayer.getLastname());

        ContentValues values = new ContentValues();
        values.put("first_name", firstName);
        values.put("last_name", lastName);
        values.put("player_id", intPlayerId);
        values.put("address1", teamPlayer.getAddress1());
        values.put("address2", teamPlayer.getAddress2());
        values.put("birthdate", teamPlayer.getBirthdate());
        values.put("height_feet", teamPlayer.getHeightFeet());
        values.put("height_inch", teamPlayer.getHeightInches());
        values.put("jersey_no", teamPlayer.getJerseyNumber());
        values.put("weight", teamPlayer.getWeight());
        values.put("city", teamPlayer.getCity());
        values.put("zip", teamPlayer.getZip());
        values.put("state", teamPlayer.getState());
        values.put("country", teamPlayer.getCountry());
        values.put("state_id", teamPlayer.getStateId());
        return values;
    }

    /**
     * True when at least one row has the column equal to value. It uses the bound count query, so
     * a missing table throws rather than returning false.
     */
    public boolean isPresentInDatabase(String table, String columnName, String value) {
        int count = getCountOfRowFromWhere(table, columnName, value);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same mapping as the DetailsModel parent builder, except that the player id arrives as a
     * String and is stored as given.
     */
    public ContentValues getContentValueForParent(UserDetailModel userDetailModelParent, String intPlayerId) {
        ContentValues values = new ContentValues();
        int intParentId = -1;
        if (HelperClass.isValidString(userDetailModelParent.getId())) {
            intParentId = Integer.parseInt(userDetailModelParent.getId());
        }

        String firstName = HelperClass.convertToProperNameFormat(userDetailModelParent.getFirstname());
        String lastName = HelperClass.convertToProperNameFormat(userDetailModelParent.getLastname());
        values.put("first_name", firstName);
        values.put("last_name", lastName);
        values.put("parent_id", intParentId);
        values.put("cell_no", userDetailModelParent.getCellPhone());
        values.put("address1", userDetailModelParent.getAddress1());
        values.put("address2", userDetailModelParent.getAddress2());
        values.put("email", userDetailModelParent.getEmail());
        values.put("home_no", userDetailModelParent.getHomePhone());
        values.put("work_no", userDetailModelParent.getWorkPhone());
        values.put("state_id", userDetailModelParent.getStateId());
        values.put("city", userDetailModelParent.getCity());
        values.put("zip", userDetailModelParent.getZip());
        values.put("country", "");
        values.put("state", userDetailModelParent.getState());
        values.put("player_id", intPlayerId);

        return values;
    }

}
