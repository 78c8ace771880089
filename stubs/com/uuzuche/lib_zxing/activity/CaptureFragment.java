// Stand-in for the lib_zxing camera scan fragment (no camera preview here): only the members this app calls.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the layout given with CodeUtils.setFragmentArgs (or a short note) in place of a camera
 * preview, and keeps the callback that scan results go to (scanPicture feeds it a picture).
 */
public class CaptureFragment extends Fragment {
    static Context shownContext;
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /**
     * Stand-in only: decodes a picture file as if the camera had seen it and reports to the
     * callback.
     */
    public void scanPicture(String path) {
        CodeUtils.analyzeBitmap(path, analyzeCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? 0 : args.getInt(CodeUtils.LAYOUT_ID, 0);
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        // With no layout id given, this stub shows a text note, whereas the library falls back to
        // its own capture layout.
        TextView note = new TextView(getActivity());
        note.setGravity(Gravity.CENTER);
        note.setText("Camera preview not available");
        return note;
    }

    @Override
    public void onResume() {
        super.onResume();
        shownContext = getActivity().getApplicationContext();
    }

    @Override
    public void onPause() {
        super.onPause();
        shownContext = null;
    }
}
