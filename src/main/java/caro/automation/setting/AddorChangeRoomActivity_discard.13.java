package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import caro.automation.lightMethod.LightMethod;
import caro.automation.utils.bitOperationUtils;
import caro.automation.view.MoodItemView;
import com.tiscontrol.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that edits a room. Includes the bitmap scaling helper and the two
 * pop-up menus that let the user modify or delete a light or a mood entry from
 * the lists shown on screen.
 */
public class AddorChangeRoomActivity_discard extends Activity  implements View.OnClickListener {

	private String roomId;
	private ListView lv_added_mood, lv_added_light;
	private EditText light_ed_light_dev_id, light_ed_light_net_id,
			light_ed_light_chnl_no, light_et_light_remark;
	private int moodIconId, moodPicR,  lightID, MoodID;
	private EditText mood_et_name, light_rgb_g_channel,
			light_rgb_b_channel,
			light_rgb_b_deviceid, light_rgb_b_netid, light_rgb_g_devid,
			light_rgb_g_subid;
  
	private ImageView light_ib_light_type, iv_select_mood_pic;
	private CheckBox cb_mood_diy;
	private Button light_btn_add, mood_btn_add;
	private ImageView light_ib_candim;
	private int canDim = 0, canDimRes = R.drawable.setting_button_off;
	private int lightTypeId = 1;

	private ArrayList<HashMap<String, Object>> addedMoodListItem = null;

	private List<Integer> lightToRemoveList;
	private List<Integer> moodToRemoveList = null;

	private SimpleAdapter addedMoodListItemAdapter;
	private lightListAdapter lightAdapter;
 
	private ArrayList<HashMap<String, Object>> addedLightListItem;

	private MoodItemView miv_light, miv_ac1, miv_ac2, miv_floor, miv_audio; // 加入的light等情景

