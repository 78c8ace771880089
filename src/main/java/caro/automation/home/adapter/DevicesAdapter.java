/*
 * Binds a list of camera devices to list rows, showing each camera's name, online state, a preview
 * picture and controls for recordings, settings or unsharing, and a motion detection toggle.
 * getView fills recycled rows through a ViewHolder and attaches fresh click handlers for the row's
 * position each time. Preview pictures are found on disk by device index, decoded on an IO thread,
 * held in an LruCache keyed by path and modification time, and applied on the main thread. SDK
 * calls for motion detection and unsharing report back through callbacks that refresh the toggle,
 * send a broadcast or remove the device and redraw the list.
 */
package caro.automation.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.dialog.NoticeDialog;
import caro.automation.entity.ActivityInfo;
import caro.automation.hwCamera.HWSDKHelper;
import caro.automation.hwCamera.activitys.RecordPlayActivity;
import caro.automation.hwCamera.activitys.settingactivitys.CameraSettingActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.base.Constant;
import caro.automation.hwCamera.beans.Device;
import caro.automation.hwCamera.beans.Fileinfo;
import caro.automation.hwCamera.utils.HWStringUtils;
import caro.automation.utils.ImageUtil;
import caro.automation.view.CheckButton;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The device list is held by reference, so a removal after unsharing also shows in the caller's
 * list.
 */
public class DevicesAdapter extends BaseAdapter {
    private List<ActivityInfo> datas = new ArrayList<ActivityInfo>();
    /**
     * List backing the rows; a null list is shown as zero rows.
     */
    private ArrayList<Device> mDevices;
    private Context mContext;
    public HWSDKHelper mHWSDKHelper = null;
    private SharedPreferences sp;
    /**
     * Decoded preview bitmaps keyed by "<path>-<lastModified>", so a rewritten file gets a new key
     * and is decoded again.
     */
    private LruCache<String, Bitmap> mMemoryCache;






