/*
 * Compound row view that inflates its own layout into itself in each constructor, keeps its icon,
 * label and count views, and fills them through updateData.
 */
package com.fenvinex.ezhan.resident.ui.security.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.widget.CircleImageView;

public class AlarmCountBottomItem extends LinearLayout{

	private CircleImageView mItemIc;
	private TextView mItemText;
	private TextView mItemCount;
	
	public AlarmCountBottomItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.security_alarm_count_bottom_item, this);
		initViews();
	}
	
	public AlarmCountBottomItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.security_alarm_count_bottom_item, this);
		initViews();
	}

	public AlarmCountBottomItem(Context context) {
		super(context);
		inflate(context, R.layout.security_alarm_count_bottom_item, this);
		initViews();
	}
	
	private void initViews(){
		mItemIc = (CircleImageView) findViewById(R.id.secutity_alarm_count_bottom_item_ic);
		mItemText = (TextView) findViewById(R.id.secutity_alarm_count_bottom_item_text);
		mItemCount = (TextView) findViewById(R.id.secutity_alarm_count_bottom_item_count);
	}
	
	/**
	 * The count is padded only when it has exactly one character: "5" becomes "05", while an empty
	 * string or "12" is shown unchanged, and a null count throws.
	 */
	public void updateData(String text, String count, int res){
		mItemIc.setImageResource(res);
		mItemText.setText(text);
		if(count.length() == 1){
			count = "0" + count;
		}
		mItemCount.setText(count);
	}

}
