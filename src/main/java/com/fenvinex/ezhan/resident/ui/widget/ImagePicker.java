/*
 * Row of up to four attachment thumbnails, each with a delete button, plus an add button, built
 * from the general_image_picker layout. setAttachmentShow maps a list of file paths onto the slots
 * in order and stores each path on its thumbnail and delete view; onClick reads the integer tag
 * that marks the kind of button and hands the stored path, or nothing for add, to the registered
 * ImagePickerListener. The picker keeps no list of its own, so the owner changes its list after a
 * callback and calls setAttachmentShow again to redraw.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;

import java.util.ArrayList;

public class ImagePicker extends LinearLayout  implements View.OnClickListener {
    private View mAttachmentContainer0;
    private View mAttachmentContainer1;
    private View mAttachmentContainer2;
    private View mAttachmentContainer3;
    private ImageView mAttachmentImagView0;
    private View mDeleteView0;
    private ImageView mAttachmentImagView1;
    private View mDeleteView1;
    private ImageView mAttachmentImagView2;
    private View mDeleteView2;
    private ImageView mAttachmentImagView3;
    private View mDeleteView3;
    private ImagePickerListener mImagePickerListener;

    private ImageView mAddImageView;

    public interface ImagePickerListener {
        void onImageClick(String filePath);
        void onDeleteClick(String filePath);
        void onAddClick();
    }

    public ImagePicker(Context context) {
        super(context);
        // The layout is attached to this view as its children, ready for the lookups in
        // onFinishInflate.
        inflate(context, R.layout.general_image_picker, this);
    }

    public ImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.general_image_picker, this);
    }

    public ImagePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.general_image_picker, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups run only here, and the framework calls onFinishInflate when the picker is
        // inflated from XML; an instance built with new keeps null fields.
        mAttachmentContainer0 = findViewById(R.id.attachmentContatiner0);
        mAttachmentContainer1 = findViewById(R.id.attachmentContatiner1);
        mAttachmentContainer2 = findViewById(R.id.attachmentContatiner2);
        mAttachmentContainer3 = findViewById(R.id.attachmentContatiner3);

        mAttachmentImagView0 = ((ImageView) findViewById(R.id.attachmentImageView0));
        mAttachmentImagView1 = ((ImageView) findViewById(R.id.attachmentImageView1));
        mAttachmentImagView2 = ((ImageView) findViewById(R.id.attachmentImageView2));
        mAttachmentImagView3 = ((ImageView) findViewById(R.id.attachmentImageView3));

        mDeleteView0 = findViewById(R.id.deleteImageView0);
        mDeleteView1 = findViewById(R.id.deleteImageView1);
        mDeleteView2 = findViewById(R.id.deleteImageView2);
        mDeleteView3 = findViewById(R.id.deleteImageView3);

        // Each clickable view carries two tags: the plain tag set below picks the branch in
        // onClick, and the keyed tag R.id.tag_first, filled by setAttachmentShow, holds the file
        // path.
        mAddImageView = (ImageView) findViewById(R.id.addImageView);

        //将按钮设置不同的Tag，这样在一个方法里处理点击事件即可
        mAttachmentImagView0.setTag(275);
        mAttachmentImagView1.setTag(275);
        mAttachmentImagView2.setTag(275);
        mAttachmentImagView3.setTag(275);

        mDeleteView0.setTag(260);
        mDeleteView1.setTag(260);
        mDeleteView2.setTag(260);
        mDeleteView3.setTag(260);

        mAddImageView.setTag(258);

        mAttachmentImagView0.setOnClickListener(this);
        mAttachmentImagView1.setOnClickListener(this);
        mAttachmentImagView2.setOnClickListener(this);
        mAttachmentImagView3.setOnClickListener(this);

        mDeleteView0.setOnClickListener(this);
        mDeleteView1.setOnClickListener(this);
        mDeleteView2.setOnClickListener(this);
        mDeleteView3.setOnClickListener(this);

        mAddImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast relies on the Integer tag every view registered above carries; with no listener
        // set, clicks do nothing.
        switch ((Integer)v.getTag()) {
            case 275:
                if (mImagePickerListener != null) {
                    mImagePickerListener.onImageClick((String)v.getTag(R.id.tag_first));
                }
                break;
            case 260:
                if (mImagePickerListener != null) {
                    mImagePickerListener.onDeleteClick((String)v.getTag(R.id.tag_first));
                }
                break;
            case 258:
                if (mImagePickerListener != null) {
                    mImagePickerListener.onAddClick();
                }
                break;
            default:
                break;
        }
    }

    public void setPickerListener(ImagePickerListener listener) {
        mImagePickerListener = listener;
    }

    /**
     * @brief 设置图片
     */
    public void setAttachmentShow(ArrayList<String> filePaths) {
        // Everything is hidden and the add button shown first, so a list shorter than the previous
        // one leaves no stale slots visible.
        mAddImageView.setVisibility(View.VISIBLE);
        mAttachmentContainer3.setVisibility(View.GONE);
        mAttachmentContainer2.setVisibility(View.GONE);
        mAttachmentContainer1.setVisibility(View.GONE);
        mAttachmentContainer0.setVisibility(View.GONE);
        // The cases fall through, so each size fills its own slot and every lower one. Example:
        // three paths set slot 2 from index 2, then slots 1 and 0, and stop at the break. Only
        // four hides the add button; zero or more than four shows no thumbnails and keeps add
        // visible; a null list throws.
        switch (filePaths.size()) {
            case 4:
                mAttachmentContainer3.setVisibility(View.VISIBLE);
                String str4 = "file://" + filePaths.get(3);
                mAttachmentImagView3.setTag(R.id.tag_first, filePaths.get(3));
                mDeleteView3.setTag(R.id.tag_first, filePaths.get(3));
                ImageDisplayHelper.displayThumbnail(str4, mAttachmentImagView3, ImageDisplayHelper.ImageType.ALBUM);
                mAddImageView.setVisibility(View.GONE);
            case 3:
                mAttachmentContainer2.setVisibility(View.VISIBLE);
                String str3 = "file://" + filePaths.get(2);
                mAttachmentImagView2.setTag(R.id.tag_first, filePaths.get(2));
                mDeleteView2.setTag(R.id.tag_first, filePaths.get(2));
                ImageDisplayHelper.displayThumbnail(str3, mAttachmentImagView2, ImageDisplayHelper.ImageType.ALBUM);
            case 2:
                mAttachmentContainer1.setVisibility(View.VISIBLE);
                String str2 = "file://" + filePaths.get(1);
                mAttachmentImagView1.setTag(R.id.tag_first, filePaths.get(1));
                mDeleteView1.setTag(R.id.tag_first, filePaths.get(1));
                ImageDisplayHelper.displayThumbnail(str2, mAttachmentImagView1, ImageDisplayHelper.ImageType.ALBUM);
            case 1:
                mAttachmentContainer0.setVisibility(View.VISIBLE);
                String str1 = "file://" + filePaths.get(0);
                mAttachmentImagView0.setTag(R.id.tag_first, filePaths.get(0));
                mDeleteView0.setTag(R.id.tag_first, filePaths.get(0));
                ImageDisplayHelper.displayThumbnail(str1, mAttachmentImagView0, ImageDisplayHelper.ImageType.ALBUM);
                break;
            default:
                break;
        }
    }
}
