/*
 * Shows a submitted evaluation as a rating badge plus the comment text. Both updateDatas overloads
 * end in the int version, which picks the badge text, badge background and comment colour from the
 * star value.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;

public class RepairDetailEvalResult extends LinearLayout {
    private TextView mEvalStar;
    private TextView mEvalText;


    public RepairDetailEvalResult(Context context) {
        super(context);
        inflate(context, R.layout.life_repair_detail_eval_result, this);
    }

    public RepairDetailEvalResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.life_repair_detail_eval_result, this);
    }

    public RepairDetailEvalResult(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.life_repair_detail_eval_result, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEvalStar = (TextView) findViewById(R.id.life_repair_detail_eval_result_star);
        mEvalText = (TextView) findViewById(R.id.life_repair_detail_eval_result_text);
    }

    public void updateDatas(RepairRecord record) {
        // Pulls the stored rating and comment off the record so callers can pass the whole record.
        updateDatas(record.getRepairStar(), record.getRepairComment());
    }

    public void updateDatas(int star, String text) {
        // Stars 1 and 2 each get their own style, and any value of 3 or more shares the third. A
        // value below 1 changes no style and only sets the comment, so the badge keeps whatever it
        // showed before.
        if (star == 1) {
            mEvalStar.setText(R.string.life_repair_state1);
            mEvalStar.setBackgroundResource(R.drawable.bg_life_repair_state_item1);
            mEvalText.setTextColor(getResources().getColor(R.color.life_repair_detail_state1));
        } else if (star == 2) {
            mEvalStar.setText(R.string.life_repair_state2);
            mEvalStar.setBackgroundResource(R.drawable.bg_life_repair_state_item2);
            mEvalText.setTextColor(getResources().getColor(R.color.life_repair_detail_state2));
        } else if (star >= 3) {
            mEvalStar.setText(R.string.life_repair_state3);
            mEvalStar.setBackgroundResource(R.drawable.bg_life_repair_state_item3);
            mEvalText.setTextColor(getResources().getColor(R.color.life_repair_detail_state3));
        }
        mEvalText.setText(text);
    }
}
