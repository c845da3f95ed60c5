/*
 * Shows repair types as a grid of tappable labels and tracks which one is picked. initTypelist
 * rebuilds the grid from a server response, four labels per row, and tags each label's wrapper
 * with its list index. A tap restyles the previous and new labels and copies the chosen name into
 * the prompt. getCurrentItem maps the stored index back to the type list for submission.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cynonex.api.repair.RepairType;
import com.cynonex.api.repair.RepairTypeListResponse;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.DialogUtils;

import java.util.List;

public class RepairSubmitType extends RelativeLayout {
    private TableLayout mTableLayout;
    /**
     * Labels per table row; for example, 10 types give rows of 4, 4 and 2.
     */
    private static final int REPAIR_TYPE_ROWS = 4;
    TextView mTitlePrompt;
    TextView[] mItemsView;
    TextView mCurItem = null;
    /**
     * -1 means nothing is picked yet, and getCurrentItem returns null for it.
     */
    int mCurPosition = -1;
    private Context mContext;
    private List<RepairType> mTypeList;

    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the index set in createTextView. The previously chosen label is
            // re-enabled and greyed, and the new one is disabled and turned white, so the disabled
            // state marks the selection.
            mCurPosition = (Integer) v.getTag();
            if (mCurItem != null) {
                mCurItem.setEnabled(true);
                mCurItem.setTextColor(getResources().getColor(R.color.gray));
            }

            mCurItem = mItemsView[mCurPosition];
            mCurItem.setEnabled(false);
            mCurItem.setTextColor(getResources().getColor(R.color.white));
            mTitlePrompt.setText(mCurItem.getText());
        }
    };

    public RepairSubmitType(Context context) {
        super(context);
        mContext = context;
        inflate(mContext, R.layout.life_repair_submit_type, this);
    }

    public RepairSubmitType(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(mContext, R.layout.life_repair_submit_type, this);
    }

    public RepairSubmitType(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflate(mContext, R.layout.life_repair_submit_type, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitlePrompt = (TextView) findViewById(R.id.life_repair_submit_type_prompt);
        mTableLayout = (TableLayout)findViewById(R.id.life_repair_submit_type_tab);
    }

    public void initTypelist(RepairTypeListResponse typeListResponse){
        // A null response or item list leaves the current grid and type list untouched.
        if(typeListResponse != null && typeListResponse.getItems() != null){
            mTypeList = typeListResponse.getItems();
        }else{
            return;
        }

        int typeCount = mTypeList.size();
        // The label array is sized to the new list and the table is emptied before rows are added,
        // so a reload replaces the whole grid.
        mItemsView = new TextView[typeCount];
        mTableLayout.removeAllViews();
        // Steps i through the list in strides of one row. The inner check skips cells past the
        // end, so the last row may be short.
        for (int i = 0; i < typeCount; i += REPAIR_TYPE_ROWS) {
            TableRow tableRow = new TableRow(mContext);
            for (int j = 0; j < REPAIR_TYPE_ROWS; j++) {
                if (i + j < typeCount) {
                    tableRow.addView(createTextView(i + j));
                }
            }
            mTableLayout.addView(tableRow);
        }
    }

    private View createTextView(int position) {
        RepairType value = mTypeList.get(position);
        int titleSize = getResources().getDimensionPixelSize(R.dimen.data_list_title_text_size);
        int defPadding = getResources().getDimensionPixelSize(R.dimen.general_padding);

        TextView textView = new TextView(mContext);
        textView.setText(value.getName());
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        textView.setTextColor(getResources().getColor(R.color.gray));
        textView.setBackgroundResource(R.drawable.bg_life_repair_type_item);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, defPadding, 0, defPadding);
        mItemsView[position] = textView;

        // Each label sits in a wrapper with 5dp margins on all sides. The wrapper, not the label,
        // gets the tag and the listener, and the listener finds the label again through
        // mItemsView.
        RelativeLayout view = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DialogUtils.dpToPx(5),
                DialogUtils.dpToPx(5),
                DialogUtils.dpToPx(5),
                DialogUtils.dpToPx(5));
        view.addView(mItemsView[position], layoutParams);
        view.setOnClickListener(mClickListener);
        view.setTag(position);
        return view;
    }

    public RepairType getCurrentItem() {
        // Checking the index first means a call before any selection returns null without reading
        // mTypeList.
        if (mCurPosition < 0 || mCurPosition >= mTypeList.size()) {
            // No selection.
            return null;
        }

        return mTypeList.get(mCurPosition);
    }

}
