package com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView. List attributes written on this tag (divider, selector,
 * cache colour hint, ...) apply to the inner ListView.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The tag's attributes go to the inner ListView, so divider, selector and other list
		// attributes written on this tag take effect there.
		ListView listView = new ListView(context, attrs);
		// The layout's id stays on this view; the inner list gets the usual list id.
		listView.setId(android.R.id.list);
		return listView;
	}
}
