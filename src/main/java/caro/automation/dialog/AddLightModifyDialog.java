/*
 * Shows a themed dialog for entering a light's address and type. The constructor inflates the
 * layout, and initLayout looks up every field and hands four clickable views to onClick. Tapping
 * the type icon opens a second AlertDialog with six options, and each option calls selectLightType
 * with a code from 0 to 5. That method stores the code in canDim, swaps the type icon, and shows
 * or hides the RGB, UPB and channel/UID rows to match. Tapping the light icon opens
 * SelectPhotoDialog; dialog_LightType is shared by the picker and selectLightType, so the picker
 * must be shown before any option can close it.
 */
package caro.automation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import caro.automation.entity.Lightinfo;
import caro.automation.setting.GetLightTypeActivity;

import com.tiscontrol.R;

public class AddLightModifyDialog extends Dialog implements View.OnClickListener {
    private Button btn_add_light;
    private Context mContext;
    private View mView;
    private ImageView iv_light_type, iv_light_icon, iv_close;
    private EditText et_remark, et_device, et_channel, et_subnet;
    private EditText et_SID_channel, et_fade;
    private EditText et_g_subnet, et_g_device, et_g_channel;
    private EditText et_b_subnet, et_b_device, et_b_channel;

    /**
     * Row containers switched by selectLightType: the three colour headers, the green and blue
     * address rows, the channel/UID row and the UPB row.
     */
    private LinearLayout ll_red, ll_green, ll_bule, ll_channel_uid, ll_upb, ll_g, ll_b;
    /**
     * Type code picked in the type dialog, 0 to 5; stays 0 until the user makes a choice.
     */
    private int canDim = 0;
    /**
     * Drawable shown on iv_light_type for the current canDim, set together with it in each case.
     */
    private int canDimRes;
    /**
     * Picker built by selectLightTpyeMehod; null until the first tap on the type icon, and it is
     * the only handle selectLightType uses to close the picker.
     */
    private AlertDialog dialog_LightType = null;
    private Lightinfo lightinfo;
    private final boolean isAddlight;
    private TextView tv_channel_uid, tv_channel_sid;

    public AddLightModifyDialog(Context context, boolean isAddlight) {
        // MyDialogStyle gives the dialog its look; mContext is kept for inflating views and for
        // building SelectPhotoDialog.
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
        this.isAddlight = isAddlight;
        // The layout is inflated into mView before setContentView, so initLayout finds every child
        // through mView.
        mView = View.inflate(mContext, R.layout.dialog_add_light, null);
        setContentView(mView);
        // Must run after mView is set, because every lookup inside goes through it.
        initLayout();
    }

