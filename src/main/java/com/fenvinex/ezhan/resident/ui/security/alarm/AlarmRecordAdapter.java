/*
 * Binds AlarmRecord items into alarm_listitem rows for DataListAdapter, whose header, group, break
 * and time hooks are answered here from each record's status, resolved flag and alarm time. Each
 * row's ViewHolder is stored as a view tag keyed by R.id.timelineTextView plus the item view type,
 * so rows of different types never share a holder. Binding fills in the time, the sensor type name
 * and icon, and the zone name, and resizes the icon.
 */
package com.fenvinex.ezhan.resident.ui.security.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;
import com.fenvinex.ezhan.resident.utils.FontUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.List;

public class AlarmRecordAdapter extends DataListAdapter<AlarmRecord> {

	public AlarmRecordAdapter(Context context, List<AlarmRecord> list) {
		super(context, list);
	}
	
	/**
	 * Looks up the row's child views once and sets the Helvetica typeface on the time text.
	 */
	static class ViewHolder {
		TextView locationTextView;
		TextView locationTipTextView;
		TextView typeTextView;
		TextView timeTextView;
		ImageView typeImageView;
		public ViewHolder(View convertView) {
			locationTextView = (TextView) convertView.findViewById(R.id.locationTextView);
			locationTipTextView = (TextView) convertView.findViewById(R.id.locationTipTextView);
			typeTextView = (TextView) convertView.findViewById(R.id.typeTextView);
			timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			timeTextView.setTypeface(FontUtils.loadTypeface(FontUtils.HELVETICA_FONT_PATH));
			typeImageView = (ImageView) convertView.findViewById(R.id.typeImageView);
		}
		
		/**
		 * Read rows get a gray circle; unread rows get a red circle with a white border.
		 */
		public void setIsRead(Boolean isRead){
			if(isRead){
				typeImageView.setImageResource(R.drawable.bg_circle_gray);
			}else{
				typeImageView.setImageResource(R.drawable.bg_circle_red_with_white_border);
			}
		}
		
		public void setTimeInfo(int position, AlarmRecord alarm){
			long recordTime = alarm.getAlarmDatetime();
			timeTextView.setText(TimeUtils.formatTime(recordTime));
		}
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		final AlarmRecord data = mList.get(position);
		ViewHolder holder = null;
		// A recycled view is reused only if it carries a holder under this view type's key;
		// otherwise a new row is inflated.
		if(convertView == null || convertView.getTag(R.id.timelineTextView + getItemViewType(position)) == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_listitem, null);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.timelineTextView + getItemViewType(position));
		}
		setValue(position, holder, data);
		// The tag is set on every bind so that newly inflated rows carry their holder when they
		// are recycled.
		convertView.setTag(R.id.timelineTextView + getItemViewType(position), holder);
		return convertView;
	}
	
	private void setValue(int position, ViewHolder holder, AlarmRecord alarm){
		holder.setTimeInfo(position, alarm);
		// The same sensor name is used for the type label and inside the location tip.
		String text = AlarmSensorType.convertIDToName(alarm.getSensorTypeId());
		holder.typeTextView.setText(text);
		holder.locationTextView.setText(AlarmZone.convertIDToName(alarm.getAlarmZoneId()));
		holder.locationTipTextView.setText(String.format(mContext.getString(R.string.security_alarm_alarm_type), text));
		holder.typeImageView.setImageResource(AlarmSensorType.getDrawableRes(alarm.getSensorTypeId()));
		// Each bind resizes the icon to the unread dimensions, replacing whatever size a recycled
		// row had.
		ViewGroup.LayoutParams params = holder.typeImageView.getLayoutParams();
		params.width = mContext.getResources().getDimensionPixelSize(R.dimen.timeline_circle_unread_width);
		params.height = mContext.getResources().getDimensionPixelSize(R.dimen.timeline_circle_unread_height);
		holder.typeImageView.setLayoutParams(params);
	}

	@Override
	public int getGroupViewLayoutResID() {
		return R.layout.general_group_title_without_timeline;
	}

	@Override
	public String getHeaderBg() {
		return "#EF5031";
	}

	@Override
	public String getHeaderTip() {
		return mContext.getString(R.string.security_alarm_header_tip);
	}

	@Override
	public String getHeaderTitle() {
		return mContext.getString(R.string.security_alarm_header_title);
	}

	@Override
	public boolean isHeader(int position) {
		AlarmRecord alarm = mList.get(position);
		// A status of 8 makes the row a header.
		return alarm.getStatus() == 8;
	}
	
	@Override
	public boolean isBreak(int position) {
		AlarmRecord alarm = mList.get(position);
		// Resolved alarms are reported as breaks.
		return alarm.isResolved();
	}

	@Override
	public boolean isGroup(int position) {
		AlarmRecord alarm = mList.get(position);
		// A status of 7 makes the row a group row.
		return alarm.getStatus() == 7;
	}
	
	@Override
	public long getTime(int position) {
		AlarmRecord alarm = mList.get(position);
		return alarm.getAlarmDatetime();
	}

	@Override
	public String getGroupTime(long time) {
		return TimeUtils.formatGroupDate(time);
	}

}
