/*
 * Shows one repair record as a read-only view: type, description, address, phone, up to four photo
 * thumbnails, and the assigned workman's name and phone. Each constructor inflates the same layout
 * into this view, and onFinishInflate looks up the child views, so the other methods depend on it
 * having run first. updateDatas fills the text fields, hides each photo slot whose URL is empty,
 * and loads the rest as thumbnails. It shows the workman rows only when their values are present.
 * setImageClickListener lets one shared listener tell which photo was tapped.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;

public class RepairDetailContents extends LinearLayout {


    private TextView mTypeText;
    private TextView mDescText;
    private ImageView mDescImg0;
    private ImageView mDescImg1;
    private ImageView mDescImg2;
    private ImageView mDescImg3;
    private TextView mAddrText;
    private TextView mPhoneText;
    private TextView mWorkmanNameText;
    private TextView mWorkmanPhoneText;

    /**
     * These are the whole rows around the workman texts, so hiding them removes the label along
     * with the value.
     */
    private View mWorkmanNameContent;
    private View mWorkmanPhoneContent;


    public RepairDetailContents(Context context) {
        super(context);
        inflate(context, R.layout.life_repair_detail_contents, this);
    }

    public RepairDetailContents(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.life_repair_detail_contents, this);
    }

    public RepairDetailContents(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.life_repair_detail_contents, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTypeText = (TextView) findViewById(R.id.life_repair_detail_contents_type);
        mDescText = (TextView) findViewById(R.id.life_repair_detail_contents_desc);
        mDescImg0 = (ImageView) findViewById(R.id.life_repair_detail_contents_desc_img0);
        mDescImg1 = (ImageView) findViewById(R.id.life_repair_detail_contents_desc_img1);
        mDescImg2 = (ImageView) findViewById(R.id.life_repair_detail_contents_desc_img2);
        mDescImg3 = (ImageView) findViewById(R.id.life_repair_detail_contents_desc_img3);
        mAddrText = (TextView) findViewById(R.id.life_repair_detail_contents_addr);
        mPhoneText = (TextView) findViewById(R.id.life_repair_detail_contents_phone);
        mWorkmanNameText = (TextView) findViewById(R.id.life_repair_detail_contents_workman_name);
        mWorkmanPhoneText = (TextView) findViewById(R.id.life_repair_detail_contents_workman_phone);

        mWorkmanNameContent = findViewById(R.id.life_repair_detail_contents_workman_name_content);
        mWorkmanPhoneContent = findViewById(R.id.life_repair_detail_contents_workman_phone_content);


    }


    /**
     * Each image gets the same flag as its plain tag so a shared listener can recognise these
     * views, and gets its slot index 0 to 3 under R.id.tag_first. For example, tapping the third
     * photo yields tag flag and tag_first 2.
     */
    public void setImageClickListener(int flag, OnClickListener listener) {
        mDescImg0.setTag(flag);
        mDescImg0.setTag(R.id.tag_first, 0);
        mDescImg0.setOnClickListener(listener);
        mDescImg1.setTag(flag);
        mDescImg1.setTag(R.id.tag_first, 1);
        mDescImg1.setOnClickListener(listener);
        mDescImg2.setTag(flag);
        mDescImg2.setTag(R.id.tag_first, 2);
        mDescImg2.setOnClickListener(listener);
        mDescImg3.setTag(flag);
        mDescImg3.setTag(R.id.tag_first, 3);
        mDescImg3.setOnClickListener(listener);

    }

    /**
     * Text fields are set as given. Photo and workman fields are checked for emptiness first, so a
     * record with no pictures shows only text.
     */
    public void updateDatas(RepairRecord record) {
        mTypeText.setText(record.getRepairTypeName());
        mDescText.setText(record.getRepairTypeDetail());
        mAddrText.setText(record.getRepairAddr());
        mPhoneText.setText(record.getRepairPhone());

        // Pictures map one to one onto slots: pic1 to mDescImg0 through pic4 to mDescImg3. A null
        // or zero-length URL hides the slot with GONE, so it takes no space in the layout.
        String url1 = record.getRepairPic1();
        if (TextUtils.isEmpty(url1)) {
            mDescImg0.setVisibility(View.GONE);
        } else {
            ImageDisplayHelper.displayThumbnail(url1, mDescImg0, ImageDisplayHelper.ImageType.ALBUM);
        }
        String url2 = record.getRepairPic2();
        if (TextUtils.isEmpty(url2)) {
            mDescImg1.setVisibility(View.GONE);
        } else {
            ImageDisplayHelper.displayThumbnail(url2, mDescImg1, ImageDisplayHelper.ImageType.ALBUM);
        }
        String url3 = record.getRepairPic3();
        if (TextUtils.isEmpty(url3)) {
            mDescImg2.setVisibility(View.GONE);
        } else {
            ImageDisplayHelper.displayThumbnail(url3, mDescImg2, ImageDisplayHelper.ImageType.ALBUM);
        }
        String url4 = record.getRepairPic4();
        if (TextUtils.isEmpty(url4)) {
            mDescImg3.setVisibility(View.GONE);
        } else {
            ImageDisplayHelper.displayThumbnail(url4, mDescImg3, ImageDisplayHelper.ImageType.ALBUM);
        }

        String workmanName = record.getWorkmanName();
        // A null or empty name hides the whole row rather than leaving a blank label. A present
        // name makes the row visible again, even if an earlier record had hidden it.
        if ((workmanName != null) && !(workmanName.isEmpty())) {
            mWorkmanNameContent.setVisibility(View.VISIBLE);
            mWorkmanNameText.setText(workmanName);
        } else {
            mWorkmanNameContent.setVisibility(View.GONE);
        }

        // Follows the same rule as the name row, checked on its own, so one row can show while the
        // other is hidden.
        String workmanPhone = record.getWorkmanPhone();
        if ((workmanPhone != null) && !(workmanPhone.isEmpty())) {
            mWorkmanPhoneContent.setVisibility(View.VISIBLE);
            mWorkmanPhoneText.setText(workmanPhone);
        } else {
            mWorkmanPhoneContent.setVisibility(View.GONE);
        }

    }
}