    private void initLayout() {
        btn_add_light = (Button) mView.findViewById(R.id.light_btn_add);
        iv_light_type = (ImageView) mView.findViewById(R.id.light_ib_candim);
        iv_light_icon = (ImageView) mView.findViewById(R.id.light_ib_light_type);
        iv_close = (ImageView) mView.findViewById(R.id.iv_dialog_close);
        et_remark = (EditText) mView.findViewById(R.id.light_et_light_remark);
        et_subnet = (EditText) mView.findViewById(R.id.light_ed_light_net_id);
        et_device = (EditText) mView.findViewById(R.id.light_ed_light_dev_id);
        et_channel = (EditText) mView.findViewById(R.id.light_ed_light_chnl_no);

        et_SID_channel = (EditText) mView.findViewById(R.id.et_light_upb_channelorSID);
        et_fade = (EditText) mView.findViewById(R.id.et_light_upb_fade);

        et_g_subnet = (EditText) mView.findViewById(R.id.light_rgb_g_subid);
        et_g_device = (EditText) mView.findViewById(R.id.light_rgb_g_devid);
        et_g_channel = (EditText) mView.findViewById(R.id.light_rgb_g_channel);
        et_b_subnet = (EditText) mView.findViewById(R.id.light_rgb_b_netid);
        et_b_device = (EditText) mView.findViewById(R.id.light_rgb_b_deviceid);
        et_b_channel = (EditText) mView.findViewById(R.id.light_rgb_b_channel);

        ll_red = (LinearLayout) mView.findViewById(R.id.ll_light_rgb_t_r);
        ll_green = (LinearLayout) mView.findViewById(R.id.ll_light_rgb_t_g);
        ll_bule = (LinearLayout) mView.findViewById(R.id.ll_light_rgb_t_b);
        ll_channel_uid = (LinearLayout) mView.findViewById(R.id.ll_channel_upbuid);
        ll_upb = (LinearLayout) mView.findViewById(R.id.ll_light_upb);
        ll_g = (LinearLayout) mView.findViewById(R.id.ll_light_rgb_g);
        ll_b = (LinearLayout) mView.findViewById(R.id.ll_light_rgb_b);

        tv_channel_uid = (TextView) mView.findViewById(R.id.tv_channel_upbuid);
        tv_channel_sid = (TextView) mView.findViewById(R.id.tv_light_upb_channelorSID_text);

        // These four views get this dialog as listener, and onClick tells them apart by view id.
        btn_add_light.setOnClickListener(this);
        iv_light_type.setOnClickListener(this);
        iv_light_icon.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids that have no case here fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_dialog_close:
                this.dismiss();
                break;
            case R.id.light_ib_candim:
                selectLightTpyeMehod();
                break;
            case R.id.light_ib_light_type:
                showPhotoSelectDialog();
                break;
        }
    }

    private void selectLightTpyeMehod() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = View.inflate(getContext(), R.layout.dialog_show_candim, null);
        /**
         * 初始化控件，绑定事件
         */
        dialog_LightType = builder.create();
        // Zero spacing lets the inflated option layout fill the alert window; the options are
        // looked up in view after show, which works because view is already inflated.
        dialog_LightType.setView(view, 0, 0, 0, 0);
        dialog_LightType.show();
        LinearLayout iv_candim_0 = (LinearLayout) view.findViewById(R.id.iv_candim_0);
        LinearLayout iv_candim_1 = (LinearLayout) view.findViewById(R.id.iv_candim_1);
        LinearLayout iv_candim_rgb = (LinearLayout) view.findViewById(R.id.iv_candim_rgb);
        LinearLayout iv_candim_3 = (LinearLayout) view.findViewById(R.id.iv_candim_3);
        LinearLayout iv_candim_4 = (LinearLayout) view.findViewById(R.id.iv_candim_4);
        LinearLayout iv_candim_5 = (LinearLayout) view.findViewById(R.id.iv_candim_5);

        // Each option passes its own code to selectLightType: the numbered views pass their
        // number, and the rgb view passes 2.
        iv_candim_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLightType(3);
            }
        });
        iv_candim_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLightType(4);
            }
        });
        iv_candim_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLightType(5);
            }
        });

        iv_candim_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLightType(0);
            }
        });
        iv_candim_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLightType(1);
            }
        });
        iv_candim_rgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLightType(2);
            }
        });
    }

    /**
     * 选择灯的类型
     *
     * @param lightType 选择灯的类型
     */
    private void selectLightType(int lightType) {
        // Every case closes the picker, sets the icon and sets the visibility of all seven rows,
        // so the form never keeps rows from an earlier choice. A code outside 0 to 5 changes
        // nothing and leaves the picker open.
        switch (lightType) {
            // Codes 0 and 1 differ only in canDim and icon: all colour and UPB rows are hidden,
            // and only the channel row is shown, labelled Channel NO.
            case 0:
                canDim = 0;
                canDimRes = R.drawable.setting_button_off;
                dialog_LightType.dismiss();

                iv_light_type.setImageResource(canDimRes);

                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_channel_uid.setVisibility(View.VISIBLE);
                ll_upb.setVisibility(View.GONE);
                tv_channel_uid.setText("Channel NO");
                break;
            case 1:
                canDim = 1;
                canDimRes = R.drawable.seekbar;
                dialog_LightType.dismiss();

                iv_light_type.setImageResource(canDimRes);

                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_channel_uid.setVisibility(View.VISIBLE);
                ll_upb.setVisibility(View.GONE);
                tv_channel_uid.setText("Channel NO");
                break;
            // Code 2 shows the red, green and blue header rows plus the green and blue address
            // rows next to the channel row.
            case 2:
                canDim = 2;
                canDimRes = R.drawable.light_led_on;
                dialog_LightType.dismiss();

                iv_light_type.setImageResource(canDimRes);

                ll_red.setVisibility(View.VISIBLE);
                ll_green.setVisibility(View.VISIBLE);
                ll_bule.setVisibility(View.VISIBLE);
                ll_g.setVisibility(View.VISIBLE);
                ll_b.setVisibility(View.VISIBLE);
                ll_channel_uid.setVisibility(View.VISIBLE);
                ll_upb.setVisibility(View.GONE);
                tv_channel_uid.setText("Channel NO");
                break;
            // Code 3 keeps the channel row but relabels it UID and shows the UPB row, whose field
            // is labelled Channel NO.
            case 3:
                canDim = 3;
                canDimRes = R.drawable.im_upb_light;
                dialog_LightType.dismiss();

                iv_light_type.setImageResource(canDimRes);

                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_channel_uid.setVisibility(View.VISIBLE);
                ll_upb.setVisibility(View.VISIBLE);
                tv_channel_uid.setText("UID");
                tv_channel_sid.setText("Channel NO");

                break;
            // Codes 4 and 5 hide the channel/UID row and show only the UPB row, with its field
            // labelled SID.
            case 4:
                canDim = 4;
                canDimRes = R.drawable.im_upb_sa;
                dialog_LightType.dismiss();

                iv_light_type.setImageResource(canDimRes);

                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_channel_uid.setVisibility(View.GONE);
                ll_upb.setVisibility(View.VISIBLE);
                tv_channel_sid.setText("SID");
                break;
            case 5:
                canDim = 5;
                canDimRes = R.drawable.im_upb_sl;
                dialog_LightType.dismiss();
                iv_light_type.setImageResource(canDimRes);
                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_channel_uid.setVisibility(View.GONE);
                ll_upb.setVisibility(View.VISIBLE);
                tv_channel_sid.setText("SID");
                break;
        }
    }

    /**
     * 显示选择图片的对话框
     */
    private void showPhotoSelectDialog() {
        // A new SelectPhotoDialog is built on each tap, and its listener is attached after show().
        SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(mContext);
        selectPhotoDialog.show();
        selectPhotoDialog.setOnclickListener(new SelectPhotoDialog.OnclickListener() {
            @Override
            public void selectCamera() {
            }

            @Override
            public void selectAlbums() {
            }

            @Override
            public void selectDefaule() {
                Intent intent = new Intent(getContext(), GetLightTypeActivity.class);
            }
        });
    }

}
