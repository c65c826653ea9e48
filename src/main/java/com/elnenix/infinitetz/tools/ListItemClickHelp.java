/*
 * Callback through which a list row reports a click with its position and id.
 */
package com.elnenix.infinitetz.tools;

import android.view.View;

public interface ListItemClickHelp {
	void onListItemClick(View v, View parent, int postion, int id);
}
