/*
 * Robolectric test of the mood's custom command editor. Each page holds one command. A type chosen
 * in a spinner shows its own fields, Next and Before move between pages, and Save returns the
 * list. settle lays out the window and runs posted work twice, since selecting a spinner item can
 * show rows that then need layout. Save stores the commands in the static pblvariables.hlistDiy
 * under the MoodID as text.
 */
package caro.automation.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import caro.automation.TestSupport;
import caro.automation.entity.DiyCommandInfo;
import caro.automation.publicunit.pblvariables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom command editor: one page per command, each type with its own fields; Save returns the list. */
@RunWith(RobolectricTestRunner.class)
public class DiyCommandTest {

	private static void settle(Activity a) {
		// The first pass lays out and runs the selection callbacks. The second lays out any rows
		// those callbacks showed and runs their work.
		TestSupport.texts(a.getWindow().getDecorView());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		TestSupport.texts(a.getWindow().getDecorView());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	private static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		settle(a);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void pagesOfSeveralTypesComeBackAsTheMoodsCommandList() {
		// A fresh map, so the list under "3" holds only this run's commands.
		pblvariables.hlistDiy = new HashMap<>();
		Intent start = new Intent(TestSupport.app(), DiyCommandOfMoodActivity.class)
				.putExtra("MoodID", 3).putExtra("MaxmoodID", 2).putExtra("RoomID", 1);
		Activity a = Robolectric.buildActivity(DiyCommandOfMoodActivity.class, start).setup().get();
		settle(a);
		// Save on the empty first page asks for the IDs and stays
		a.findViewById(R.id.btn_save).performClick();
		// Save on a page without IDs leaves the activity open, and nothing is stored.
		assertFalse(a.isFinishing());

		// page 1: single channel, with the extra row for the running time
		select(a, R.id.type_spinner, 4);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_mood_params3).getVisibility());
		type(a, R.id.et_subnetid, "1");
		type(a, R.id.et_deviceid, "2");
		type(a, R.id.et_mood_params_001, "3");
		type(a, R.id.et_mood_params_002, "80");
		type(a, R.id.et_mood_params_3_2, "5");
		a.findViewById(R.id.btn_next).performClick();
		settle(a);
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_command_id)).getText().toString());
		// Next starts page 2. The command ID goes up by one and the fields are cleared.
		assertEquals("", ((EditText) a.findViewById(R.id.et_subnetid)).getText().toString());

		// page 2: universal switch, on/off from the second spinner
		select(a, R.id.type_spinner, 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.params2_spinner).getVisibility());
		type(a, R.id.et_subnetid, "1");
		type(a, R.id.et_deviceid, "4");
		type(a, R.id.et_mood_params_001, "7");
		// Position 1 of the second spinner is saved as params2 1, as in "2 4 3 7 1".
		select(a, R.id.params2_spinner, 1);
		a.findViewById(R.id.btn_next).performClick();
		settle(a);

		// page 3: panel control, cooling set point from the temperature list (position 10 = 25)
		select(a, R.id.type_spinner, 7);
		select(a, R.id.params1_spinner, 4);
		type(a, R.id.et_subnetid, "1");
		type(a, R.id.et_deviceid, "9");
		// params1 position 4 is saved as 4, and params2 position 10 as 25, giving "3 9 7 4 25".
		select(a, R.id.params2_spinner, 10);

		// going back keeps page 3 and shows page 2 again
		a.findViewById(R.id.btn_before).performClick();
		settle(a);
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_command_id)).getText().toString());
		assertEquals("4", ((EditText) a.findViewById(R.id.et_deviceid)).getText().toString());
		assertEquals(3, ((Spinner) a.findViewById(R.id.type_spinner)).getSelectedItemPosition());

		a.findViewById(R.id.btn_save).performClick();
		// Save finishes with result code 12, once all three pages are stored.
		assertEquals(12, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		List<DiyCommandInfo> list = pblvariables.hlistDiy.get("3");
		assertEquals(3, list.size());
		assertEquals("[1 2 4 3 80 5, 2 4 3 7 1, 3 9 7 4 25]", describe(list));
	}

	/**
	 * Joins each command's ID, device, type and two parameters with spaces. params4 is added only
	 * for type "4".
	 */
	private static String describe(List<DiyCommandInfo> list) {
		List<String> out = new ArrayList<String>();
		for (DiyCommandInfo d : list) {
			String s = d.getCommandId() + " " + d.getDeviceId() + " " + d.getCommandTypeId() + " " + d.getParams1() + " " + d.getParams2();
			if ("4".equals(d.getCommandTypeId())) {
				s += " " + d.getParams4();
			}
			out.add(s);
		}
		return out.toString();
	}
}
