/*
 * A compound row view that inflates its own layout into itself and shows a count above a short
 * label. Each constructor inflates first and then looks up the two text views, so both fields are
 * set before updateData can be called.
 */
package com.fenvinex.ezhan.resident.ui.security.arrived;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;

public class ArrivedCountBottomItem extends LinearLayout{

    private TextView mCountText;
    private TextView mNameText;

    public ArrivedCountBottomItem(Context context) {
        super(context);
        inflate(context, R.layout.security_arrived_count_bottom_item, this);
        initViews();
    }

    public ArrivedCountBottomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.security_arrived_count_bottom_item, this);
        initViews();
    }

    public ArrivedCountBottomItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.security_arrived_count_bottom_item, this);
        initViews();
    }

    private void initViews() {
        mCountText = (TextView)findViewById(R.id.security_arrived_count_bottom_item_count);
        mNameText = (TextView)findViewById(R.id.security_arrived_count_bottom_item_name);
    }

    /**
     * Pads the count to two characters only when its decimal form has one: 7 shows as "07", 12
     * stays "12", and -5 stays "-5". The color argument is a color resource id, not a color value.
     * The prompt must not be null; it is trimmed and each remaining space becomes a line break, so
     * "a b" shows on two lines.
     */
    public void updateData(int count, String prompt, int color) {

        String countStr = Integer.toString(count);
        if (countStr.length() == 1) {
            countStr = "0" + countStr;
        }
        mCountText.setText(countStr);
        mCountText.setTextColor(getResources().getColor(color));

        mNameText.setText(prompt.trim().replace(" ", "\n"));
    }
}
