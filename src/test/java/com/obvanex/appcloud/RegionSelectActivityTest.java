package com.obvanex.appcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.region.RegionSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12's region picker: a province, city and district chosen, or cancel. */
@RunWith(RobolectricTestRunner.class)
public class RegionSelectActivityTest {

	@Test
	public void okGivesTheChosenRegionAndCancelGivesStatusZero() {
		// Built without an intent; positions 2, 1 and 3 in the bundled lists give the province,
		// city and district asserted below.
		RegionSelectActivity picker = Robolectric.buildActivity(RegionSelectActivity.class).setup().get();
		choose(picker, R.id.province_spinner, 2);
		choose(picker, R.id.city_spinner, 1);
		choose(picker, R.id.county_spinner, 3);
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("{\"province\":\"广东省\",\"city\":\"广州市\",\"district\":\"天河区\",\"status\":1}",
				shadowOf(picker).getResultIntent().getStringExtra("result"));

		RegionSelectActivity cancelled = Robolectric.buildActivity(RegionSelectActivity.class).setup().get();
		cancelled.findViewById(R.id.btn_cancel).performClick();
		// Cancel gives status 0 as the result extra.
		assertEquals("{\"status\":0}", shadowOf(cancelled).getResultIntent().getStringExtra("result"));
	}

	/**
	 * Idles the main looper after each selection so the next spinner's list is filled before it is
	 * chosen from.
	 */
	private static void choose(Activity picker, int spinnerId, int position) {
		((Spinner) picker.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
