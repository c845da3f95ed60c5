/*
 * Popup that lists plain strings, one per row, and passes row taps on to a listener given at
 * construction. The rows and the click wrapper are both set up in initViews, and the other
 * base-class hooks are empty.
 */
package com.fenvinex.ezhan.resident.ui.popupwidow;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvinex.ezhan.resident.R;

import java.util.List;

public class SimplePopupWindow extends BasePopupWindowForListView<String> {
    AdapterView.OnItemClickListener mItemClickListener;
    private ListView mListView;
    public SimplePopupWindow(int width, int height,
                             List<String> datas, View convertView, AdapterView.OnItemClickListener itemClickListener) {
        super(convertView, width, height, true, datas);
        // The wrapper set in initViews reads this field at each tap rather than capturing it, so
        // it uses whatever listener is stored at that moment. A null listener makes taps do
        // nothing.
        mItemClickListener = itemClickListener;
    }

    @Override
    protected void beforeInitWeNeedSomeParams(Object... params) {

    }

    @Override
    public void initViews() {
        mListView = (ListView) findViewById(R.id.listview);
        // ArrayAdapter puts each string's toString() into titleTextView of the item layout. The
        // list it shows is the same mDatas held by the base class.
        mListView.setAdapter(new ArrayAdapter(context, R.layout.simple_popwindow_item, R.id.titleTextView, mDatas));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void init() {

    }
}
