package com.fenvinex.ezhan.resident.ui.widget.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Scrolling grid of columns of equal width whose items keep their own heights, so each column runs
 * on independently. Item n goes into column n % column count. Items come from a ListAdapter and
 * are rebuilt whenever it reports a change, reusing earlier item views of the same view type.
 */
public class StaggeredGridView extends ScrollView {

	/**
	 * Example: with two columns, item 5 goes into column 1.
	 */
	private static final int COLUMN_COUNT = 2;

	private final LinearLayout[] mColumns = new LinearLayout[COLUMN_COUNT];
	// One cell per item; the cell draws the selector over its item.
	private final List<FrameLayout> mCells = new ArrayList<FrameLayout>();
	/**
	 * Parallel to mCells: entry i is the view type of the item in cell i.
	 */
	private final List<Integer> mCellTypes = new ArrayList<Integer>();
	private ListAdapter mAdapter;
	private Drawable mSelector;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The columns fill the scroll view's height even when the items are short.
		setFillViewport(true);
		LinearLayout columnsContainer = new LinearLayout(context);
		columnsContainer.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			columnsContainer.addView(column, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			mColumns[i] = column;
		}
		addView(columnsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	/**
	 * Drawable shown over an item according to its state (for example while pressed).
	 */
	public void setSelector(int resID) {
		mSelector = getResources().getDrawable(resID);
		for (FrameLayout cell : mCells) {
			cell.setForeground(newSelector());
		}
	}

	private Drawable newSelector() {
		if (mSelector == null) {
			return null;
		}
		Drawable.ConstantState state = mSelector.getConstantState();
		// Each cell needs its own drawable, since a drawable keeps the state and bounds of one
		// view; without a constant state the one instance is shared.
		return state != null ? state.newDrawable(getResources()) : mSelector;
	}

	private void populate() {
		// Earlier item views, by view type, handed back to the adapter for reuse.
		SparseArray<LinkedList<View>> scrap = new SparseArray<LinkedList<View>>();
		for (int i = 0; i < mCells.size(); i++) {
			FrameLayout cell = mCells.get(i);
			if (cell.getChildCount() > 0) {
				View item = cell.getChildAt(0);
				// Cells are kept across rebuilds so their selectors stay; only their items are
				// taken out.
				cell.removeAllViews();
				int type = mCellTypes.get(i);
				// Items of IGNORE_ITEM_VIEW_TYPE are never handed back for reuse.
				if (type != Adapter.IGNORE_ITEM_VIEW_TYPE) {
					LinkedList<View> views = scrap.get(type);
					if (views == null) {
						views = new LinkedList<View>();
						scrap.put(type, views);
					}
					views.add(item);
				}
			}
		}
		// Columns are emptied after the items are collected, so the emptied cells can be put back
		// in new places.
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		mCellTypes.clear();

		final int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int position = 0; position < count; position++) {
			int type = mAdapter.getItemViewType(position);
			LinkedList<View> views = scrap.get(type);
			View convertView = (views == null || views.isEmpty()) ? null : views.removeFirst();
			LinearLayout column = mColumns[position % COLUMN_COUNT];
			// The column is passed as the parent, as a list passes itself to its adapter.
			View item = mAdapter.getView(position, convertView, column);

			FrameLayout cell;
			if (position < mCells.size()) {
				cell = mCells.get(position);
			} else {
				cell = new FrameLayout(getContext());
				cell.setForeground(newSelector());
				mCells.add(cell);
			}
			ViewGroup.LayoutParams itemParams = item.getLayoutParams();
			int height = itemParams != null ? itemParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
			// addView throws for a view that still has a parent.
			if (item.getParent() instanceof ViewGroup) {
				((ViewGroup) item.getParent()).removeView(item);
			}
			// MATCH_PARENT would have no height to match in a column that wraps its content, so it
			// becomes WRAP_CONTENT; fixed heights are kept.
			cell.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT
							: height));
			column.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mCellTypes.add(type);
		}
		// Cells no longer needed are dropped.
		while (mCells.size() > count) {
			mCells.remove(mCells.size() - 1);
		}
	}
}
