package caro.automation.setting;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import caro.automation.view.SettingTVFavItemView;
import caro.automation.view.SettingTVorDVDItemView;
import com.tiscontrol.R;

/**
 * Settings screen for the TV, DVD and favourite-channel key panels. It binds the layout views to
 * fields and routes header clicks through this activity.
 */
public class AddorChangeRoomActivity_discard extends Activity implements OnClickListener {

		private LinearLayout ll_tv_tv;
		private LinearLayout ll_tv_dvd;
		private LinearLayout ll_tv_fav;
		private LinearLayout ll_tv_tv_params;
		private LinearLayout ll_tv_dvd_params;
		private LinearLayout ll_tv_fav_params;
		
		/**
		 * Becomes true only at the end of initTVDVDFAV, once every view below is bound. It stays
		 * false if setup never ran or stopped part way.
		 */
		private boolean isInitTVDVDFAVFlag;
		
		
		private SettingTVorDVDItemView diy_tv_switch;
		private SettingTVorDVDItemView diy_tv_mute;
		private SettingTVorDVDItemView diy_tv_left;
		private SettingTVorDVDItemView diy_tv_right;
		private SettingTVorDVDItemView diy_tv_ok;
		private SettingTVorDVDItemView diy_tv_up;
		private SettingTVorDVDItemView diy_tv_down;
		private SettingTVorDVDItemView diy_tv_return;
		private SettingTVorDVDItemView diy_tv_volume_plus;
		private SettingTVorDVDItemView diy_tv_volume_less;
		private SettingTVorDVDItemView diy_tv_sat;
		private SettingTVorDVDItemView diy_tv_select_music;
		private SettingTVorDVDItemView diy_tv_select_tv;
		private SettingTVorDVDItemView diy_tv_no_0;
		private SettingTVorDVDItemView diy_tv_no_1;
		private SettingTVorDVDItemView diy_tv_no_2;
		private SettingTVorDVDItemView diy_tv_no_3;
		private SettingTVorDVDItemView diy_tv_no_4;
		private SettingTVorDVDItemView diy_tv_no_5;
		private SettingTVorDVDItemView diy_tv_no_6;
		private SettingTVorDVDItemView diy_tv_no_7;
		private SettingTVorDVDItemView diy_tv_no_8;
		private SettingTVorDVDItemView diy_tv_no_9;
		private SettingTVorDVDItemView diy_tv_no_i;
		private SettingTVorDVDItemView diy_tv_no_epg;
		
	
		
		private SettingTVorDVDItemView diy_dvd_fastback;
		private SettingTVorDVDItemView diy_dvd_play_pause;
		private SettingTVorDVDItemView diy_dvd_fastforword;
		private SettingTVorDVDItemView diy_dvd_pre;
		private SettingTVorDVDItemView diy_dvd_stop;
		private SettingTVorDVDItemView diy_dvd_next;
		private SettingTVorDVDItemView diy_dvd_menu;
		private SettingTVorDVDItemView diy_dvd_exit;
		
		
		private SettingTVFavItemView diy_fav_no_1;
		private SettingTVFavItemView diy_fav_no_2;
		private SettingTVFavItemView diy_fav_no_3;
		private SettingTVFavItemView diy_fav_no_4;
		private SettingTVFavItemView diy_fav_no_5;
		private SettingTVFavItemView diy_fav_no_6;
		private SettingTVFavItemView diy_fav_no_7;
		private SettingTVFavItemView diy_fav_no_8;
		private SettingTVFavItemView diy_fav_no_9;
		private SettingTVFavItemView diy_fav_no_10;
		private SettingTVFavItemView diy_fav_no_11;
		private SettingTVFavItemView diy_fav_no_12;
		private SettingTVFavItemView diy_fav_no_13;
		private SettingTVFavItemView diy_fav_no_14;
		private SettingTVFavItemView diy_fav_no_15;
		
