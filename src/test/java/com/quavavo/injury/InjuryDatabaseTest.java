/*
 * Writes one report, built as a parsed server answer would be, through
 * FragmentInjuryReport.insertDataIntoDataBase, then reads the rows back with the same
 * DatabaseAdapter queries the screens use. The same report is written a second time with a new
 * parent email, to show that the player and parent rows are kept or updated rather than
 * duplicated. The test ends with deleteAllTables, after which every table must still answer
 * queries. The report and data helpers build the model, and row and text read single-row cursors.
 */
package com.quavavo.injury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;

import com.quavavo.AppTest;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.injuryreport.FragmentInjuryReport;
import com.quavavo.model.InjuryAreaModel;
import com.quavavo.model.InjuryDataModel;
import com.quavavo.model.InjuryModel;
import com.quavavo.model.PlayerInjuryDetailModel;
import com.quavavo.model.UserDetailModel;

/** The local tables of a report: written as a fetched or saved report is, read as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class InjuryDatabaseTest extends AppTest {

	/**
	 * One adapter is shared by the test and the row helper. The test opens it only after each
	 * insertDataIntoDataBase call and closes it before the next call.
	 */
	private final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());

	@Test
	public void reportRowsAreWrittenReadBackAndDropped() throws Exception {
		new FragmentInjuryReport().insertDataIntoDataBase(db, report("pat@team.test"));
		db.open();
		// The player number screen finds the player by jersey number, names in proper case
		Cursor player = row("player", "jersey_no", "7");
		// The model holds "sAM" and "player", so this checks that the stored names come back as
		// "Sam" and "Player".
		assertEquals("Sam Player", text(player, "first_name") + " " + text(player, "last_name"));
		assertEquals(41, player.getInt(player.getColumnIndex("player_id")));
		assertEquals("1 Main St", text(player, "address1"));
		Cursor injury = row("injury", "injury_id", "500");
		assertEquals("41", text(injury, "player_id"));
		// The created column takes the injury's modified value set in report().
		assertEquals("2024-09-14 10:30:00", text(injury, "created"));
		// This comes from setParentId1("70") on the injury record, not from the parent model's own
		// id.
		assertEquals("70", text(injury, "parent1_id"));
		Cursor area = row("injury_area", "injury_id", "500");
		assertEquals("front 50 40", text(area, "position") + " " + text(area, "x_coordinate") + " "
				+ text(area, "y_coordinate"));
		// The chosen items are kept as JSON array text, read back as ids
		Cursor data = db.getTableDataWhere("injury_data", "injury_id", "500");
		// There is one row per InjuryDataModel, here the reasons entry and the types entry, and
		// the test expects the reasons row first.
		assertEquals(2, data.getCount());
		data.moveToFirst();
		assertEquals("reasons", text(data, "type_name"));
		// Parsing the stored text and printing it again gives compact JSON, so the check compares
		// the ids 1 and 3 and ignores any spacing in the stored form.
		assertEquals("[1,3]", new JSONArray(text(data, "injury_master_id")).toString());
		assertEquals("Iced", text(data, "data_note"));
		Cursor parent = row("parent", "player_id", "41");
		assertEquals("Pat Parent 70 5551234567", text(parent, "first_name") + " " + text(parent, "last_name") + " "
				+ text(parent, "parent_id") + " " + text(parent, "cell_no"));
		// Only injury 500 was written, so a neighbouring id must be absent.
		assertFalse(db.isPresentInDatabase("injury", "injury_id", "501"));
		db.close();

		// Fetched again: the player row is kept, the parent row updated in place
		new FragmentInjuryReport().insertDataIntoDataBase(db, report("pat.new@team.test"));
		db.open();
		// A count of 1 for each table shows that the second write did not add rows.
		assertEquals(1, db.getCountOfRowFromWhere("player", "player_id", "41"));
		assertEquals(1, db.getCountOfRowFromWhere("parent", "player_id", "41"));
		assertEquals("pat.new@team.test", text(row("parent", "parent_id", "70"), "email"));

		// Sign-out drops every table and leaves them empty and usable
		db.deleteAllTables();
		// These are all five tables the first write filled.
		for (String table : new String[] { "injury", "injury_area", "injury_data", "player", "parent" }) {
			assertEquals(table, 0, db.getAllRows(table).getCount());
		}
		db.close();
	}

	/** A report as the server's answer is parsed. */
	private static PlayerInjuryDetailModel report(String parentEmail) {
		// injuries carries the report's own fields, player carries the team player and parent
		// carries the first parent. The jersey number is set on both injuries and player.
		UserDetailModel injuries = new UserDetailModel(), player = new UserDetailModel(),
				parent = new UserDetailModel();
		injuries.setId("500");
		injuries.setPlayerId(41);
		injuries.setJerseyNumber("7");
		injuries.setParentId1("70");
		injuries.setWitness("1");
		injuries.setModified("2024-09-14 10:30:00");
		player.setId("41");
		player.setFirstname("sAM");
		player.setLastname("player");
		player.setJerseyNumber("7");
		player.setAddress1("1 Main St");
		parent.setId("70");
		parent.setFirstname("Pat");
		parent.setLastname("Parent");
		parent.setEmail(parentEmail);
		parent.setCellPhone("5551234567");
		InjuryAreaModel area = new InjuryAreaModel();
		area.setInjuriesId("500");
		area.setPosition("front");
		area.setXCoordinate("50");
		area.setYCoordinate("40");
		List<InjuryAreaModel> areas = new ArrayList<InjuryAreaModel>();
		areas.add(area);
		InjuryModel injury = new InjuryModel();
		injury.setInjuries(injuries);
		injury.setTeamPlayer(player);
		injury.setInjuryParents1(parent);
		injury.setInjuryAreas(areas);
		// The second entry has a null note and the single id 19, so it covers the empty-note case.
		injury.setInjuryData(Arrays.asList(data("reasons", "Iced", 1, 3), data("types", null, 19)));
		PlayerInjuryDetailModel model = new PlayerInjuryDetailModel();
		model.setData(model.new Data());
		model.getData().setInjury(injury);
		return model;
	}

	private static InjuryDataModel data(String type, String note, Integer... ids) {
		InjuryDataModel data = new InjuryDataModel();
		data.setType(type);
		data.setNote(note);
		// The varargs array is copied into a mutable ArrayList.
		data.setInjuryMasterId(new ArrayList<Integer>(Arrays.asList(ids)));
		return data;
	}

	private Cursor row(String table, String column, String value) {
		Cursor cursor = db.getTableDataWhere(table, column, value);
		// The table name is the failure message, and exactly one matching row is required before
		// the cursor is moved to it.
		assertEquals(table, 1, cursor.getCount());
		cursor.moveToFirst();
		return cursor;
	}

	private static String text(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}
}
