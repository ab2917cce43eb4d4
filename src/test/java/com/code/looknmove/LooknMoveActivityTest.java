package com.code.looknmove;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LooknMoveActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void homeLoadsSettingsAndOpensSections() {
		Hand hand = new Hand().launch();
		SharedPreferences settings = hand.top().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		assertEquals("Dallas,Plano,Frisco,Irving", settings.getString("cities", null));
		assertEquals("2145550142", settings.getString("callno", null));
		assertEquals(10, settings.getInt("listno", -1));

		hand.tap("featured");
		assertEquals(Featured.class, hand.top().getClass());
	}
}
