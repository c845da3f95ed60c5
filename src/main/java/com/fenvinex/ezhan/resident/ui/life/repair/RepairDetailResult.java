/*
 * Shows the handling result of a repair record, or a placeholder when there is none, with a colour
 * that marks which of the two cases applies.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;

public class RepairDetailResult extends LinearLayout {
    private TextView mResultText;

    public RepairDetailResult(Context context) {
        super(context);
        inflate(context, R.layout.life_repair_detail_result, this);
    }

    public RepairDetailResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.life_repair_detail_result, this);
    }

    public RepairDetailResult(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.life_repair_detail_result, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here rather than in the constructors; updateDatas dereferences it, so this
        // lookup has to have run first.
        mResultText = (TextView) findViewById(R.id.life_repair_detail_result_text);
    }

    /**
     * A null or empty result falls back to the placeholder string in the plain content colour. Any
     * other text is shown as is in the highlight colour.
     */
    public void updateDatas(RepairRecord data) {
        String result = data.getResult();
        if (result != null && !result.isEmpty()) {
            mResultText.setText(result);
            mResultText.setTextColor(getResources().getColor(R.color.life_repair_detail_circle_none_h));
        } else {
            mResultText.setText(R.string.life_repair_detail_result_none);
            mResultText.setTextColor(getResources().getColor(R.color.life_repair_detail_content_text));
        }
    }
}
