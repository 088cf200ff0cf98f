/*
 * Checks SearchInfoDalHelper against the app's database under Robolectric. Saving a name that is
 * already present keeps a single row, carrying the newer time. The history query lists rows newest
 * first, and deleteAll empties the table. Closing one helper leaves another helper able to save
 * and read.
 */
package com.brivivia.edutrain.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivivia.edutrain.entity.SearchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchInfoDalHelperTest {

	/** The query the search screen lists its history with. */
	private static final String HISTORY = "SELECT * FROM SearchInfo  order by CreateTime desc";

	/**
	 * Builds an entry that is not yet saved. The tests give each save a time one second later than
	 * the one before, so the expected order is fixed.
	 */
	private static SearchInfo search(String name, String time) {
		SearchInfo info = new SearchInfo();
		info.setSearchName(name);
		info.setCreateTime(time);
		return info;
	}

	@Test
	public void savingANameAgainKeepsOneRowNewestFirstAndDeleteAllEmpties() {
		SearchInfoDalHelper helper = new SearchInfoDalHelper(RuntimeEnvironment.getApplication());
		helper.save(search("java", "2024-01-01 10:00:00"));
		helper.save(search("android", "2024-01-01 10:00:01"));
		// Same name as the first save but with a later time, so two rows are expected, not three.
		helper.save(search("java", "2024-01-01 10:00:02"));

		List<SearchInfo> history = helper.GetSearchInfoListByWhere(HISTORY);
		assertEquals(2, history.size());
		assertEquals("java", history.get(0).getSearchName());
		// The kept java row carries the latest time, which puts it ahead of android in the
		// history.
		assertEquals("2024-01-01 10:00:02", history.get(0).getCreateTime());
		assertEquals("android", history.get(1).getSearchName());

		helper.deleteAll();
		assertTrue(helper.GetSearchInfoListByWhere(HISTORY).isEmpty());
		helper.Close();
	}

	@Test
	public void closingANewerHelperLeavesAnOlderOneWorking() {
		SearchInfoDalHelper older = new SearchInfoDalHelper(RuntimeEnvironment.getApplication());
		// Opened and closed straight away, and the older helper must still work afterwards.
		new SearchInfoDalHelper(RuntimeEnvironment.getApplication()).Close();
		older.save(search("java", "2024-01-01 10:00:00"));
		assertEquals("java", older.GetSearchInfoListByWhere(HISTORY).get(0).getSearchName());
		older.Close();
	}
}
