/*
 * Base for the modify pages. onCreate reads room_id and the database name from the "configed"
 * preferences, opens that database, and registers a receiver for the "com.tissmarthome.savedata"
 * broadcast, which forwards to whatever SaveReceiver a subclass set. Subclasses call initData to
 * inflate their layout and return it from onCreateView. onDestroy unregisters the receiver, so
 * each onCreate must be matched by its onDestroy.
 */
package caro.automation.modify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import caro.automation.database.myDB;

import com.tiscontrol.R;

public class BaseFragment extends Fragment {
    public int roomId;
    public SharedPreferences sp;
    public Toast toast;
    public View layout;
    private SQLiteDatabase mDB;
    private SaveReceiver saveReceiver;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before setSaveReceiver is called are dropped.
            if(saveReceiver!=null ){
                saveReceiver.onReceiver();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getActivity().getSharedPreferences("configed", Context.MODE_PRIVATE);
        // room_id falls back to 1 when none is stored.
        roomId = sp.getInt("room_id", 1);
        String dbName = sp.getString("name", null);
        mDB = new myDB().OpenDatabaseChoose(dbName);
        getActivity().registerReceiver(receiver, new IntentFilter("com.tissmarthome.savedata"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    public SQLiteDatabase getDB() {
        String dbName = sp.getString("name", null);
        // Reopens the database when it is unset or closed, using the current "name" preference, so
        // a closed handle is replaced instead of returned.
        if (mDB == null) {
            mDB = new myDB().OpenDatabaseChoose(dbName);
        }
        if (!mDB.isOpen()) {
            if (mDB != null) {
                mDB = null;
            }
            mDB = new myDB().OpenDatabaseChoose(dbName);
        }
        return mDB;
    }

    public void showToast(String text) {
        // Null text does nothing; the first non-null call creates the single Toast, even for empty
        // text that is then not shown; later calls reuse that Toast, so a new message replaces the
        // old one.
        if (text == null) {
            return;
        }
        if (toast == null) {
            if (getActivity() == null) {
                return;
            }
            toast = Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT);
        }
        if (text.length() == 0) {
            return;
        }
        toast.setText(text);
        toast.show();
    }

    /**
     * 由子类调用
     */
    public void initData(int layoutId) {
        // The view pager is passed only as the parent for layout params; false leaves the view
        // unattached, and a missing pager gives a null parent.
        layout = getActivity().getLayoutInflater().inflate(layoutId, (ViewGroup) getActivity().findViewById(R.id.viewpager_modify), false);
    }

    /**
     * 由子类调用
     */
    public void startForResult(Class<? extends Activity> clazz, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
    }


    public void setSaveReceiver(SaveReceiver saveReceiver) {
        this.saveReceiver = saveReceiver;
    }

    public interface SaveReceiver {
        public void onReceiver();
    }
}
