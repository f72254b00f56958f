package com.quavavo.utilities;

import android.content.Context;
import android.database.Cursor;

import com.quavavo.R;

import java.util.ArrayList;

/**
 * Player positions id utility class, for prepairing the players positions from their ids
 * 
 */
public class PlayerPositionUtil {

	private final String TAG = "PlayerPositionIdUtil";
	private Context mContext;
	
	/**
	 * Parametrized constructor, assigning the required parameters
	 * @param mContext Context of calling Activity or Fragment etc.
	 */
	public PlayerPositionUtil(Context mContext) {
		this.mContext = mContext;
	}

	
	/**
	 * Returns players position names from their ids
	 * @param positionIds list of players positions ids
	 * @return String comma seperated players positions names
	 */
	public String getPosition(ArrayList<String> positionIds) {
		StringBuffer playerPosition = new StringBuffer();
		// The two arrays are parallel: the name at index i belongs to the id at index i, so their
		// order and lengths must stay in step.
		String[] strArrayPlayerPositions = mContext.getResources().getStringArray(R.array.player_position);
		String[] strArrayPlayerPositionsIds = mContext.getResources().getStringArray(R.array.player_position_id);
		// Output follows the resource order, not the order of positionIds, and each matching id
		// appears once.
		for (int i = 0; i < strArrayPlayerPositionsIds.length; i++) {
			if (positionIds.contains(""+strArrayPlayerPositionsIds[i])) {
				LogUtils.LOGI(TAG,"Player Position Name : "+strArrayPlayerPositions[i]+"\nPlayer Position Id : "+strArrayPlayerPositionsIds[i]);
				playerPosition.append(strArrayPlayerPositions[i]).append(", ");
			}
		}
		//Removes the trailing comma of the StringBuffer.
		try {
			// Trimming first skips the trailing space, so the comma is removed and the space kept:
			// "Forward, Goalie, " becomes "Forward, Goalie ". With no match the index is -1, the
			// exception is caught and "" is returned.
			playerPosition.deleteCharAt(playerPosition.toString().trim().length()-1);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return playerPosition.toString();
	}

	
	
	
	/**
	 * Returns players position ids from cursor prepared earlier from it's table
	 * @param cursorPlayerPosition Cursor of the table for which the info is required
	 * @return ArrayList players positions ids
	 */
	public  ArrayList<String> getplayerPositionIdFromCursor(Cursor cursorPlayerPosition) {
		ArrayList<String> positionsId = new ArrayList<String>();
		// A null or empty cursor yields an empty list.
		if (cursorPlayerPosition!=null && cursorPlayerPosition.getCount()>0) {
			cursorPlayerPosition.moveToFirst();
			// Moves the caller's cursor from the first row to past the last one. The cursor must
			// have an "id" column.
			for (int i = 0; i < cursorPlayerPosition.getCount(); i++) {
				positionsId.add(cursorPlayerPosition.getString(cursorPlayerPosition.getColumnIndex("id")));
				LogUtils.LOGI(TAG,"From Cursor Player Position Id : "+cursorPlayerPosition.getString(cursorPlayerPosition.getColumnIndex("id")));
				cursorPlayerPosition.moveToNext();
			}
		}
		return positionsId;
	}
	
	
}
