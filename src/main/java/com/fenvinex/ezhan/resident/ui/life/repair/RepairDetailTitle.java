/*
 * Renders the header of a repair detail: request number, submit time, a coloured state circle with
 * its label and detail text, and the accept or done time where the state has one. updateDatas
 * takes everything from one record. It maps the integer state to colours through BackgroundUtils
 * and to strings through RepairStateUtils, so the switch here and those helpers are read with the
 * same state values.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.ui.widget.CircleImageView;
import com.fenvinex.ezhan.resident.utils.BackgroundUtils;
import com.fenvinex.ezhan.resident.utils.RepairStateUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

public class RepairDetailTitle extends LinearLayout {
    private CircleImageView mStateImg;
    private TextView mStateText;
    private TextView mNumberText;
    private TextView mSubmitTimeText;
    private TextView mAcceptTimeText;
    private TextView mStateDetail;
    private ImageView mStateDoneIc;
    /**
     * Kept for getString when building the labelled texts.
     */
    private Context mContext;

    public RepairDetailTitle(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.life_repair_detail_title, this);
    }

    public RepairDetailTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.life_repair_detail_title, this);
    }

    public RepairDetailTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflate(context, R.layout.life_repair_detail_title, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStateImg = (CircleImageView) findViewById(R.id.life_repair_detail_title_state_img);
        mStateText = (TextView) findViewById(R.id.life_repair_detail_title_state_text);
        mNumberText = (TextView) findViewById(R.id.life_repair_detail_title_number);
        mSubmitTimeText = (TextView) findViewById(R.id.life_repair_detail_title_submit_time);
        mAcceptTimeText = (TextView) findViewById(R.id.life_repair_detail_title_accept_time);
        mStateDetail = (TextView) findViewById(R.id.life_repair_detail_title_state_detail);
        // All child views are looked up after inflation; updateDatas dereferences every one of
        // them.
        mStateDoneIc = (ImageView) findViewById(R.id.life_repair_detail_title_done_ic);
    }

    public void updateDatas(RepairRecord data) {
        mNumberText.setText(mContext.getString(R.string.life_repair_detail_number) + data.getNumber());
        mSubmitTimeText.setText(mContext.getString(R.string.life_repair_detail_submit_time) + TimeUtils.formatDateTime(data.getSubmitTime()));
        int state = data.getState();
        // The done mark appears only for state 3.
        mStateDoneIc.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        mStateImg.setImageResource(BackgroundUtils.getRepairCircleNormalColor(state));
        mStateImg.setBorderColor(getResources().getColor(BackgroundUtils.getRepairCircleHighlightColor(state)));
        mStateText.setText(RepairStateUtils.getStateText(state));
        mStateDetail.setText(RepairStateUtils.getStateDetail(state));
        // The detail text takes the circle's normal colour for the same state, so the two match.
        mStateDetail.setTextColor(getResources().getColor(BackgroundUtils.getRepairCircleNormalColor(state)));
        // The accept time is filled for every state; the switch below only decides whether it is
        // visible.
        mAcceptTimeText.setText(mContext.getString(R.string.life_repair_detail_accept_time) + TimeUtils.formatDateTime(data.getAcceptTime()));

        // State 0 hides the accept time, while 1, 2 and 3 show it. State 3 also replaces the
        // detail text set above with the done label plus the done time. Any other value leaves the
        // accept time's visibility as the previous binding set it.
        switch (state) {
            case 0:
                mAcceptTimeText.setVisibility(View.GONE);
                break;
            case 1:
                mAcceptTimeText.setVisibility(View.VISIBLE);
                break;
            case 2:
                mAcceptTimeText.setVisibility(View.VISIBLE);
                break;
            case 3:
                mAcceptTimeText.setVisibility(View.VISIBLE);
                mStateDetail.setText(mContext.getString(R.string.life_repair_detail_state_done) + TimeUtils.formatDateTime(data.getDoneTime()));
                break;
            default:
                break;
        }
    }
}
