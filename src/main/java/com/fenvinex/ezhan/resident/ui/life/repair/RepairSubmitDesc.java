/*
 * mPicPaths is the one list shared by the picker display, the preview and getPicPaths. Each change
 * goes through addPicPath or onDeleteClick and is pushed back to the ImagePicker with
 * setAttachmentShow. setContext must run before onAddClick can open the album. Picked pictures
 * reach this view only when the fragment passes each path to addPicPath.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumSelectedActivity;
import com.fenvinex.ezhan.resident.ui.widget.ImagePicker;

import java.util.ArrayList;

/**
 * Repair description row: the problem text plus up to four pictures in an ImagePicker. Adding
 * opens the album picker for the fragment (request code 1), whose result comes back through
 * addPicPath; tapping a picture previews the picked ones, the delete icon drops one.
 */
public class RepairSubmitDesc extends RelativeLayout implements ImagePicker.ImagePickerListener {
    /**
     * The limit is checked both when adding a path and when sizing the album request.
     */
    private static final int MAX_PICS = 4;

    private EditText mDescEditText;
    private ImagePicker mImagePicker;
    /**
     * getPicPaths hands out this live list, not a copy. Changes made through it are not pushed to
     * the picker.
     */
    private final ArrayList<String> mPicPaths = new ArrayList<String>();
    private BaseActivity mActivity;
    private RepairSubmitFragment mFragment;

    public RepairSubmitDesc(Context context) {
        super(context);
        init(context);
    }

    public RepairSubmitDesc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RepairSubmitDesc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.life_repair_submit_desc, this);
        mDescEditText = (EditText) findViewById(R.id.life_repair_submit_desc_edi);
        mImagePicker = (ImagePicker) findViewById(R.id.life_repair_submit_desc_pics);
        mImagePicker.setPickerListener(this);
        // The picker first shows the list while it is still empty.
        mImagePicker.setAttachmentShow(mPicPaths);
    }

    public void setContext(BaseActivity activity, RepairSubmitFragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public void addPicPath(String path) {
        // Duplicates and paths past the fourth are dropped without notice. For example, with 3
        // paths held and 2 returned, only the first is kept.
        if (mPicPaths.size() < MAX_PICS && !mPicPaths.contains(path)) {
            mPicPaths.add(path);
            mImagePicker.setAttachmentShow(mPicPaths);
        }
    }

    public String getRepairDesc() {
        return mDescEditText.getText().toString();
    }

    public ArrayList<String> getPicPaths() {
        return mPicPaths;
    }

    @Override
    public void onImageClick(String filePath) {
        // The same list is passed twice, with the tapped path's index in it.
        WeijuApplication.getInstance().openImageList(mPicPaths, mPicPaths, mPicPaths.indexOf(filePath));
    }

    @Override
    public void onDeleteClick(String filePath) {
        // Removes the first equal path. addPicPath refuses duplicates, so there is at most one.
        mPicPaths.remove(filePath);
        mImagePicker.setAttachmentShow(mPicPaths);
    }

    @Override
    public void onAddClick() {
        // Does nothing before setContext has run or when four pictures are already held.
        if (mFragment == null || mPicPaths.size() >= MAX_PICS) {
            return;
        }
        Intent intent = new Intent(mActivity, AlbumSelectedActivity.class);
        intent.putExtra(AlbumSelectedActivity.UPLOAD_COMMAND, AlbumSelectedActivity.KEY_SELECT);
        // Asks only for the slots left: with 1 picture held, the limit is 3.
        intent.putExtra(AlbumSelectedActivity.LIMIT_COUNT, MAX_PICS - mPicPaths.size());
        // Started from the fragment, so the fragment's onActivityResult receives the result and
        // must match request code 1.
        mFragment.startActivityForResult(intent, 1);
    }
}
