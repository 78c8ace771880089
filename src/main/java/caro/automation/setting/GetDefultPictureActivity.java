/*
 * Shows the images passed in the "picRes" int array as a grid and returns the one tapped. A grid
 * click saves its position in position1 and posts a message to myHandler, which puts the icon
 * number (position + 1), the resource id and the names at that position into the intent, sets
 * result code 4 and finishes. The back button finishes without setting a result.
 */
package caro.automation.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import caro.automation.publicunit.StatusBarUtils;

import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

public class GetDefultPictureActivity extends Activity {

    /**
     * Written by the click listener just before the message is posted, then read by myHandler.
     */
    private int position1;
    private GridView gv_pic = null;
    private int[] picRes = null;
    /**
     * Entries are read by grid position together with picRes. Any position the grid can show must
     * exist here too (30 entries: the room editor offers 30 icons).
     */
    private String[] picName = {"room_1", "room_2", "room_3", "room_4", "room_5", "room_6",
            "room_7", "room_8", "room_9", "room_10", "room_11", "room_12", "room_13", "room_14",
            "room_15", "room_16", "room_17", "room_18", "room_19", "room_20", "room_21", "room_1",
            "room_1", "room_1", "room_1", "room_1", "room_1", "room_1", "room_1", "room_1"};

    /**
     * This array is indexed by the same grid position (28 entries). Positions past its end send no
     * mood name.
     */
    private String[] picMoodName = {"moods_1", "moods_2", "moods_3", "moods_4", "moods_5",
            "moods_6", "moods_7", "moods_8", "moods_9", "moods_10", "moods_11", "moods_12", "moods_13", "moods_14", "moods_15", "moods_16","moods_17", "moods_18", "moods_19", "moods_20", "moods_21", "moods_22", "moods_23", "moods_24", "moods_25", "moods_26", "moods_27", "moods_28"};

    private int picR;

    private int roomIconId;
    public static final int DefultPic = 4;

    private ImageButton btn_back;
    /**
     * For example, tapping position 28 returns roomIconId 29 and picName "room_1" with no
     * "picMoodName".
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = getIntent();
                Bundle data = new Bundle();
                data.putInt("roomIconId", position1 + 1);
                data.putInt("picR", picRes[position1]);
                data.putString("picName", picName[position1]);
                if (position1 < picMoodName.length) {
                    data.putString("picMoodName",picMoodName[position1]);
                }
                intent.putExtras(data);
                setResult(DefultPic, intent);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_getdelaultpic);
        AppManager.getInstance().addActivity(GetDefultPictureActivity.this);
        StatusBarUtils.setStatusBarTrasparent(this);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The caller must supply "picRes"; its length sets the number of grid cells, and each
        // entry is both the image and the value returned as "picR".
        picRes = extras.getIntArray("picRes");
        gv_pic = (GridView) super.findViewById(R.id.gv_pic);
        gv_pic.setAdapter(new ImageAdapter(this, picRes));
        gv_pic.setOnItemClickListener(new OnItemClickListenerImpl());

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    /**
     * GridView项的响应事件
     */
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            position1 = position;
            Message msg = new Message();
            msg.what = 1;
            // The handler runs on the main looper after the click callback returns, and only then
            // is the result built.
            myHandler.sendMessage(msg);
        }

    }

    /* 自定义图片适配器 */
    class ImageAdapter extends BaseAdapter {

        private Context context = null;
        private int[] picIds = null;

        public ImageAdapter(Context context, int[] picIds) {
            super();
            this.context = context;
            this.picIds = picIds;
        }

        public int getCount() {
            return picIds.length;
        }

        public Object getItem(int item) {
            return picIds[item];
        }

        public long getItemId(int id) {
            // The item id is the drawable resource id itself, not the position.
            return picIds[id];
        }

        @Override
        // 创建View方法
        public View getView(int postion, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view reuses the holder stored in its tag, so findViewById runs once per
            // view.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(GetDefultPictureActivity.this).inflate(
                        R.layout.item_room_gridview, null);
                holder.iv = (ImageView) view.findViewById(R.id.iv_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.iv.setImageResource(picIds[postion]);
            return view;
        }

        class ViewHolder {
            ImageView iv;
        }
    }
}