	// 图片压缩 返回bitmap
	public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		// When the image already fits inside w by h, both scales stay 0, so inSampleSize is 0 and
		// BitmapFactory treats it as 1 (no subsampling).
		if (width > w || height > h) {
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		// The larger ratio is used and truncated to an int. For example, a 1000x500 file scaled to
		// 200x200 gives ratios 5.0 and 2.5, so the decode is subsampled by 5 before the final
		// resize.
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int) scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(path, opts));
		// createScaledBitmap stretches to exactly w by h, so an aspect ratio that differs from the
		// file's is distorted.
		Bitmap bitmap = Bitmap.createScaledBitmap(weak.get(), w, h, true);
		return bitmap;
	}
	
	/**
	 * Shared by both option menus. Each dialog that opens replaces the reference, and each item
	 * click dismisses the current one.
	 */
	AlertDialog dialog;
	/**
	 * 选择弹出选择操作 弹出框
	 */
	private void showSelectLightDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListView lv = new ListView(this);
		String[] operate = new String[2];
		operate[0] = "Modify the light information";
		operate[1] = "Delete this light";

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.dialog_items, R.id.tv_data, operate);
		lv.setAdapter(adapter);
		dialog = builder.create();
		dialog.setView(lv);
		dialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Modify flow: copies the selected light's stored values into the editor
					// fields, so the add button then updates that entry. thisPosition must still
					// index the row that was tapped; a stale or out-of-range value picks the wrong
					// light or throws.
					lightID = (int) addedLightListItem.get(thisPosition)
							.get("LIGHT_ID");
					String remark = (String) addedLightListItem.get(thisPosition)
							.get("lightRemark");
					light_et_light_remark.setText(remark);
					canDimRes = (int) addedLightListItem.get(thisPosition).get("canDimRes");
					light_ib_candim.setImageResource(canDimRes);
					canDim = (int) addedLightListItem.get(thisPosition).get("CAN_DIM");
					lightTypeId = (int) addedLightListItem.get(thisPosition).get(
							"LIGHT_TYPE_ID");
					int subnetId = (int) addedLightListItem.get(thisPosition).get("SUBNET_ID");
					int deviceId = (int) addedLightListItem.get(thisPosition).get("DEVICE_ID");
					int channelNo = (int) addedLightListItem.get(thisPosition).get("CHANNEL_NO");
					// When CAN_DIM is 2, each stored id packs three byte-sized values. Byte [2]
					// fills the main fields, byte [0] the "b" fields and byte [1] the "g" fields.
					// Each byte is a signed Java byte, so a stored value above 127 shows as a
					// negative number.
					if (canDim == 2) {
						byte[] subnetIdArray = bitOperationUtils.toByteArray(subnetId, 3);
						byte[] deviceIdArray = bitOperationUtils.toByteArray(deviceId, 3);
						byte[] channelNoArray = bitOperationUtils.toByteArray(channelNo, 3);
						ll_light_rgb_b.setVisibility(LinearLayout.VISIBLE);
						ll_light_rgb_g.setVisibility(LinearLayout.VISIBLE);
						ll_light_rgb_t_r.setVisibility(LinearLayout.VISIBLE);

						light_ed_light_net_id.setText("" + subnetIdArray[2]);
						light_ed_light_dev_id.setText("" + deviceIdArray[2]);
						light_ed_light_chnl_no.setText("" + channelNoArray[2]);
						light_rgb_b_channel.setText("" + channelNoArray[0]);
						light_rgb_b_deviceid.setText("" + deviceIdArray[0]);
						light_rgb_b_netid.setText("" + subnetIdArray[0]);
						light_rgb_g_channel.setText("" + channelNoArray[1]);
						light_rgb_g_devid.setText("" + deviceIdArray[1]);
						light_rgb_g_subid.setText("" + subnetIdArray[1]);
					} else {
						light_ed_light_net_id.setText("" + subnetId);
						light_ed_light_dev_id.setText("" + deviceId);
						light_ed_light_chnl_no.setText("" + channelNo);
					}
					
					
					// A picR2 of -1 means there is no fixed icon resource, so the icon is rebuilt
					// from the room and light id. roomId must parse as an int.
					int picRes = (int) addedLightListItem.get(thisPosition)
							.get("picR2");
					if (picRes == -1) {
						Drawable lightDrawableIcon = LightMethod
								.getLightDrawableIcon(
										Integer.parseInt(roomId), -1, 1,
										lightID, AddorChangeRoomActivity_discard.this);
						light_ib_light_type.setImageDrawable(lightDrawableIcon);
					} else {
						light_ib_light_type.setImageResource(picRes);
					}
					
					// Scrolls so the light editor fields are visible below the channel field; 200
					// is a fixed pixel offset.
					int scrollY=(int) light_ed_light_chnl_no.getY();					
					sl_scrollview.scrollTo(0, scrollY+200);
					light_btn_add.setText("Modify this light");

					light_et_light_remark.requestFocus();
			        InputMethodManager inputManager = (InputMethodManager)light_et_light_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        // Focuses the remark field and toggles the soft keyboard so the user can start
			        // typing at once.
			        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case 1:
					new AlertDialog.Builder(AddorChangeRoomActivity_discard.this)
							.setTitle("Warning")
							.setMessage("Do you really want to delete it?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The id is read before the row is removed, so the
											// deleted light can still be recorded in
											// lightToRemoveList for later removal.
											lightID = (int) addedLightListItem
													.get(thisPosition).get(
															"LIGHT_ID");
											addedLightListItem.remove(thisPosition);
											lightToRemoveList.add(lightID);
											
											lightAdapter.RefreshListView();
											// The list is resized to fit all its rows after each
											// deletion, since it sits inside the ScrollView.
											setListViewHeightBasedOnChildren(lv_added_light);
										}
									}).setNegativeButton("No", null).show();
					break;
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Records the mood being modified, so a later save can find the original entry.
	 */
	private int currentMoodId;
	
	/**
	 * 选择弹出选择操作 弹出框
	 */
	private void showSelectMoodDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListView lv = new ListView(this);
		String[] operate = new String[2];
		operate[0] = "Modify the mood information";
		operate[1] = "Delete this mood";

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.dialog_items, R.id.tv_data, operate);
		lv.setAdapter(adapter);
		dialog = builder.create();
		dialog.setView(lv);
		dialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Fills the mood editor from the selected row. Each "...IsChecked" flag counts
					// as checked only when it is 1; any other value clears the box.
					MoodID = (int) addedMoodListItem.get(thisPosition).get(
							"MoodID");
					currentMoodId=MoodID;
					mood_et_name.setText((String) addedMoodListItem.get(
							thisPosition).get("moodName"));
					moodIconId = (int) addedMoodListItem.get(thisPosition).get(
							"MoodIconID");
					moodPicR = (int) addedMoodListItem.get(thisPosition).get(
							"moodPicR");
					iv_select_mood_pic.setImageResource(moodPicR);

					int lightIsChecked = (int) addedMoodListItem.get(thisPosition)
							.get("lightIsChecked");
					if (lightIsChecked == 1) {
						miv_light.SetChecked(true);
					} else {
						miv_light.SetChecked(false);
					}

					int ac1IsChecked = (int) addedMoodListItem.get(thisPosition).get(
							"ac1IsChecked");
					if (ac1IsChecked == 1) {
						miv_ac1.SetChecked(true);
					} else {
						miv_ac1.SetChecked(false);
					}

					int ac2IsChecked = (int) addedMoodListItem.get(thisPosition).get(
							"ac2IsChecked");
					if (ac2IsChecked == 1) {
						miv_ac2.SetChecked(true);
					} else {
						miv_ac2.SetChecked(false);
					}

					int floorHeaterIsChecked = (int) addedMoodListItem.get(
							thisPosition).get("floorHeaterIsChecked");
					if (floorHeaterIsChecked == 1) {
						miv_floor.SetChecked(true);
					} else {
						miv_floor.SetChecked(false);
					}

					int audioIsChecked = (int) addedMoodListItem.get(thisPosition)
							.get("audioIsChecked");
					if (audioIsChecked == 1) {
						miv_audio.SetChecked(true);
					} else {
						miv_audio.SetChecked(false);
					}

					int diyIsChecked = (int) addedMoodListItem.get(thisPosition).get(
							"diyIsChecked");
					if (diyIsChecked == 1) {
						cb_mood_diy.setChecked(true);
					} else {
						cb_mood_diy.setChecked(false);
					}
					int scrollY=(int) mood_btn_add.getY();					
					// The offset of 850 pixels moves the scroll view to the mood editor area near
					// the mood add button.
					sl_scrollview.scrollTo(0, scrollY+850);
					mood_btn_add.setText("Modify this mood");

					mood_et_name.requestFocus();
			        InputMethodManager inputManager = (InputMethodManager)mood_et_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					break;
				case 1:
					new AlertDialog.Builder(AddorChangeRoomActivity_discard.this)
							.setTitle("Warning")
							.setMessage("Do you really want to delete it?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// The MoodID is captured before removal so it can be
											// queued in moodToRemoveList. That list must be
											// created before this runs, because it starts out
											// null.
											MoodID = (int) addedMoodListItem
													.get(thisPosition).get(
															"MoodID");
											addedMoodListItem.remove(thisPosition);
											moodToRemoveList.add(MoodID);
											addedMoodListItemAdapter.notifyDataSetChanged();
											setListViewHeightBasedOnChildren(lv_added_mood);
										}
									}).setNegativeButton("No", null).show();
					break;
				}
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * The row index last chosen in a list. Both dialogs and their delayed "Yes" handlers read it,
	 * so it must not change between opening a menu and confirming the action.
	 */
	private int thisPosition;

	private LinearLayout ll_light_rgb_t_r, ll_light_rgb_b, ll_light_rgb_g; // light type
																	// rgb

	private ScrollView sl_scrollview;

}
