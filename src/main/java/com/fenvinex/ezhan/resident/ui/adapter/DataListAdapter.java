/*
 * Base list adapter that mixes four row kinds: header, group (a formatted time heading), break (a
 * loading marker) and data. Subclasses classify positions through isHeader, isBreak and isGroup,
 * which all return false here so every row is data by default, and render data rows through
 * getCustomView. getView reuses a recycled view only when it carries a ViewHolder for the same
 * kind, then fills header, group or break rows from the overridable getters. The last bound header
 * holder is kept for hideHeadTip and getHeaderViewHeight.
 */
package com.fenvinex.ezhan.resident.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.widget.BreakView;
import com.fenvinex.ezhan.resident.utils.FontUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.List;

/**
 * 拥有 Header，Break， Group 类型的Adapter
 */
public class DataListAdapter<T> extends BaseAdapter {
	/**
	 * Loaded once when the class initialises and shared by every adapter instance and every
	 * ViewHolder.
	 */
	protected static Typeface mTy = FontUtils
			.loadTypeface(FontUtils.HELVETICA_FONT_PATH);
	protected Context mContext;
	protected List<T> mList;
	/**
	 * -1 matches no position, so every break row shows its reset state until a position is set.
	 */
	private int mCurrentMiddleLoadingPosition = -1;
	private OnClickListener mRefreshListener;
   /**
    * ListView 种的Header，Break，Group，以及Data的 Type 标识
    */
	protected final int  TYPE_HEADER=0;
	protected final int  TYPE_GROUP =1;
	protected final int  TYPE_BREAK =2;
	protected final int  TYPE_DATA =3;
	/**
	 * Holder of the most recently bound header row; null until a header has been bound.
	 */
	private ViewHolder mHeadViews=null;
	private String mHeadDate="";
	private int mHeadCount=0;

	public DataListAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Checks run header, then break, then group: a position for which both isBreak and isGroup
		// return true is drawn as a break.
		return isHeader(position) ? TYPE_HEADER : isBreak(position) ? TYPE_BREAK: isGroup(position) ? TYPE_GROUP : TYPE_DATA;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the four type values 0 to 3, since ListView keeps its recycled views per view
		// type.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		View view;
		// Holders are tagged under R.id.view_holder plus the type, so a recycled header (key +0)
		// is never reused for a group row (key +1). Data rows are reused here only if the subclass
		// tagged them under +3; otherwise getCustomView is called once with the raw convertView.
		// In both cases it is called again below with the chosen view, so it must accept a view it
		// produced itself.
		if (convertView != null && convertView.getTag(R.id.view_holder+viewType) != null) {
			view = convertView;
		} else {
			switch (viewType) {
			case TYPE_HEADER:
				view = initHeaderView(parent);
				view.setTag(R.id.view_holder+viewType,new ViewHolder(view));
				break;
			case TYPE_GROUP:
				view = initGroupView(parent);
				view.setTag(R.id.view_holder + viewType,new ViewHolder(view));
				break;
			case TYPE_BREAK:
				view = initBreakView(parent);
				view.setTag(R.id.view_holder + viewType,new ViewHolder(view));
				break;
			default:
				view = getCustomView(position, convertView, parent);
				break;
			}
		}

