/*
 * Builds a stream address for the room chosen in the application and plays it. onCreate looks up
 * IpAdress and RtspPort in tb_carema, shows either the address or a notice, and gives the
 * VideoView the URI. onResume starts playback and onPause pauses it.
 */
package caro.automation.room.ipCarema;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.tiscontrol.R;

import caro.automation.MyApplication;
import caro.automation.room.BaseActivity;

/**
 * IP camera tab of a room: plays the room's camera stream, rtsp://IpAdress:RtspPort from the
 * tb_carema row that the room settings screen saves. Without a row it says so.
 */
public class IpCaremaActivity extends BaseActivity {

	private VideoView vv_carema;
	private TextView tv_carema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ip_carema);
		vv_carema = (VideoView) findViewById(R.id.vv_carema);
		tv_carema = (TextView) findViewById(R.id.tv_carema);

		int roomId = ((MyApplication) getApplicationContext()).GetRoomID();
		String url = null;
		// getDB is inherited. A null database skips the lookup and falls through to the notice.
		SQLiteDatabase db = getDB();
		if (db != null) {
			// Same table definition as the room settings screen, which creates it on first use.
			db.execSQL("create table if not exists tb_carema"
					+ "(RoomID INT not null primary key, " +
					"IpAdress varchar(20) not null, " +
					"RtspPort INT not null," +
					"DoorSubetID INT," +
					"DoorDeviceID INT," +
					"DoorChannelNO INT)");
			Cursor cursor = db.query("tb_carema", new String[] { "IpAdress", "RtspPort" }, "RoomID = ?",
					new String[] { roomId + "" }, null, null, null);
			if (cursor.moveToFirst()) {
				url = "rtsp://" + cursor.getString(0) + ":" + cursor.getInt(1);
			}
			cursor.close();
		}
		if (url == null) {
			tv_carema.setText("No camera in this room");
		} else {
			tv_carema.setText(url);
			vv_carema.setVideoURI(Uri.parse(url));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		vv_carema.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vv_carema.pause();
	}
}
