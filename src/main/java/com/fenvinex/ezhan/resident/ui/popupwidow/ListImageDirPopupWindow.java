/*
 * Popup that shows album folders in a grid and reports the tapped folder through a callback. The
 * base class receives the content view, the size and the folder list. This subclass connects the
 * grid to a folder adapter in initViews and sets the click handler in initEvents. Its parameter
 * and init hooks are empty.
 */
package com.fenvinex.ezhan.resident.ui.popupwidow;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumFolder;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumFolderAdapter;

import java.util.List;

public class ListImageDirPopupWindow extends
        BasePopupWindowForListView<AlbumFolder> {
    private GridView mGridView;
    /**
     * Optional callback; while it is null, tapping a folder does nothing.
     */
    OnImageDirSelected mImageDirSelected;
    public interface OnImageDirSelected {
        void selected(AlbumFolder floder);
    }
    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        this.mImageDirSelected = imageDirSelected;
    }
    @Override
    protected void beforeInitWeNeedSomeParams(Object... params) {

    }

    public ListImageDirPopupWindow(int width, int height,
            List<AlbumFolder> datas, View convertView) {
        super(convertView, width, height, true, datas);
    }

    @Override
    public void initViews() {
        mGridView = (GridView) findViewById(R.id.floderGridView);
        mGridView.setAdapter(new AlbumFolderAdapter(context, mDatas));
    }

    @Override
    public void initEvents() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageDirSelected != null) {
                    // The position indexes straight into the same list the grid adapter displays,
                    // so both must hold the same items in the same order.
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }

        });
    }

    @Override
    public void init() {

    }
}
