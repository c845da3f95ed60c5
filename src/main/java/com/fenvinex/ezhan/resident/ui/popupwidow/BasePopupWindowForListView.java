package com.fenvinex.ezhan.resident.ui.popupwidow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * PopupWindow around a content view that shows a list of data. Subclasses look up their views in
 * initViews, wire listeners in initEvents and finish in init; all three run from the constructor.
 * A tap outside the window closes it.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {

	protected View mContentView;
	protected Context context;
	protected List<T> mDatas;

	/**
	 * The four hooks below run from this constructor, before the field initialisers of the
	 * subclass, so they must not rely on subclass fields. beforeInitWeNeedSomeParams always gets
	 * an empty params array here.
	 */
	public BasePopupWindowForListView(View contentView, int width, int height,
			boolean focusable, List<T> datas) {
		super(contentView, width, height, focusable);
		this.mContentView = contentView;
		this.context = contentView.getContext();
		this.mDatas = datas;

		// With a background set, a touch outside the window dismisses it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setTouchable(true);
		setOutsideTouchable(true);

		beforeInitWeNeedSomeParams();
		initViews();
		initEvents();
		init();
	}

	protected abstract void beforeInitWeNeedSomeParams(Object... params);

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}
}
