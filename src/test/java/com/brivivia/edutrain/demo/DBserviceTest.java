/*
 * Tests DBservice's download records under Robolectric, with a new service built before each test.
 * The add helper stores a record whose size is 1000 times its bitrate and whose course name and
 * title are built from cid and vid. It tags the record with a user id through setInfo. The tests
 * check that isAdd matches on vid and bitrate together, and that the vid, cid and group listings
 * return only the given user's rows.
 */
package com.brivivia.edutrain.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBserviceTest {

	private DBservice service;

	@Before
	public void setUp() {
		service = new DBservice(RuntimeEnvironment.getApplication());
	}

	private DownloadInfo add(String vid, int bitrate, String cid, String uid) {
		// For example, bitrate 2 gives a size of 2000, the same values as the DownloadInfo in the
		// second isAdd check.
		DownloadInfo info = new DownloadInfo(vid, "00:05:00", 1000L * bitrate, bitrate);
		info.setCid(cid);
		info.setCoursename("课程" + cid);
		info.setTitle("视频" + vid);
		info.setInfo(uid);
		service.addDownloadFile(info);
		return info;
	}

	@Test
	public void isAddMatchesVidAndBitrate() {
		add("v1", 1, "c1", "u1");
		assertTrue(service.isAdd(new DownloadInfo("v1", "00:05:00", 1000L, 1)));
		// Same vid but a different bitrate is reported as not added, so isAdd compares the bitrate
		// as well as the vid.
		assertFalse(service.isAdd(new DownloadInfo("v1", "00:05:00", 2000L, 2)));
		assertFalse(service.isAdd(new DownloadInfo("v2", "00:05:00", 1000L, 1)));
	}

	@Test
	public void listsHoldOnlyTheUsersRows() {
		add("v1", 1, "c1", "u1");
		// Five rows in all: u1 has v1 at two bitrates, plus v2 and v3, and u2 has only v4.
		add("v1", 2, "c1", "u1");
		add("v2", 1, "c1", "u1");
		add("v3", 1, "c2", "u1");
		add("v4", 1, "c1", "u2");

		LinkedList<DownloadInfo> byVid = service.getDownloadFilesByVid("v1", "u1");
		// Both of u1's rows for v1, one for each bitrate.
		assertEquals(2, byVid.size());
		assertEquals("c1", byVid.get(0).getCid());
		assertEquals("视频v1", byVid.get(0).getTitle());
		assertEquals(0, service.getDownloadFilesByVid("v1", "u2").size());

		// For u1, c1 holds v1 twice and v2 once. v3 is in c2, and v4 belongs to u2.
		assertEquals(3, service.getDownloadFilesByCid("c1", "u1").size());
		assertEquals("v4", service.getDownloadFilesByCid("c1", "u2").get(0).getVid());

		Set<String> courses = new HashSet<String>();
		for (DownloadInfo info : service.getDownloadFilesByGroup("u1")) {
			courses.add(info.getCoursename());
		}
		// u1's rows cover courses c1 and c2. They are compared as a set, so order and repeats do
		// not matter.
		assertEquals(new HashSet<String>(Arrays.asList("课程c1", "课程c2")), courses);
		assertEquals(1, service.getDownloadFilesByGroup("u2").size());
		// A user with no rows gets an empty list.
		assertEquals(0, service.getDownloadFilesByGroup("u3").size());
	}
}
