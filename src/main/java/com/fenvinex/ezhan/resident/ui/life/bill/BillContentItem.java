/*
 * Builds one bill row entirely in code. It inflates its layout into itself, then sets the round
 * icon from a drawable resource and the label from the title. The amount is shown as a currency
 * symbol resource followed by the value to two decimal places.
 */
package com.fenvinex.ezhan.resident.ui.life.bill;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.widget.CircleImageView;

public class BillContentItem extends RelativeLayout {

    public BillContentItem(Context context,int resId,String title,float value) {
        
        super(context, null);       
        inflate(context, R.layout.life_bill_content_item, this);
        CircleImageView icon = (CircleImageView) findViewById(R.id.life_bill_content_item_ic);
        TextView text = (TextView) findViewById(R.id.life_bill_content_item_text);
        TextView valueText = (TextView) findViewById(R.id.life_bill_content_item_value);
        icon.setImageResource(resId);       
        text.setText(title);
        // For example, a value of 12.5f shows as the symbol followed by "12.50". String.format
        // uses the default locale, so the decimal separator can differ.
        valueText.setText(getResources().getString(R.string.life_bill_ring_sym)+String.format("%.2f",value));        
    }
}
