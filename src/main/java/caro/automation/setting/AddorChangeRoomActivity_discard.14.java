package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import caro.automation.entity.CurtainInfo;
import caro.automation.entity.TVInfo;
import caro.automation.entity.TvFavInfo;
import caro.automation.lightMethod.LightMethod;
import caro.automation.view.SettingTVFavItemView;
import caro.automation.view.SettingTVorDVDItemView;
import com.tiscontrol.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener {

	private String roomId;
	private TextView tv_switch_or_channel, tv_curtain_type;
	private EditText et_curtain_devid, et_curtain_subid;
	private EditText et_curtain_remark;
	private EditText et_curtain_switch_no, et_curtain_switch_no2;
	private ImageView ib_curtain_type;
	private ToggleButton tb_curtain_change_command;
	private Button btn_curtain_add;
	private LinearLayout ll_curtain_switch_no2;
	private ScrollView sl_scrollview;
	private ListView lv_added_curtain;
	private ArrayList<CurtainInfo> curtainInfos;
	private int curtainType = 1;
	
	private ArrayList<HashMap<String, Object>> addedLightListItem;
	private SimpleAdapter curtainAdapter;
	private ArrayList<HashMap<String, Object>> curtainListItem = null;
	AlertDialog dialog;
	private List<Integer>  diyPicFavList = new ArrayList<Integer>();

	/**
	 * Shows a two-item chooser for the curtain at whichCurtain, an index into both curtainInfos
	 * and curtainListItem, to either load it into the edit form or delete it.
	 */
	private void showSelectCurtainDialog(final int whichCurtain) {
		AlertDialog.Builder stopDialog = new AlertDialog.Builder(this);
		ListView list = new ListView(this);
		String[] buttonNames = new String[]{"Modify the curtain information","Delete this curtain"};

		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.dialog_items,R.id.tv_data, buttonNames);
		list.setAdapter(adapter);

		dialog = stopDialog.create();
		dialog.setView(list);
		dialog.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {
				case 0:
					//modify curtain
					et_curtain_remark.setText(curtainInfos.get(whichCurtain).getRemark());
					et_curtain_devid.setText(curtainInfos.get(whichCurtain).getDeviceId()+"");
					et_curtain_subid.setText(curtainInfos.get(whichCurtain).getSubnetId()+"");
					et_curtain_switch_no.setText(curtainInfos.get(whichCurtain).getSwitchNo1()+"");
					// Only a reverse-control value of exactly 1 checks the toggle; any other value
					// unchecks it.
					if(curtainInfos.get(whichCurtain).getReverseControl() == 1) {
						tb_curtain_change_command.setChecked(true);
					} else {
						tb_curtain_change_command.setChecked(false);
					}

					// The second switch row is hidden first so types 1 and 2, which never show it,
					// do not keep it visible from an earlier edit.
					ll_curtain_switch_no2.setVisibility(View.GONE);
					// Type codes: 1 and 2 use one channel number, 3 and 4 also fill and show the
					// second switch number. Any other value leaves the type, icon and labels as
					// they were.
					switch (curtainInfos.get(whichCurtain).getType()) {
					case 1:
						ib_curtain_type.setImageResource(R.drawable.curtain_switch_open);
						tv_curtain_type.setText("Curtain switch");
						curtainType = 1;
						// For type 1 the channel number field is shown but cannot be edited.
						et_curtain_switch_no.setEnabled(false);
						tv_switch_or_channel.setText("Channel NO");
						break;
					case 2:
						ib_curtain_type.setImageResource(R.drawable.curtain_single_channel_nine);
						curtainType = 2;
						et_curtain_switch_no.setEnabled(true);
						ll_curtain_switch_no2.setVisibility(View.GONE);
						tv_switch_or_channel.setText("Channel NO");
						tv_curtain_type.setText("Single channel A");
						break;
					case 3:
						ib_curtain_type.setImageResource(R.drawable.curtain_university_switch_open);
						curtainType = 3;
						et_curtain_switch_no.setEnabled(true);
						ll_curtain_switch_no2.setVisibility(View.VISIBLE);
						et_curtain_switch_no2.setText(curtainInfos.get(whichCurtain).getSwitchNo2()+"");
						tv_curtain_type.setText("University switch");
						tv_switch_or_channel.setText("Open");
						break;
					case 4:
						ib_curtain_type.setImageResource(R.drawable.curtain_switch_open);
						curtainType = 4;
						et_curtain_switch_no.setEnabled(true);
						ll_curtain_switch_no2.setVisibility(View.VISIBLE);
						et_curtain_switch_no2.setText(curtainInfos.get(whichCurtain).getSwitchNo2()+"");
						tv_curtain_type.setText("Single channel B");
						tv_switch_or_channel.setText("Open");
						break;
					}
					// The remark field's Y is read after the form is filled so the scroll lands
					// near it; the extra 850 pixels is a fixed offset, not derived from layout.
					int y = (int) (et_curtain_remark.getY());
					sl_scrollview.scrollTo(0, y+850);
					btn_curtain_add.setText("Modify this curtain");
					et_curtain_remark.requestFocus();
					InputMethodManager imm = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard so the user can type into the focused remark field
					// straight away.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case 1:
					//delete this curtain
					new AlertDialog.Builder(AddorChangeRoomActivity_discard.this).setTitle("Warning").setMessage("Do you really want to delete it?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Both lists are removed at the same index so row N of the list view
							// keeps matching curtainInfos entry N; removing from only one would
							// desynchronise later edits and deletes.
							curtainInfos.remove(whichCurtain);
							curtainListItem.remove(whichCurtain);
							curtainAdapter.notifyDataSetChanged();
							// The list is resized after the data change so the list view, nested
							// in the scroll view, shows every remaining row.
							setListViewHeightBasedOnChildren(lv_added_curtain);
						}
					}).setNegativeButton("No", null).show();
					break;
				}
				// The chooser is dismissed for both options; the delete confirmation is a separate
				// dialog, so it stays open until the user answers it.
				dialog.dismiss();
			}

		});
	}
	@Override
	public void onBackPressed() {
		gobackMethod();
	}

	/**
	 * Builds a TVInfo from the item view's text fields, or returns null when any of subnet,
	 * device, channel or command is empty. Non-numeric text makes Integer.parseInt throw.
	 */
	private TVInfo getTvInfo(SettingTVorDVDItemView tvView, String tvName) {
		String subnetId = tvView.GetTextSubnetId();
		String deviceId = tvView.GetTextDeviceId();
		String devChannelNo = tvView.GetTextchannelNo();
		String command = tvView.GetTextOnOff();
		if(!subnetId.isEmpty() && !deviceId.isEmpty() && !devChannelNo.isEmpty() && !command.isEmpty() ) {
			TVInfo addTVInfo = new TVInfo(tvName, Integer.parseInt(subnetId),Integer.parseInt(deviceId),Integer.parseInt(devChannelNo),Integer.parseInt(command),0);
			return addTVInfo;
		} else {
			return null;
		}
	}

	/**
	 * Builds a TvFavInfo only when subnet and device are filled in. favIndex must be one of the
	 * strings "1" to "15"; any other value returns null. The matching number is passed as the
	 * button number, so "7" gives btnNo 7.
	 */
	private TvFavInfo getTvFavInfo(SettingTVFavItemView tvView, String favIndex) {
		String subnetId = tvView.GetTextSubnetId();
		String deviceId = tvView.GetTextDeviceId();
		String devChannelNo1 = tvView.GetTextchannelNo1();
		String command1 = tvView.GetTextOnOff1();
		String devChannelNo2 = tvView.GetTextchannelNo2();
		String command2 = tvView.GetTextOnOff2();
		String devChannelNo3 = tvView.GetTextchannelNo3();
		String command3 = tvView.GetTextOnOff3();
		String devChannelNo4 = tvView.GetTextchannelNo4();
		String command4 = tvView.GetTextOnOff4();
		String devChannelNo5 = tvView.GetTextchannelNo5();
		String command5 = tvView.GetTextOnOff5();
		if(!subnetId.isEmpty() && !deviceId.isEmpty()) {
			if(favIndex.equals("1")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,1);
			} else 	if(favIndex.equals("2")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,2);
			} else 	if(favIndex.equals("3")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,3);
			} else 	if(favIndex.equals("4")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,4);
			} else 	if(favIndex.equals("5")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,5);
			} else 	if(favIndex.equals("6")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,6);
			} else 	if(favIndex.equals("7")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,7);
			} else 	if(favIndex.equals("8")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,8);
			} else 	if(favIndex.equals("9")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,9);
			} else 	if(favIndex.equals("10")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,10);
			} else 	if(favIndex.equals("11")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,11);
			} else 	if(favIndex.equals("12")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,12);
			} else 	if(favIndex.equals("13")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,13);
			} else 	if(favIndex.equals("14")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,14);
			} else 	if(favIndex.equals("15")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,15);
			}
		}
		return null;
	}

	/**
	 * Each channel and command pair becomes 0 and 0 unless both of its fields are filled; if only
	 * one of them is filled, both are still 0.
	 */
	private TvFavInfo returnTvFavInfoMethod(String favIndex, String subnetId,
			String deviceId, String devChannelNo1, String command1,
			String devChannelNo2, String command2, 
			String devChannelNo3, String command3,
			String devChannelNo4, String command4,
			String devChannelNo5, String command5, int btnNo){
		int devChannelNum1 = 0;
		int command1Num = 0;
		if(!devChannelNo1.isEmpty() && !command1.isEmpty() ) {
			devChannelNum1 = Integer.parseInt(devChannelNo1);
			command1Num = Integer.parseInt(command1);
		}
		int devChannelNum2 = 0;
		int command2Num = 0;
		if(!devChannelNo2.isEmpty() && !command2.isEmpty() ) {
			devChannelNum2 = Integer.parseInt(devChannelNo2);
			command2Num = Integer.parseInt(command2);
		}
		int devChannelNum3 = 0;
		int command3Num = 0;
		if(!devChannelNo3.isEmpty() && !command3.isEmpty() ) {
			devChannelNum3 = Integer.parseInt(devChannelNo3);
			command3Num = Integer.parseInt(command3);
		}
		int devChannelNum4 = 0;
		int command4Num = 0;
		if(!devChannelNo4.isEmpty() && !command4.isEmpty() ) {
			devChannelNum4 = Integer.parseInt(devChannelNo4);
			command4Num = Integer.parseInt(command4);
		}
		int devChannelNum5 = 0;
		int command5Num = 0;
		if(!devChannelNo5.isEmpty() && !command5.isEmpty() ) {
			devChannelNum5 = Integer.parseInt(devChannelNo5);
			command5Num = Integer.parseInt(command5);
		}
		// The last TvFavInfo argument is 1 when btnNo is in diyPicFavList and 0 otherwise.
		if(diyPicFavList.contains(btnNo)) {
			return new TvFavInfo(favIndex, Integer.parseInt(subnetId), Integer.parseInt(deviceId), devChannelNum1, command1Num, devChannelNum2, command2Num, devChannelNum3, command3Num, devChannelNum4, command4Num, devChannelNum5, command5Num,1);
		} else {
			return new TvFavInfo(favIndex, Integer.parseInt(subnetId), Integer.parseInt(deviceId), devChannelNum1, command1Num, devChannelNum2, command2Num, devChannelNum3, command3Num, devChannelNum4, command4Num, devChannelNum5, command5Num, 0);
		}
	}

	/**
	 * Adapter over addedLightListItem that shows one row per light, with icon, remark and type
	 * image.
	 */
	private class lightListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public void RefreshListView()
		{
			// Errors from the refresh are shown to the user as a long toast and also logged.
			try
			{
				notifyDataSetChanged();
			}
			catch(Exception e)
			{
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				e.printStackTrace();          
			}
		}

		public lightListAdapter(Context _context) {
			try {
				mInflater = LayoutInflater.from(_context);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reports 0 rows when the list is missing or reading it throws.
		 */
		public int getCount() {
			int count=0;
			try {			
				count = addedLightListItem.size();			
			} catch (Exception e) {
				e.printStackTrace();
			
			}
			return count;
		}

		/**
		 * Returns the position rather than the row map; callers must look the row up in
		 * addedLightListItem themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// Recycled rows reuse the holder stored in their tag, so the findViewById lookups
				// run only when a row is first inflated.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(R.layout.items_added_light, null);
					holder = new ViewHolder();
					holder.holderLightIcon = (ImageView) convertView.findViewById(R.id.iv_light_icon);
					holder.holderTextRemark = (TextView) convertView.findViewById(R.id.tv_light_remark);
					holder.holderLightType = (ImageView)convertView.findViewById(R.id.iv_light_type);
					convertView.setTag(holder);
				}

				String lightRemark = (String)addedLightListItem.get(position).get("lightRemark");
				int lightPic = (Integer)addedLightListItem.get(position).get("picR2");
				int lightType = (Integer)addedLightListItem.get(position).get("canDimRes");
				int lightId = (Integer)addedLightListItem.get(position).get("LIGHT_ID");
				// A LIGHT_TYPE_ID of -1 takes the icon from LightMethod using the room id and
				// light id; every other type uses the stored picR2 resource. roomId must parse as
				// an integer here.
				if((Integer)addedLightListItem.get(position).get("LIGHT_TYPE_ID") == -1) {
					int channelNoInt = (Integer)addedLightListItem.get(position).get("CHANNEL_NO");
					int deviceIdInt = (Integer)addedLightListItem.get(position).get("DEVICE_ID");
					int subnetIdInt = (Integer)addedLightListItem.get(position).get("SUBNET_ID");
					Drawable de=LightMethod.getLightDrawableIcon(Integer
							.parseInt(roomId), -1, 1, lightId, AddorChangeRoomActivity_discard.this);
				holder.holderLightIcon.setImageDrawable(de);
				} else {
					holder.holderLightIcon.setImageResource(lightPic); 
				}
				holder.holderTextRemark.setText(lightRemark); 
				holder.holderLightType.setImageResource(lightType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		class ViewHolder {
			ImageView holderLightIcon; 
			TextView holderTextRemark;
			ImageView holderLightType;
		}
	};
}