    public DevicesAdapter(Context context, ArrayList<Device> devices) {
        mContext = context;
        mDevices = devices;
        sp = context.getSharedPreferences("configed", Context.MODE_PRIVATE);

        int maxMemory = (int) Runtime.getRuntime().maxMemory();

        // The cache limit is in bytes because sizeOf returns each bitmap's byte count; for
        // example, a 256 MB heap limit gives a 32 MB cache.
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {


                return bitmap.getByteCount();
            }
        };

    }

    @Override
    public int getCount() {
        return (mDevices == null) ? 0 : mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return (mDevices == null) ? null : mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set by getView for each owned device from its isAc flag, so it holds the state of the row
     * bound most recently.
     */
    private boolean mMotion;

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_camera_devices_layout, null);
            holder.rl_camera_device = (RelativeLayout) convertView.findViewById(R.id.rl_camera_device);
            holder.mDevIdTxt = (TextView) convertView.findViewById(R.id.tv_device_id);
            holder.mOnlineSateTxt = (TextView) convertView.findViewById(R.id.tv_online_state);
            holder.iv_devie = (ImageView) convertView.findViewById(R.id.iv_device);
            holder.iv_setting = (ImageView) convertView.findViewById(R.id.iv_camera_setting);
            holder.iv_online_state = (ImageView) convertView.findViewById(R.id.iv_online_state);
            holder.iv_record = (ImageView) convertView.findViewById(R.id.iv_record);
            holder.tv_share_from = (TextView) convertView.findViewById(R.id.tv_share_from);
            holder.tb_motion = (CheckButton) convertView.findViewById(R.id.tb_motion);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Device device = mDevices.get(position);

        // Opens recordings for this camera, passing its serial, index, name and "yes"/"no" online
        // state as extras.
        holder.iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(mContext, RecordPlayActivity.class);
                intent.putExtra("strSN", mDevices.get(position).hwDevInfo.strSN);
                intent.putExtra("devId", mDevices.get(position).hwDevInfo.nDevIndex);
                intent.putExtra("strCameraName", device.hwDevInfo.strChanName);
                if (device.isOnline()) {
                    intent.putExtra("isOnline", "yes");
                } else {
                    intent.putExtra("isOnline", "no");
                }
                mContext.startActivity(intent);
            }
        });

        holder.iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices with nAddFrom 1 were shared to this user, so the button offers unsharing
                // instead of opening the settings screen.
                if(mDevices.get(position).hwDevInfo.nAddFrom == 1){
                    showUnShareDialog(position);
                }else {
                    Intent intent = new Intent(mContext, CameraSettingActivity.class);
                    intent.putExtra("strSN", mDevices.get(position).hwDevInfo.strSN);
                    intent.putExtra("devId", mDevices.get(position).hwDevInfo.nDevIndex);
                    intent.putExtra("version", mDevices.get(position).hwDevInfo.devSoftVersion);
                    intent.putExtra("strCameraName", device.hwDevInfo.strChanName);
                    if (device.isOnline()) {
                        intent.putExtra("isOnline", "yes");
                    } else {
                        intent.putExtra("isOnline", "no");
                    }
                    mContext.startActivity(intent);

                }

            }
        });

        if (device != null) {
            holder.mDevIdTxt.setText(device.hwDevInfo.strChanName);
            if (device.isOnline()) {
                holder.iv_online_state.setVisibility(View.VISIBLE);
                holder.mOnlineSateTxt.setVisibility(View.GONE);
            } else {
                holder.iv_online_state.setVisibility(View.GONE);
                holder.mOnlineSateTxt.setVisibility(View.VISIBLE);
            }
            // Draws a placeholder first, then setPrePic replaces it asynchronously if a preview
            // file for this index is found.
            holder.iv_devie.setTag(Integer.valueOf(device.hwDevInfo.nDevIndex));
            holder.iv_devie.setImageResource(R.drawable.tis_little);
            setPrePic(holder.iv_devie, device.hwDevInfo.nDevIndex + "");

            // nAddFrom 1 shows the sharer label and share icon and hides the motion toggle;
            // nAddFrom 0 shows the settings icon and the toggle.
            if (device.hwDevInfo.nAddFrom == 1) {
                holder.tv_share_from.setVisibility(View.VISIBLE);
                holder.tv_share_from.setText("Share from " + device.hwDevInfo.sharedFrom);
                holder.iv_setting.setImageResource(R.drawable.bg_camera_share);
                holder.tb_motion.setVisibility(View.GONE);
            } else if (device.hwDevInfo.nAddFrom == 0) {
                holder.iv_setting.setImageResource(R.drawable.bg_camera_settings);
                holder.tv_share_from.setVisibility(View.GONE);

                holder.tb_motion.setVisibility(View.VISIBLE);

                final ViewHolder holder1 = holder;
                // Swaps the toggle background each time its checked state changes.
                holder.tb_motion.setCheckListener(new CheckButton.CheckLinstener() {
                    @Override
                    public void check(boolean isCheck) {
                        if (isCheck) {
                            holder1.tb_motion.setBackgroundResource(R.drawable.test_activity_c);
                        } else {
                            holder1.tb_motion.setBackgroundResource(R.drawable.test_activity);
                        }
                    }
                });
                // An isAc value of "1" marks motion detection as on.
                if (device.getIsAc().equals("1")) {
                    mMotion = true;
                    holder.tb_motion.setCheck(mMotion);
                } else {
                    mMotion = false;
                    holder.tb_motion.setCheck(mMotion);

                }


                holder.tb_motion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHWSDKHelper = HWSDKHelper.GetInstance();
                        // The command read from the toggle is sent to the device; the toggle is
                        // set to it only after the SDK reports success.
                        final int command = holder1.tb_motion.getCommand();
                        int devId = mDevices.get(position).hwDevInfo.nDevIndex;
                        mHWSDKHelper.HwsdkDevSetMdConf(devId, 0, command, 5, new BaseCallback<Integer, String>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                holder1.tb_motion.setCheck(holder1.tb_motion.getCommand());

                                MLog.i("Click", "ou " + holder1.tb_motion.getCommand());

                                // Broadcasts the device index under the "videoactivity" action so
                                // receivers can react to the changed motion setting.
                                Intent intent = new Intent("videoactivity");
                                intent.putExtra("devId", mDevices.get(position).hwDevInfo.nDevIndex);
                                mContext.sendBroadcast(intent);

                            }

                            @Override
                            public void onFail(BaseResponseInfo<String> responseInfo) {
                            }
                        });
                    }
                });
            }
        }
        return convertView;
    }
    /**
     * Asks for confirmation before unsharing; on OK the device's channels, derived from its
     * serial, are removed through the SDK, and only on success is the device dropped from the list
     * and the rows redrawn, while a failure shows the SDK's message in a toast.
     */
    private void showUnShareDialog(final int position) {
        final NoticeDialog dialog = new NoticeDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setMessage("Unable to watch after unbinding,sure?");
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
                HWSDKHelper.GetInstance().HwsdkMngDelBeshareDevs(HWStringUtils.getDeviceChannels(mDevices.get(position).hwDevInfo.strSN), new BaseCallback<Integer, String>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // Removes by the position captured when the dialog was opened.
                        mDevices.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(BaseResponseInfo<String> responseInfo) {
                        Toast.makeText(mContext, responseInfo.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }


    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private RelativeLayout rl_camera_device;
        private TextView mDevIdTxt;
        private TextView mOnlineSateTxt;
        private TextView tv_share_from;
        private ImageView iv_devie, iv_setting, iv_online_state;
        private ImageView iv_record;
        private CheckButton tb_motion;
    }
    /**
     * Builds "<folder>/<index>_0.jpg"; for index 7 this gives "<folder>/7_0.jpg", the naming that
     * loadPreList matches by prefix.
     */
    private String getPath(int nDevIndex) {
        String image_name = nDevIndex + "_" + 0 + ".jpg";
        String path = Constant.PREPICTURE_FOLDER + "/" + image_name;
        return path;
    }
    /**
     * Reading and decoding run on an IO scheduler and the result is set on the main thread; a null
     * bitmap leaves the placeholder in place.
     */
    private void setPrePic(final ImageView iv, final String nDeviceId) {
        Observable.just(nDeviceId)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String nDeviceId) {
                        return getBitmapFromPath(nDeviceId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if (bitmap != null){
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * Looks up the preview key for the device, tries the memory cache, and on a miss decodes the
     * file named by the key's path part and caches it. Example: for device "3" with
     * "<folder>/3_0.jpg" last modified at 5000, the key is "<folder>/3_0.jpg-5000". Returns null
     * when no matching file exists or decoding yields nothing.
     */
    private Bitmap getBitmapFromPath(String nDeviceId) {
        Bitmap mBitmap =null;
        String tag = loadPreList(nDeviceId);
        if (tag != "" && tag != null){
            mBitmap = getBitmapFromMemoryCache(tag);
            if (mBitmap == null){
                // Splitting the key on "-" drops the modification time and leaves the file path.
                MLog.i("MyscrollView",tag.split("-")[0]);
                mBitmap = ImageUtil.getBitmapPrePic(tag.split("-")[0]);
                addBitmapToMemoryCache(tag, mBitmap);
            }
            if (mBitmap == null) {
                mBitmap = null;
            }
        }
        return mBitmap;
    }
    // Returns "<path>-<lastModified>" of the first preview picture for the device, or "" if none.
    private String loadPreList(String nDeviceId) {
        File dir = new File(Constant.PREPICTURE_FOLDER);
        // listFiles returns null when the folder is missing or cannot be read, which counts as no
        // preview.
        File[] files = dir.listFiles();
        if (files == null) {
            return "";
        }

        // Files are checked in the order listFiles returns them, and the first match wins.
        for(File file : files) {
            if(file.getName().endsWith(".jpg")) {
                Fileinfo fileinfo = new Fileinfo();
                fileinfo.name = file.getName();
                fileinfo.time = file.lastModified();
                fileinfo.path = file.getAbsolutePath();
                // A prefix match on the index followed by "_", so device "1" does not match
                // pictures named "12_0.jpg" or "10_0.jpg".
                if(fileinfo.name.startsWith(nDeviceId + "_")){
                    return fileinfo.path+"-"+fileinfo.time;
                }
            }
        }
        return "";
    }
    /**
     * Stores only when the key is not cached yet and both key and bitmap are non-null, because
     * LruCache.put rejects nulls.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if ( getBitmapFromMemoryCache(key) == null) {
            if (key != null && bitmap != null){
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    /**
     * A hit also marks the entry as most recently used, which keeps it from being evicted first.
     */
    public Bitmap getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

}
