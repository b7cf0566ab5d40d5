/*
 * Opens the installed data directly and checks two things: entry 2's description comes back
 * decoded, and a one-character keyword matches the one entry whose topic contains it mid-word.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class DatabaseHelperTest extends AppTestCase {
	@Test
	public void decodesEvenLengthDescriptionsAndMatchesKeywordsInsideTopics() {
		DatabaseHelper db = new DatabaseHelper(app);
		db.openDataBase();
		assertEquals("曹刿论战，第一通鼓士气最盛，再而衰，三而竭。", db.getEntity(2).Description);
		ArrayList<DatabaseHelper.EntityInfo> hits = db.searchEntry("避");
		assertEquals(1, hits.size());
		assertEquals("退避三舍", hits.get(0).Topic);
		db.closeDataBase();
	}
}