		/**
		 * Looks up and wires every TV, DVD and favourite-channel control in one pass. It must run
		 * only after a content view holding all these ids is set, because findViewById returns
		 * null for an id not in the current layout, and the first SetImage on such a view throws a
		 * NullPointerException.
		 */
		private void initTVDVDFAV() {
			ll_tv_tv = (LinearLayout) findViewById(R.id.ll_tv_tv);
			ll_tv_tv_params = (LinearLayout) findViewById(R.id.ll_tv_tv_params);
			
			ll_tv_dvd = (LinearLayout) findViewById(R.id.ll_tv_dvd);
			ll_tv_dvd_params = (LinearLayout) findViewById(R.id.ll_tv_dvd_params);
			
			ll_tv_fav = (LinearLayout) findViewById(R.id.ll_tv_fav);
			ll_tv_fav_params = (LinearLayout) findViewById(R.id.ll_tv_fav_params);
			
			// Only the three header rows take this activity as their click handler, so one onClick
			// serves all three and must tell them apart by the clicked view. The matching params
			// layouts get no listener here.
			ll_tv_tv.setOnClickListener(this);
			ll_tv_dvd.setOnClickListener(this);
			ll_tv_fav.setOnClickListener(this);
			
			// These lookups must come before the SetImage calls below. Each field keeps the view
			// returned for its id, so the id names and field names must stay in step.
			diy_tv_switch = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_switch);
			diy_tv_mute = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_mute);
			diy_tv_left = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_left);
			diy_tv_right = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_right);
			diy_tv_ok = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_ok);
			diy_tv_up = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_up);
			diy_tv_down = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_down);
			diy_tv_return = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_return);
			diy_tv_volume_plus = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_volume_plus);
			diy_tv_volume_less = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_volume_less);
			diy_tv_sat = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_sat);
			diy_tv_select_music = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_select_music);
			diy_tv_select_tv = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_select_tv);
			diy_tv_no_0 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_0);
			diy_tv_no_1 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_1);
			diy_tv_no_2 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_2);
			diy_tv_no_3 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_3);
			diy_tv_no_4 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_4);
			diy_tv_no_5 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_5);
			diy_tv_no_6 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_6);
			diy_tv_no_7 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_7);
			diy_tv_no_8 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_8);
			diy_tv_no_9 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_9);
			diy_tv_no_i = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_i);
			diy_tv_no_epg = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_epg);
			
			
			
			// SetImage is a method of the custom item view, not the standard ImageView setter.
			// Each TV key gets its own drawable resource.
			diy_tv_switch.SetImage(R.drawable.ib_tv_power_selector);
			diy_tv_mute.SetImage(R.drawable.selector_tv_mute);
			diy_tv_left.SetImage(R.drawable.ib_tv_prev_selector);
			diy_tv_right.SetImage(R.drawable.ib_tv_next_selector);
			diy_tv_ok.SetImage(R.drawable.ib_tv_ok_selector);
			diy_tv_up.SetImage(R.drawable.ib_tv_up_selector);
			diy_tv_down.SetImage(R.drawable.ib_tv_down_selector);
			diy_tv_return.SetImage(R.drawable.selector_tv_return);
			diy_tv_volume_plus.SetImage(R.drawable.selector_tv_btn_volumepuls);
			diy_tv_volume_less.SetImage(R.drawable.selector_tv_btn_volumeless);
			diy_tv_sat.SetImage(R.drawable.selector_tv_sat);
			diy_tv_select_music.SetImage(R.drawable.selector_tv_btn_music_icon);
			diy_tv_select_tv.SetImage(R.drawable.selector_tv_btn_tv_icon);
			
			// The numeric keypad runs from 0 to 9, followed by the info and EPG keys. Each key
			// keeps the drawable matching its field name.
			diy_tv_no_0.SetImage(R.drawable.selector_tv_num_0);
			diy_tv_no_1.SetImage(R.drawable.selector_tv_num_1);
			diy_tv_no_2.SetImage(R.drawable.selector_tv_num_2);
			diy_tv_no_3.SetImage(R.drawable.selector_tv_num_3);
			diy_tv_no_4.SetImage(R.drawable.selector_tv_num_4);
			diy_tv_no_5.SetImage(R.drawable.selector_tv_num_5);
			diy_tv_no_6.SetImage(R.drawable.selector_tv_num_6);
			diy_tv_no_7.SetImage(R.drawable.selector_tv_num_7);
			diy_tv_no_8.SetImage(R.drawable.selector_tv_num_8);
			diy_tv_no_9.SetImage(R.drawable.selector_tv_num_9);
			diy_tv_no_i.SetImage(R.drawable.selector_tv_num_info);
			diy_tv_no_epg.SetImage(R.drawable.selector_tv_num_epg);
			
			// DVD transport keys are looked up as a separate group from the TV keys but use the
			// same item view type. They have to exist in the same layout as the TV keys.
			diy_dvd_fastback = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_fastback);
			diy_dvd_play_pause = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_play_pause);
			diy_dvd_fastforword = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_fastforword);
			diy_dvd_pre = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_pre);
			diy_dvd_stop = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_stop);
			diy_dvd_next = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_next);
			diy_dvd_menu = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_menu);
			diy_dvd_exit = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_exit);
			
			// Each DVD key gets its own transport icon. Keeping the lookups and image calls in the
			// same order makes a missing pair easy to spot.
			diy_dvd_fastback.SetImage(R.drawable.selector_tv_dvd_fastback);
			diy_dvd_play_pause.SetImage(R.drawable.selector_tv_dvd_play_pause);
			diy_dvd_fastforword.SetImage(R.drawable.selector_tv_dvd_fastforword);
			diy_dvd_pre.SetImage(R.drawable.selector_tv_dvd_pre);
			diy_dvd_stop.SetImage(R.drawable.selector_tv_dvd_stop);
			diy_dvd_next.SetImage(R.drawable.selector_tv_dvd_next);
			diy_dvd_menu.SetImage(R.drawable.selector_tv_dvd_menu);
			diy_dvd_exit.SetImage(R.drawable.selector_tv_dvd_exit);
			
			// The fifteen favourite slots use SettingTVFavItemView, not the TV or DVD item type. A
			// cast fails if the layout declares a different view class under one of these ids.
			diy_fav_no_1 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_1);
			diy_fav_no_2 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_2);
			diy_fav_no_3 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_3);
			diy_fav_no_4 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_4);
			diy_fav_no_5 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_5);
			diy_fav_no_6 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_6);
			diy_fav_no_7 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_7);
			diy_fav_no_8 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_8);
			diy_fav_no_9 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_9);
			diy_fav_no_10 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_10);
			diy_fav_no_11 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_11);
			diy_fav_no_12 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_12);
			diy_fav_no_13 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_13);
			diy_fav_no_14 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_14);
			diy_fav_no_15 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_15);
			
			
			// Favourite slots get fixed channel logos here, independent of any saved choice.
			// Changing the drawable for a slot only changes its picture, not the number passed to
			// showTvFavSelectDialog.
			diy_fav_no_1.SetImage(R.drawable.tv_cctv);
			diy_fav_no_2.SetImage(R.drawable.tv_tv5);
			diy_fav_no_3.SetImage(R.drawable.tv_z);
			diy_fav_no_4.SetImage(R.drawable.tv_tve);
			diy_fav_no_5.SetImage(R.drawable.tv_ow);
			diy_fav_no_6.SetImage(R.drawable.tv_uu);
			diy_fav_no_7.SetImage(R.drawable.tv_coeo);
			diy_fav_no_8.SetImage(R.drawable.tv_rai);
			diy_fav_no_9.SetImage(R.drawable.tv_press);
			diy_fav_no_10.SetImage(R.drawable.tv_nhk);
			diy_fav_no_11.SetImage(R.drawable.tv_mtv);
			diy_fav_no_12.SetImage(R.drawable.tv_national);
			diy_fav_no_13.SetImage(R.drawable.tv_espn);
			diy_fav_no_14.SetImage(R.drawable.tv_discovery);
			diy_fav_no_15.SetImage(R.drawable.tv_au);
			
			// Each favourite slot passes its own fixed number, 1 to 15, matching the digit in its
			// field and view id. Slot and number must stay paired: pasting a listener and
			// forgetting to change the number makes two slots open the same entry.
			diy_fav_no_1.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(1);
				}
			});
			diy_fav_no_2.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(2);
				}
			});
			diy_fav_no_3.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(3);
				}
			});
			diy_fav_no_4.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(4);
				}
			});
			diy_fav_no_5.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(5);
				}
			});
			diy_fav_no_6.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(6);
				}
			});
			diy_fav_no_7.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(7);
				}
			});
			
			diy_fav_no_8.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(8);
				}
			});
			
			diy_fav_no_9.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(9);
				}
			});
			
			diy_fav_no_10.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(10);
				}
			});
			diy_fav_no_11.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(11);
				}
			});
			diy_fav_no_12.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(12);
				}
			});
			diy_fav_no_13.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(13);
				}
			});
			diy_fav_no_14.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(14);
				}
			});
			
			diy_fav_no_15.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(15);
				}
			});
			
			
			// Set only as the last step, so it turns true only when every lookup, image and
			// listener above finished. If any step throws, the flag stays false.
			isInitTVDVDFAVFlag = true;
			
		}
}