		switch (viewType) {
		case TYPE_HEADER:
			ViewHolder holder=(ViewHolder)view.getTag(R.id.view_holder + viewType);
			setHeaderValue(position,holder);
			//保存Header View，方便滑动时更新
			mHeadViews=holder;
			break;
		case TYPE_GROUP:
			setGroupValue(position, (ViewHolder)view.getTag(R.id.view_holder + viewType));
			break;
		case TYPE_BREAK:
			setBreakView(position,(ViewHolder)view.getTag(R.id.view_holder + viewType));
			break;
		default:
			view = getCustomView(position, view, parent);
			break;
		}
		return view;
	}

	private View initBreakView(ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(R.layout.general_listitem_break, parent, false);
	}

	/**
	 * 重置不继续请求，或显示Loding
	 */
	private void setBreakView(int position, ViewHolder viewHolder) {
		 if(position == getCurrentMiddleLoadingPosition()){
			 viewHolder.breakView.loading();
		} else {
			viewHolder.breakView.reset();
		}
	}

	private View initGroupView(ViewGroup parent){
		return LayoutInflater.from(mContext).inflate(getGroupViewLayoutResID(),
                parent,false);
	}

	private void setGroupValue(int position, ViewHolder viewHolder){
		viewHolder.groupTextView.setTypeface(mTy);
		viewHolder.groupTextView.setText(getGroupTime(getTime(position)));
		
		// dividerView is null when the layout from getGroupViewLayoutResID lacks that id. For rows
		// group, data, group the second group shows its divider and the first, at position 0,
		// hides it.
		if (viewHolder.dividerView != null) {
			if (position == 0) {
				viewHolder.dividerView.setVisibility(View.INVISIBLE);
			} else {
				if (getItemViewType(position - 1) == TYPE_DATA) {
					viewHolder.dividerView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.dividerView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	public View initHeaderView(ViewGroup parent){
		return LayoutInflater.from(mContext).inflate(R.layout.general_header_title, parent,false);
	}
	
	private void setHeaderValue(int position, ViewHolder viewHolder){
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
		// getHeaderBg overrides must return a form such as "#000000".
		viewHolder.textContainer.setBackgroundColor(Color.parseColor(getHeaderBg()));
		viewHolder.tipTextView.setText(getHeaderTip());
		viewHolder.dateTextView.setText(getHeaderDate());
		viewHolder.titleTextView.setText(getHeaderTitle());
		// Appending an empty string makes a CharSequence; setText with a bare int would look the
		// number up as a string resource.
		viewHolder.countTextView.setText(getHeaderCount() + "");
		// 根据需要是否填充mRefreshListener
		if (hasRefresh()) {
			viewHolder.refreshImageView.setVisibility(View.VISIBLE);
			viewHolder.refreshImageView.setBackgroundColor(Color.parseColor(getHeaderBg()));
			// Tag 284 lets the shared refresh listener tell this image apart from other clicked
			// views.
			viewHolder.refreshImageView.setTag(Integer.valueOf(284));
			viewHolder.refreshImageView.setOnClickListener(mRefreshListener);
		} else {
			viewHolder.refreshImageView.setVisibility(View.GONE);
		}
	}
	
	public String getHeaderBg() {
		return "#000000";
	}

	public String getHeaderTip() {
		return  "";
	}

	public void setHeaderDate(String mTeaderDate) {
		this.mHeadDate=mTeaderDate;
	}
    
	public String getHeaderDate() {
		return mHeadDate;
	}

	public String getHeaderTitle() {
		return "";
	}

	public void setHeaderCount(int count) {
		this.mHeadCount= count;
	}

	public int getHeaderCount() {
		return  mHeadCount;
	}

	/**
	 * getView returns this value for data rows, so a subclass with any data row must override it
	 * to return a non-null view.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent){
		return null;
	}

	public int getGroupViewLayoutResID(){
		return R.layout.general_group_title_with_timeline;
	}

	public boolean hasRefresh() {
		return false;
	}

	public boolean isHeader(int position){
		return false;
	}

	public boolean isGroup(int position){
		return false;
	}
	
	public boolean isBreak(int position){
		return false;
	}
	
	public long getTime(int position){
		return 0;
	}
	
	public String getGroupTime(long time){
		return TimeUtils.formatTime(time);
	}

	public void setRefreshClickListener(OnClickListener mOnClickListener) {
		this.mRefreshListener = mOnClickListener;
	}

	/**
     * Break 位置
     * @param position 当前位置
     */
    public void setCurrentMiddleLoadingPosition(int position) {
    	mCurrentMiddleLoadingPosition = position;
    }

    public int getCurrentMiddleLoadingPosition() {
    	return mCurrentMiddleLoadingPosition;
    }


	/**
	 * 是否隐藏Header的提示视图
     */
	public void hideHeadTip(boolean isHidden){
		if(mHeadViews!=null){
			// Tip text and icon always take opposite visibility; only the last bound header is
			// affected, and nothing happens before one is bound.
			mHeadViews.tipTextView.setVisibility(isHidden?View.INVISIBLE:View.VISIBLE);
			mHeadViews.tipIconView.setVisibility(!isHidden?View.VISIBLE:View.INVISIBLE);
		}
	}

	/**
	 * 取Header的高度 大于0 代表mHeadViews不为空
     */
	public int getHeaderViewHeight(){
		// Also 0 while the header view has not been measured yet.
		return mHeadViews!=null?mHeadViews.headerView.getMeasuredHeight():0;
	}

	/**
	 * One holder class serves every row kind: findViewById returns null for ids absent from the
	 * inflated layout, so only the fields in that row's layout are set, e.g. a break row gets
	 * breakView while the header fields stay null.
	 */
	public static class ViewHolder {
		View groupView;

		View dividerView;

		TextView groupTextView;

		ImageView groupCircleImageView;
		
		BreakView breakView;

		TextView loadTextView;
		//Header Start
		View headerView;

		TextView tipTextView;
		ImageView tipIconView;
		
		View textContainer;
		TextView dateTextView;
		TextView titleTextView;
		TextView countTextView;
		ImageView refreshImageView;
		//Header End

		public ViewHolder(View view) {
			this.groupView = view.findViewById(R.id.groupView);
			this.dividerView = view.findViewById(R.id.dividerView);
			this.groupTextView = (TextView) view.findViewById(R.id.groupTextView);
			if (groupTextView != null) {
				groupTextView.setTypeface(mTy);
			}
			this.groupCircleImageView = (ImageView) view.findViewById(R.id.groupCircleImageView);
			this.breakView =(BreakView)view.findViewById(R.id.breakView);
			
			this.loadTextView = (TextView) view.findViewById(R.id.loadTextView);

			//Header
			this.headerView= view.findViewById(R.id.headerView);
			this.tipTextView = (TextView) view.findViewById(R.id.tipTextView);
			this.tipIconView=(ImageView)view.findViewById(R.id.tipIconImageView);
			this.textContainer = view.findViewById(R.id.textContainer);
			this.dateTextView = (TextView) view.findViewById(R.id.dateTextView);
			this.titleTextView= (TextView) view.findViewById(R.id.titleTextView);
			this.countTextView = (TextView) view.findViewById(R.id.countTextView);
			this.refreshImageView = (ImageView) view.findViewById(R.id.refreshImageView);
		}
	}

}
