/*
 * Shows a three-page ViewPager of TvFragment, DvdFragment and FavFragment, built once in onCreate
 * and returned from onCreateView. The left and right arrow images step through the pages with
 * wrap-around in both directions. A broadcast receiver for the tv reload action is registered in
 * onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package caro.automation.modify.fragment.new_tv_ck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import caro.automation.MyApplication;
import caro.automation.entity.AddRemotecontrolInfo;
import caro.automation.entity.TVInfo;
import caro.automation.modify.BaseFragment;
import caro.automation.modify.fragment.DvdFragment;
import caro.automation.modify.fragment.FavFragment;
import caro.automation.modify.fragment.TvFragment;
import caro.automation.udpsocket.udp_socket;

import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OldTVCheckFragment extends BaseFragment implements View.OnClickListener {

    private View tvView;
    private static final String TAG = "TvFragment";
    private MyApplication myApp;
    public int intRoomID;
    private udp_socket myClassUDP;
    private TVInfo tvInfo;
    private ViewPager viewPager;
    private TvFragment tvFragment;
    private FavFragment favFragment;
    private DvdFragment dvdFragment;
    private MyAdapter adapter;
    private ImageView iv_left,iv_right;
    private int DeviceID, SubID;
    List<AddRemotecontrolInfo> newtvlist=new ArrayList<>();
    private HashMap<String, TVInfo> tvHashMap = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Init();
        myApp=(MyApplication)getActivity().getApplicationContext();
        myClassUDP = new udp_socket(myApp.GetUDPSocket());
        intRoomID=myApp.GetRoomID();
        myApp.SetStopWaitForReadingLightStatusInRoom(false);
        myApp = null;

        // Registered on the activity rather than the fragment, so it has to be unregistered
        // explicitly; onDestroy does this.
        getActivity().registerReceiver(receiver,new IntentFilter("com.tiscontrol.reload.tvdb.tv"));

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    private void Init() {
        // Inflated once and kept in tvView so onCreateView can return the same view every time;
        // the viewpager supplies layout parameters only.
        tvView = getActivity().getLayoutInflater().inflate(R.layout.fragment_old_tv_check, (ViewGroup)getActivity().findViewById(R.id.viewpager),false);
        viewPager=(ViewPager)tvView.findViewById(R.id.vp_tv_modify);
        // The child fragment manager ties the three pages to this fragment's lifecycle rather than
        // to the activity.
        adapter=new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps the pages on both sides of the current one created,
        // so all three stay in memory.
        viewPager.setOffscreenPageLimit(2);
        iv_left=(ImageView)(tvView.findViewById(R.id.iv_tv_left));
        iv_right=(ImageView)(tvView.findViewById(R.id.iv_tv_right));
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to a previous container and must be detached
        // before it is returned again.
        ViewGroup parent = (ViewGroup) tvView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
            Log.i(TAG, "tv fragment-->移除已存在的View");
        }
        return tvView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
       // Pairs with the registration in onCreate; unregistering a receiver that is not registered
       // throws IllegalArgumentException.
       getActivity().unregisterReceiver(receiver);
    }

    private final int HANDLE_TOAST = 1;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_TOAST) {
                // msg.obj must be a Boolean; any other type fails the cast, and null throws when
                // unboxed.
                if ((boolean) msg.obj) {
                    showToast("Has been sent");
                } else {
                    showToast("Send fail");
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_tv_left:
                // Going left from page 0 wraps to page 2, the last of the three.
                if (viewPager.getCurrentItem()-1<0){
                    viewPager.setCurrentItem(2);
                }else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                }
                break;
            case R.id.iv_tv_right:
                // Modulo 3 wraps the last page to the first: from page 2, (2+1)%3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem()+1)%3);
                break;
        }
    }
    /**
     * Pages are created lazily and cached in the outer fields, so getItem returns the same
     * instance for a position each time it is called.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    if (tvFragment==null){
                        tvFragment=new TvFragment();
                    }
                    return  tvFragment;
                case 1:
                    if (dvdFragment==null){
                        dvdFragment=new DvdFragment();
                    }
                    return dvdFragment;
                case 2:
                    if (favFragment==null){
                        favFragment=new FavFragment();
                    }
                    return favFragment;
                // getCount is 3, so only positions 0 to 2 are requested; any other position would
                // fall back to the TV page.
                default:
                    if (tvFragment==null){
                        tvFragment=new TvFragment();
                    }
                    return tvFragment;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
