/*
 * Shows a list of brand names fetched from a server, sorted and grouped under sticky headers by
 * first letter, with a quick side bar that jumps to each letter's first row. onCreate reads the IR
 * type from the intent, wires the views and calls intdata, which POSTs a ButtonID and, on reply,
 * fills Brandlist, the letters index and customLetters before handing them to the adapter and side
 * bar. Pull-to-refresh clears Brandlist and reruns intdata with isRefresh set, so the existing
 * adapter is refilled instead of rebuilt. onLetterChanged scrolls toward a letter and, when the
 * target is below the screen, leaves the move flag and mIndex for RecyclerViewListener to finish
 * the jump. Tapping a row returns the brand name with result code 16.
 */
package caro.automation.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import caro.automation.adapter.GetBrandTypeAdapter;
import caro.automation.database.myDB;
import caro.automation.entity.BrandSelectInfo;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.Utility;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.aaron.library.MLog;
import com.quicksidebar.BrandListAdapter;
import com.quicksidebar.DividerDecoration;
import com.quicksidebar.QuickSideBarTipsView;
import com.quicksidebar.QuickSideBarView;
import com.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetBrandTypeActivity extends Activity implements OnQuickSideBarTouchListener, View.OnClickListener {
    private RecyclerView rv_brand;
    /**
     * Result code that myHandler passes to setResult when it gets a message whose what is 1.
     */
    public static final int DefultPic = 4;
    /**
     * Read by myHandler, which returns it plus one as "lightTypeId".
     */
    private int position1;
    private String[] brand = null;
    QuickSideBarView quickSideBarView;
    QuickSideBarTipsView quickSideBarTipsView;
    GetBrandTypeAdapter getBrandTypeAdapter;
    BrandListWithHeadersAdapter adapter = new BrandListWithHeadersAdapter();
    /**
     * Maps each first-letter key to the index of its first row in the sorted Brandlist, e.g.
     * sorted keys A, A, B give A→0 and B→2; a key already present keeps the index it first got.
     */
    HashMap<String, Integer> letters = new HashMap<>();
    /**
     * Rows in display order: cleared before each refresh, filled by the response, and refilled
     * from the adapter if a request fails while it is empty.
     */
    final ArrayList<BrandSelectInfo> Brandlist = new ArrayList<BrandSelectInfo>();
    /**
     * Keys in first-seen order, which is sorted order, handed to the side bar as its letters.
     */
    final ArrayList<String> customLetters = new ArrayList<>();
    private String IR_TYPE;
    /**
     * False on the first load so the RecyclerView is set up once; true only between a
     * pull-to-refresh and the response that consumes it.
     */
    private boolean isRefresh = false;
    /**
     * Set by onLetterChanged when the target row is below the visible range; RecyclerViewListener
     * clears it and makes the final scroll.
     */
    private boolean move = false;
    /**
     * Target row index for the deferred scroll that the move flag triggers.
     */
    private int mIndex = 0;
    private LinearLayoutManager layoutManager;

    private ImageButton btn_back;
    private SwipeRefreshLayout sf_brand;
    private Map<String, Object> map_newwork;
    private RequestQueue mQueue;
    private SharedPreferences sp;
    public LinearLayout ll_bg_brand_list;
    public int[] imageViewIds;
    /**
     * If this handler gets what 1, it returns position1 + 1 under "lightTypeId" with DefultPic as
     * the result code and closes the screen.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = getIntent();
                Bundle data = new Bundle();
                data.putInt("lightTypeId", position1 + 1);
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
        super.setContentView(R.layout.activity_get_brand_type);
        sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
        StatusBarUtils.setStatusBarTrasparent(this);
        AppManager.getInstance().addActivity(GetBrandTypeActivity.this);
        setBackground(R.id.ll_bg_brand_list);// 设置背景
        intintentdata();//获取意图中的数据
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        sf_brand = (SwipeRefreshLayout) findViewById(R.id.sf_brand);
        rv_brand = (RecyclerView) super.findViewById(R.id.rv_brand);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);

        btn_back.setOnClickListener(this);
        quickSideBarView.setOnQuickSideBarTouchListener(this);//滑动按钮
        sf_brand.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptied first because the response only appends to Brandlist.
                Brandlist.clear();
                isRefresh = true;

                intdata();

                Log.i("message", "初始化下拉刷新11111111");
            }

        });

        // Pull-to-refresh may start only when row 0 is fully visible; with no list or layout
        // manager yet, it is always allowed.
        sf_brand.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {

            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                if (rv_brand == null || rv_brand.getLayoutManager() == null) {
                    return false;
                }
                return !(((LinearLayoutManager) rv_brand.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        // intdata needs IR_TYPE from intintentdata and the views found above, so it must run after
        // both.
        intdata();
        initEvent();

        getIpFromDB();
    }

    private void intintentdata() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // intdata calls IR_TYPE.equals, so the launching intent must carry a non-null "isModify"
        // string.
        IR_TYPE = extras.getString("isModify");


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    /**
     * @Function:从数据库中拿出ip
     */
    private void getIpFromDB() {
        String dbName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库"+dbName);
        map_newwork = new HashMap<String, Object>();

        myDB mydb = new myDB();
        SQLiteDatabase sqLiteDatabase = mydb.OpenDatabaseChoose(dbName);

        // Column 7 of this projection is "serverIP"; only the first row of tbl_Network is read,
        // and an empty table leaves map_newwork empty.
        Cursor cursor = sqLiteDatabase.query("tbl_Network", new String[]{"password", "domain_name", "subnetID", "deviceID", "iP_port_mac", "priority", "celluar_data_switch", "serverIP", "house_name", "transfer"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            map_newwork.clear();
            map_newwork.put("serverIP", cursor.getString(7));
        }
        cursor.close();
        mydb.CloseDatabase();
        sqLiteDatabase.close();
    }

    private void intdata() {


        // The spinner stays on until either the success or the error listener turns it off.
        sf_brand.setRefreshing(true);

        // The first matching test decides the ID: "AC1" gives 1, "TV" 3, "TVBOX" 4, "IPTV" 5,
        // "DVD" 6, "PRO" 7, and any other value gives 0.
        int buttonId = IR_TYPE.equals("PRO") ? 7
                : IR_TYPE.equals("DVD") ? 6
                : IR_TYPE.equals("IPTV") ? 5
                : IR_TYPE.equals("TVBOX") ? 4
                : IR_TYPE.equals("TV") ? 3
                : IR_TYPE.equals("AC1") ? 1
                : 0;
        // One queue is created lazily and reused across refreshes; onDestroy stops it.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // The request body is a JSON object holding only ButtonID, e.g. {"ButtonID":3} for TV.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ButtonID", buttonId);
        JSONObject jsonObj = new JSONObject(params);


        // The host comes from preferences with a built-in default, and the endpoint is fixed on
        // port 6001.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://" + sp.getString("120.24.42.209", "203.0.113.10") + ":6001/getBrandInfo", jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        sf_brand.setRefreshing(false);

                        Log.d("response ", "response -> " + response.toString());
                        // The reply is parsed again with fastjson to read its "data" array, and
                        // each element's string form becomes one brand name.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A missing or empty "data" array leaves Brandlist, the index and the
                        // adapter as they were.
                        if (jsonArray != null && jsonArray.size() > 0) {

                            for (int i = 0; i < jsonArray.size(); i++) {
                                BrandSelectInfo brandSelectInfo = new BrandSelectInfo();
                                String str = jsonArray.get(i).toString();
                                brandSelectInfo.setBrand_name(str + "");
                                // The sort key is taken from the name after Utility.replaceBlank,
                                // so a leading blank does not decide the letter.
                                brandSelectInfo.setFirstLetter(getSortKey(Utility.replaceBlank(jsonArray.get(i).toString())));
                                Brandlist.add(brandSelectInfo);
                            }

                            // Rows are compared by key only; Collections.sort is stable, so brands
                            // sharing a letter keep the server's order.
                            Collections.sort(Brandlist, new Comparator<BrandSelectInfo>() {
                                @Override
                                public int compare(BrandSelectInfo o1, BrandSelectInfo o2) {
                                    return o1.getFirstLetter().compareTo(o2.getFirstLetter());
                                }
                            });
                            // size is each row's index in sorted order, and the first row seen for
                            // a key sets that key's entry, e.g. keys #, A, A, B give #→0, A→1,
                            // B→3.
                            int size = 0;
                            for (BrandSelectInfo brand : Brandlist) {
                                String firstLetter = brand.getFirstLetter();
                                if (!letters.containsKey(firstLetter)) {
                                    letters.put(firstLetter, size);
                                    customLetters.add(firstLetter);
                                }
                                size++;
                            }
                            // On the first load, the layout manager, adapter and both decorations
                            // are attached once; a refresh only swaps the adapter data, so the
                            // decorations are not added again.
                            if (!isRefresh) {

                                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                                rv_brand.setLayoutManager(layoutManager);
                                quickSideBarView.setLetters(customLetters);
                                adapter.addAll(Brandlist);
                                rv_brand.setAdapter(adapter);
                                StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
                                rv_brand.addItemDecoration(headersDecor);
                                rv_brand.addItemDecoration(new DividerDecoration(getApplicationContext()));
                            } else {

                                quickSideBarView.setLetters(customLetters);
                                adapter.clear();
                                adapter.addAll(Brandlist);
                                adapter.notifyDataSetChanged();
                                isRefresh = false;
                            }


                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sf_brand.setRefreshing(false);
                // When a refresh has cleared Brandlist and the request fails, the rows still in
                // the adapter are copied back so Brandlist again matches the screen.
                if (Brandlist.isEmpty()) {
                    for (int k = 0; k < adapter.getItemCount(); k++) {
                        Brandlist.add(adapter.getItem(k));
                    }
                }

                MLog.i("response", "请求超时请求超时");
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type","application/json; charset=UTF-8");
                return headers;
            }
        };
        // Timeout of 15000 ms with Volley's default retry count; a backoff multiplier of 1.0 keeps
        // every retry at the same timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,1.0f));
        mQueue.add(jsonObjectRequest);






    }

    private void initEvent() {
        // The scroll listener both gates pull-to-refresh and finishes the deferred letter jumps.
        rv_brand.addOnScrollListener(new RecyclerViewListener());
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        //有此key则获取位置并滚动到该位置
        if (letters.containsKey(letter)) {
            mIndex = letters.get(letter);
            //先找到第一个可见的item位置
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            //再找到最后一个可见的item位置
            int lastItem = layoutManager.findLastVisibleItemPosition();
            Log.i("xda", "firstItem ====== " + firstItem);
            Log.i("xda", "lastItem ====== " + lastItem);
            Log.i("xda", "mIndex ====== " + mIndex);

            MLog.i("response", "firstItem: " + firstItem + "------lastItem: " + lastItem + "------letters.get(letter): " + String.valueOf(letters.get(letter)));
            // A target at or above the first visible row: scrollToPosition brings it in at the
            // top.
            if (letters.get(letter) <= firstItem) {
                //如果点击的key对应的值小于第一个可见item向上滑动
                //可直接跳到该item位置
                MLog.i("response", "1firstItem: " + firstItem + "------letters.get(letter): " + String.valueOf(letters.get(letter)));
                Log.i("xda", "1 ====== "+String.valueOf(letters.get(letter)));
                rv_brand.scrollToPosition(letters.get(letter));
            } else if (letters.get(letter) <= lastItem) {
                //如果点击的key对应的值小于最后一个可见item向下滑动
                //先得到该item的top距父.item距顶部的距离并滑动该距离
                MLog.i("response", "2lastItem: " + lastItem + "------letters.get(letter): " + String.valueOf(letters.get(letter)));
                // A target inside the visible range: its child index is target minus firstItem
                // (firstItem 10, target 13 gives child 3), and scrolling by that child's top moves
                // it to the top.
                int top = rv_brand.getChildAt(letters.get(letter) - firstItem).getTop();
                Log.i("xda", "first top ====== " + top);
                Log.i("xda", "2 ====== "+String.valueOf(letters.get(letter)));
                rv_brand.scrollBy(0, top);
            } else {
                //如果点击的key对应的值大于最后一个可见item向上滑动
                //为防止这次滑动找不到需要的item,先让该item快速滚到屏幕最后一个item位置
                //然后设置move，滑动停止后得到那个item离顶部的距离
                //根据设置的move再次滑动到顶部
                MLog.i("response", "3firstItem: " + firstItem + "------lastItem: " + lastItem + "------letters.get(letter): " + String.valueOf(letters.get(letter)));
                // A target below the screen: scrollToPosition only brings it to the bottom edge,
                // so move is set and onScrolled scrolls it to the top.
                rv_brand.scrollToPosition(letters.get(letter));
                Log.i("xda", "3 ====== "+String.valueOf(letters.get(letter)));
                move = true;
            }
        }

    }

    @Override
    public void onLetterTouching(boolean touching) {
        // Hides the tips view on every call, whether touching is true or false.
        quickSideBarTipsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Upper-cases the first character and keeps it if it is a digit or A–Z, otherwise returns "#",
     * e.g. "sony"→"S", "3m"→"3", "(x"→"#"; an empty string makes substring throw.
     */
    private String getSortKey(String sortKeyStr) {
        String key = sortKeyStr.substring(0, 1).toUpperCase();
        if (key.matches("\\d")) {
            return key;
        } else if (key.matches("[A-Z]")) {
            return key; // 大写字母
        }
        return "#";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }


    /**
     * Runs on every scroll, so it both toggles pull-to-refresh and completes a jump left pending
     * by onLetterChanged.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int top = 0;
            if (recyclerView != null && recyclerView.getChildCount() != 0) {
                //获取与该view的顶部的偏移量
                top = recyclerView.getChildAt(0).getTop();
            }
            //SwipeRefreshLayout下拉刷新和RecyclerView布局之间的冲突,未滑到顶部时让下拉刷新失效
            sf_brand.setEnabled(top >= 0);

            //用于滑动到置顶
            if (move) {
                // Cleared before scrolling so that the onScrolled calls made by smoothScrollBy do
                // not start another correction.
                move = false;
                //获取mIndex在屏幕中的位置
                int n = mIndex - layoutManager.findFirstVisibleItemPosition();
                // Only acts when the target row is laid out as a child; otherwise the pending jump
                // is dropped.
                if (0 <= n && n < rv_brand.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top1 = rv_brand.getChildAt(n).getTop();
                    Log.i("xda", "top==================" + top1);
                    //最后的移动
                    rv_brand.smoothScrollBy(0, top1);
                }
            }
        }
    }

    /**
     * Binds brand rows and their sticky letter headers from the adapter's own copy of Brandlist.
     */
    private class BrandListWithHeadersAdapter extends BrandListAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((TextView) holder.itemView).setText(getItem(position).getBrand_name());

            //条目点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen name is stored globally and also returned to the caller as
                    // "BrandName" with result code 16.
                    pblvariables.IR_BRAND = getItem(position).getBrand_name();
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();

                    bundle.putString("BrandName", getItem(position).getBrand_name());
                    intent.putExtras(bundle);
                    //发送数据加给父Activity
                    setResult(16, intent);
                    finish();
                }
            });
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the key's character code (e.g. 'A' gives 65), so adjacent rows with
            // the same key share one header; this relies on the list being sorted by key.
            return getItem(position).getFirstLetter().charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int p) {
            ((TextView) holder.itemView).setText(String.valueOf(getItem(p).getFirstLetter()));
        }
    }
    /**
     * If "bgIsDiy" is set, loads the PNG named by "bgPicName" from the app's external
     * "TIS-Smarthome" folder, scaled to the screen size, and falls back to the default background
     * when no bitmap comes back.
     */
    public void setBackground(int ll_bg_id) {
        ll_bg_brand_list = (LinearLayout) findViewById(ll_bg_id);
        //初始化默认状态false为默认背景
        if (sp.getBoolean("bgIsDiy", false)) {
            String picName = sp.getString("bgPicName", null);
            //1.得到屏幕宽高
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            //2.得到SD卡中图片的路径，获取图片
            Bitmap bitmap = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome") +
                            File.separator + picName + ".png"
                    , width, height);

            //3.判断bitmap是否为空，若不为空，则背景设置为该图片
            if (bitmap != null) {
                Drawable drawable = ImageUtil.convertBitmap2Drawable(getResources(), bitmap);
                ll_bg_brand_list.setBackgroundDrawable(drawable);
            }
            //4.若从某些原因取不到上次的DIY背景,则设置为默认背景
            else
                setDefaultBackground();
        }
        //否则设置默认背景
        else
            setDefaultBackground();
    }

    private void setDefaultBackground() {
        //定义资源ID数组
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            imageViewIds = new int[]{R.drawable.background_8_port, R.drawable.background_1_prot,
                    R.drawable.background_6_prot, R.drawable.background_7_port, R.drawable.background_4_prot,
                    R.drawable.background_5_prot};
        else
            imageViewIds = new int[]{R.drawable.background_8_land, R.drawable.background_1_land,
                    R.drawable.background_6_land, R.drawable.background_7_land, R.drawable.background_4_land,
                    R.drawable.background_5_land};
        // "bgNo" picks one of the six backgrounds for the current orientation, defaulting to the
        // first; it must lie in 0–5.
        ll_bg_brand_list.setBackgroundResource(imageViewIds[sp.getInt("bgNo", 0)]);
    }

}
