/*
 * Adds nothing to HomeSelectAdapter. The constructor passes the context and home list straight
 * through, so rows look and behave exactly as they do there.
 */
package caro.automation.adapter;

import android.content.Context;

import caro.automation.entity.HomeSelectInfo;

import java.util.ArrayList;

/**
 * The rows of the home chooser (modify.HomeSelectModify and its dialogs): one home name per row,
 * checked for the current home.
 */
public class HomeSelectModifyAdapter extends HomeSelectAdapter {

	public HomeSelectModifyAdapter(Context context, ArrayList<HomeSelectInfo> mHomeSelectInfo) {
		super(context, mHomeSelectInfo);
	}
}
