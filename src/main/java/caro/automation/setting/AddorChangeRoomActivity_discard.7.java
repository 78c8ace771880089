package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import caro.automation.HomepageActivity;
import caro.automation.lightMethod.LightParamsFromDB;
import caro.automation.room.RoomControlActivity;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.bitOperationUtils;
import com.tiscontrol.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for adding a room's lights and editing them one at a time. Each light is validated, kept
 * in memory lists and shown in the list view. Lights are only written to storage through
 * saveDatatoDB when the user confirms on leaving.
 */
public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener {

    private EditText et_room_name;
    private boolean blnInRoom;
    private EditText light_et_light_remark;
    private EditText light_ed_light_net_id;
    private EditText light_ed_light_dev_id;
    private EditText light_ed_light_chnl_no;

    private Button light_btn_add;

    private LinearLayout ll_light_rgb_g;
    private LinearLayout ll_light_rgb_b;
    private EditText light_rgb_g_subid;
    private EditText light_rgb_g_devid;
    private EditText light_rgb_g_channel;
    private EditText light_rgb_b_netid;
    private EditText light_rgb_b_deviceid;
    private EditText light_rgb_b_channel;
    private ListView lv_added_light;
    private ArrayList<HashMap<String, Object>> addedLightListItem;
    private lightListAdapter lightAdapter;
    private ImageView light_ib_light_type;
    private ImageView light_ib_candim;
    private Bitmap bitmapLightIcon;

    private int canDim = 0;
    private int canDimRes = R.drawable.setting_button_off;
    private int lightTypeId = 1;

    private LightParamsFromDB mLightParams = null;
    private List<LightParamsFromDB> mListLightParams = null;
    private List<LightParamsFromDB> ListLightParamsToMotify = null;

    private int lightID;

    private LinearLayout ll_light_rgb_t_r;

    Intent intent;
    private int thisPosition;

    /**
     * show candim dialog.
     */
    private void selectLightTpyeMehod() {
        // Shows the dim mode dialog. It sets canDim to 0 for off, 1 for dimmable or 2 for RGB, and
        // updates the icon to match. The extra G and B input rows are shown only for mode 2.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // get the dialogs view and load the layout view
        View layoutView = View.inflate(this, R.layout.dialog_show_candim, null);

        final AlertDialog dialog = builder.create();
        dialog.setView(layoutView, 0, 0, 0, 0);
        dialog.show();

        LinearLayout iv_candim_0 = (LinearLayout) layoutView.findViewById(R.id.iv_candim_0);
        LinearLayout iv_candim_1 = (LinearLayout) layoutView.findViewById(R.id.iv_candim_1);
        LinearLayout iv_candim_rgb = (LinearLayout) layoutView.findViewById(R.id.iv_candim_rgb);

        iv_candim_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canDim = 0;
                canDimRes = R.drawable.setting_button_off;
                dialog.dismiss();
                light_ib_candim.setImageResource(canDimRes);

                // Leaving RGB mode hides the G and B rows, and their fields are no longer checked.
                ll_light_rgb_b.setVisibility(View.GONE);
                ll_light_rgb_g.setVisibility(View.GONE);
                ll_light_rgb_t_r.setVisibility(View.GONE);

            }
        });

        iv_candim_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canDim = 1;
                canDimRes = R.drawable.seekbar;
                dialog.dismiss();
                light_ib_candim.setImageResource(canDimRes);

                ll_light_rgb_b.setVisibility(View.GONE);
                ll_light_rgb_g.setVisibility(View.GONE);
                ll_light_rgb_t_r.setVisibility(View.GONE);
            }
        });

        iv_candim_rgb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canDim = 2;
                canDimRes = R.drawable.light_led_on;
                dialog.dismiss();
                light_ib_candim.setImageResource(canDimRes);

                ll_light_rgb_b.setVisibility(View.VISIBLE);
                ll_light_rgb_g.setVisibility(View.VISIBLE);
                ll_light_rgb_t_r.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Back navigation asks whether to save only when the room name is not blank. A blank name goes
     * straight to the home page.
     */
    private void gobackMethod() {
        if (!et_room_name.getText().toString().trim().isEmpty()) {
            new AlertDialog.Builder(AddorChangeRoomActivity_discard.this).setTitle("Notice")
                    .setMessage("Save settings ?")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Answering "No" returns to the room screen when this screen was
                            // opened from a room, and to the home page otherwise. The room return
                            // needs roomId to parse as an int.
                            if (blnInRoom) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("RoomID", Integer.parseInt(roomId));
                                bundle.putString("RoomName", et_room_name.getText().toString());
                                bundle.putInt("currentTab",
                                        intent2.getIntExtra("currentTab", 0));


                                intent = new Intent(AddorChangeRoomActivity_discard.this,
                                        RoomControlActivity.class);
                                intent.putExtras(bundle);
                            } else {
                                intent = new Intent(AddorChangeRoomActivity_discard.this,
                                        HomepageActivity.class);
                            }
                            startActivity(intent);
                            finish();

                            // The slide animation has to be set right after startActivity and
                            // finish to take effect.
                            overridePendingTransition(R.anim.slide_left_in,
                                    R.anim.slide_right_out);
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Answering "Yes" only saves here. This listener does not navigate.
                            saveDatatoDB();
                        }
                    }).show();
        } else {
            intent = new Intent(AddorChangeRoomActivity_discard.this,
                    HomepageActivity.class);

            startActivity(intent);
            finish();

            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }

    }

    private boolean getLightIconflag = false;
    int picR2 = R.drawable.lsv_incandescent_on;
    private String roomId;
    private Intent intent2;

    private void addLightingMethod() {


        int Sub_net_ID, Dev_ID, Chs_NO;
        int Sub_net_ID_G, Dev_ID_G, Chs_NO_G;
        int Sub_net_ID_B, Dev_ID_B, Chs_NO_B;

        String strLight_msg = light_et_light_remark.getText().toString().trim();
        String Sub_net_ID_msg = light_ed_light_net_id.getText().toString();
        String Dev_ID_msg = light_ed_light_dev_id.getText().toString();
        String Chs_NO_msg = light_ed_light_chnl_no.getText().toString();
        String Sub_net_ID_msg_B = light_rgb_b_netid.getText().toString();
        String Dev_ID_msg_B = light_rgb_b_deviceid.getText().toString();
        String Chs_NO_msg_B = light_rgb_b_channel.getText().toString();
        String Sub_net_ID_msg_G = light_rgb_g_subid.getText().toString();
        String Dev_ID_msg_G = light_rgb_g_devid.getText().toString();
        String Chs_NO_msg_G = light_rgb_g_channel.getText().toString();

        // The checks run in a fixed order. The first one that fails shows a toast and returns, so
        // nothing is stored or changed.
        if (strLight_msg.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this, "LightRemark cannot be empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (Sub_net_ID_msg.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this, "Subnet Id cannot be empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (Dev_ID_msg.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this, "Device Id cannot be empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (Chs_NO_msg.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this, "Channel NO cannot be empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The G and B fields are required only for RGB lights.
        if (canDim == 2 && Sub_net_ID_msg_B.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this,
                    "Color B :subnet Id cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Dev_ID_msg_B.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this,
                    "Color B :device Id cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Chs_NO_msg_B.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this,
                    "Color B :channel NO cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Sub_net_ID_msg_G.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this,
                    "Color G :subnet Id cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Dev_ID_msg_G.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this,
                    "Color G :device Id cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Chs_NO_msg_G.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity_discard.this,
                    "Color G :channel NO cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }



        // Empty fields were rejected above, but any other text that is not a number still makes
        // parseInt throw.
        Sub_net_ID = Integer.parseInt(Sub_net_ID_msg);
        Dev_ID = Integer.parseInt(Dev_ID_msg);
        Chs_NO = Integer.parseInt(Chs_NO_msg);

        if (canDim == 2) {
            Sub_net_ID_B = Integer.parseInt(Sub_net_ID_msg_B);
            Dev_ID_B = Integer.parseInt(Dev_ID_msg_B);
            Chs_NO_B = Integer.parseInt(Chs_NO_msg_B);

            Sub_net_ID_G = Integer.parseInt(Sub_net_ID_msg_G);
            Dev_ID_G = Integer.parseInt(Dev_ID_msg_G);
            Chs_NO_G = Integer.parseInt(Chs_NO_msg_G);
        } else {
            // Lights that are not RGB carry zeros for G and B. Those zeros are never stored,
            // because that branch keeps only the main values.
            Sub_net_ID_B = 0;
            Dev_ID_B = 0;
            Chs_NO_B = 0;

            Sub_net_ID_G = 0;
            Dev_ID_G = 0;
            Chs_NO_G = 0;
        }
        // Every address part has to fit in one byte, 0..255. The RGB packing below relies on this.
        if (Sub_net_ID < 0 || Sub_net_ID > 255) {
            Toast.makeText(AddorChangeRoomActivity_discard.this,
                    "Subnet Id between 0 and 255", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Dev_ID < 0 || Dev_ID > 255) {
            Toast.makeText(AddorChangeRoomActivity_discard.this,
                    "Device Id between 0 and 255", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Chs_NO < 0 || Chs_NO > 255) {
            Toast.makeText(AddorChangeRoomActivity_discard.this,
                    "Channel NO between 0 and 255", Toast.LENGTH_SHORT).show();
            return;
        }

        if (canDim == 2) {
            if (Sub_net_ID_G < 0 || Sub_net_ID_G > 255) {
                Toast.makeText(AddorChangeRoomActivity_discard.this,
                        "Color G: subnet Id between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Dev_ID_G < 0 || Dev_ID_G > 255) {
                Toast.makeText(AddorChangeRoomActivity_discard.this,
                        "Color G: device Id between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Chs_NO_G < 0 || Chs_NO_G > 255) {
                Toast.makeText(AddorChangeRoomActivity_discard.this,
                        "Color G: channel NO between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }

            // The B values are checked in reverse order: channel, then device, then subnet.
            if (Chs_NO_B < 0 || Chs_NO_B > 255) {
                Toast.makeText(AddorChangeRoomActivity_discard.this,
                        "Color B: channel NO between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Dev_ID_B < 0 || Dev_ID_B > 255) {
                Toast.makeText(AddorChangeRoomActivity_discard.this,
                        "Color B: device Id between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Sub_net_ID_B < 0 || Sub_net_ID_B > 255) {
                Toast.makeText(AddorChangeRoomActivity_discard.this,
                        "Color B: subnet Id between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // A custom icon is saved only when the light type is -1 and an image was picked. Two files
        // are written: a rounded one and a gray copy. With roomId "3" and lightID 7 they are named
        // "room3LightID7" and "room3LightID7gray". lightID has to be ready before this step,
        // because it names the files.
        if (lightTypeId == -1 && getLightIconflag) {
            // round corners bitmap
            Bitmap bitmapRounded = ImageUtil.createRoundedCornerBitmap(bitmapLightIcon, 22);

            // The source bitmap is dropped once the rounded copy exists. Only the rounded copy is
            // used from here on.
            bitmapLightIcon = null;

            saveMyBitmap("room" + roomId + "LightID" + lightID, bitmapRounded);

            Bitmap bitmapGray = ImageUtil.createGrayBitmap(bitmapRounded);
            saveMyBitmap("room" + roomId + "LightID" + lightID + "gray", bitmapGray);
        }


        mLightParams = new LightParamsFromDB();

        // RGB lights pack the B, G and main values into one int per field
        int A, B, C;
        if (canDim == 2) {
            mLightParams.setStrLight_remark(strLight_msg);
            mLightParams.setIntBln_CanDIM(canDim);
            mLightParams.setIntLigth_TypeID(lightTypeId);

            // Each RGB field holds three 0..255 bytes in the order B, G, main, built into one int
            // per field. For example, subnets B=1, G=2, main=3 give the bytes {1, 2, 3}. The range
            // checks above run before this, so "& 0xff" never cuts off any bits. Keep this byte
            // order in step with the code that reads these fields back.
            byte[] aSub_net_ID = {(byte) (Sub_net_ID_B & 0xff), (byte) (Sub_net_ID_G & 0xff),
                    (byte) (Sub_net_ID & 0xff)};
            byte[] aDevice_ID = {(byte) (Dev_ID_B & 0xff), (byte) (Dev_ID_G & 0xff),
                    (byte) (Dev_ID & 0xff)};
            byte[] aCHANNEL_NO = {(byte) (Chs_NO_B & 0xff), (byte) (Chs_NO_G & 0xff),
                    (byte) (Chs_NO & 0xff)};

            A= bitOperationUtils.toInt(aSub_net_ID);
            B=bitOperationUtils.toInt(aDevice_ID);
            C=bitOperationUtils.toInt(aCHANNEL_NO);

            mLightParams.setIntSubID(A);
            mLightParams.setIntDevID(B);
            mLightParams.setIntChs_NO(C);
        } else {
            A=B=C=0;
            mLightParams.setStrLight_remark(strLight_msg);

            mLightParams.setIntSubID(Sub_net_ID);
            mLightParams.setIntDevID(Dev_ID);
            mLightParams.setIntChs_NO(Chs_NO);


            mLightParams.setIntBln_CanDIM(canDim);
            mLightParams.setIntLigth_TypeID(lightTypeId);
        }




        int maxLightID;
        // Add and modify mode is chosen only by whether the button text contains "Modify". The
        // text is set back to "Add a new light" below, so the next submit adds a new light.
        if (light_btn_add.getText().toString().contains("Modify")) {
            mLightParams.setIntLight_ID(lightID);

            if (mLightParams != null) {
                ListLightParamsToMotify.add(mLightParams);
            }

            // thisPosition must point at the list row being edited. That row is updated in place,
            // so the list keeps its size.
            addedLightListItem.get(thisPosition).put("lightRemark", strLight_msg);
            addedLightListItem.get(thisPosition).put("canDimRes", canDimRes);
            if (lightTypeId == -1) {
                addedLightListItem.get(thisPosition).put("picR2", -1);
            } else {
                addedLightListItem.get(thisPosition).put("picR2", picR2);
            }

            if (canDim == 2) {
                // For RGB lights the row stores the packed ints. Other lights store the plain
                // values, just as the record does.
                addedLightListItem.get(thisPosition).put("SUBNET_ID", A);
                addedLightListItem.get(thisPosition).put("DEVICE_ID", B);
                addedLightListItem.get(thisPosition).put("CHANNEL_NO", C);
            } else {
                addedLightListItem.get(thisPosition).put("SUBNET_ID", Sub_net_ID);
                addedLightListItem.get(thisPosition).put("DEVICE_ID", Dev_ID);
                addedLightListItem.get(thisPosition).put("CHANNEL_NO", Chs_NO);
            }

            light_btn_add.setText("Add a new light");
        } else {
            // A new light gets the room's highest stored ID plus one, as both its ID and its
            // sequence number. For example, a stored maximum of 4 gives ID 5 and sequence 5.
            maxLightID = getMaxLightId(Integer.parseInt(roomId));

            mLightParams.setIntLight_ID(maxLightID + 1);
            mLightParams.setSequenceNo(maxLightID + 1);

            if (mLightParams != null) {
                mListLightParams.add(mLightParams);
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("canDimRes", canDimRes);
            map.put("lightRemark", strLight_msg);
            map.put("picR2", picR2);
            // This list key is numbered from the list size, not from the stored ID set just above.
            // For example, two rows already listed give 3 here.
            map.put("LIGHT_ID", addedLightListItem.size()+1);
            map.put("CAN_DIM", canDim);
            map.put("LIGHT_TYPE_ID", lightTypeId);

            if (canDim == 2) {
                map.put("SUBNET_ID", A);
                map.put("DEVICE_ID", B);
                map.put("CHANNEL_NO", C);
            } else {
                map.put("SUBNET_ID", Sub_net_ID);
                map.put("DEVICE_ID", Dev_ID);
                map.put("CHANNEL_NO", Chs_NO);
            }
            addedLightListItem.add(map);
        }

        // clear EditTexts.
        light_et_light_remark.setText("");
        light_ed_light_net_id.setText("");
        light_ed_light_dev_id.setText("");
        light_ed_light_chnl_no.setText("");
        light_rgb_g_subid.setText("");
        light_rgb_b_netid.setText("");
        light_rgb_g_devid.setText("");
        light_rgb_g_channel.setText("");
        light_rgb_b_deviceid.setText("");
        light_rgb_b_channel.setText("");

        ll_light_rgb_t_r.setVisibility(View.GONE);
        ll_light_rgb_b.setVisibility(View.GONE);
        ll_light_rgb_g.setVisibility(View.GONE);

        // reset the input state
        bitmapLightIcon = null;
        getLightIconflag = false;
        // After a submit the light type goes back to 0 and the dim mode to 0 (off), whatever they
        // were before.
        lightTypeId = 0;
        canDim = 0;

        // The ID for the next light is prepared now, so a new icon can be named before that light
        // is added.
        lightID = getMaxLightId(Integer.parseInt(roomId)) + 1;

        light_ib_candim.setImageResource(R.drawable.setting_button_off);
        light_ib_light_type.setImageResource(R.drawable.lsv_incandescent_on);

        mLightParams = null;

        // The list height is recomputed after the data refresh, so it fits the new number of rows.
        lightAdapter.RefreshListView();
        setListViewHeightBasedOnChildren(lv_added_light);
    }

}
