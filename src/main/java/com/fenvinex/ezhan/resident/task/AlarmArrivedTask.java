/*
 * Marks one alarm record as arrived. For command 257 it copies the record passed under
 * extra.object.record, sets the copy's status to 2, saves and reloads it through
 * AlarmRecordHelper, and exposes the reloaded record in arrivedRecord together with a result code.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.db.data.AlarmRecordHelper;

public class AlarmArrivedTask extends BaseLoader {
	public AlarmRecord alarmRecord;  // 传入的告警记录
	public AlarmRecord arrivedRecord; // 返回的告警记录

	/**
	 * 异步任务构造函数
	 * @param context 应用上下文
	 * @param args 参数
	 */
	public AlarmArrivedTask(Context context, Bundle args) {
		super(context, args);
	}

	/**
	 * Task任务的主体执行函数
	 * @param command 命令码
	 */
	@Override
	public void handleCommand(int command) {
		switch (command) {
			case 257:
				markArrived();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 将告警记录的状态置为2并保存
	 */
	private AlarmRecord markArrived() {
		if (args == null) {
			result = new ResultException(516);
			return null;
		}
		
		alarmRecord = (AlarmRecord) args.get("extra.object.record");
		if (alarmRecord == null) {
			result = new ResultException(515, 
					"no arrived record");
			return null;
		}
		
		// The status is set on a new object built from the input, not on alarmRecord itself.
		AlarmRecord record = new AlarmRecord(alarmRecord);
		record.setStatus(2);
		arrivedRecord = AlarmRecordHelper.getInstance(context).saveAndReload(record);
		
		// 517 when the reload returns nothing, 1 when the stored status reads back as 2, and 514
		// when it reads back as anything else.
		if (arrivedRecord == null) {
			result = new ResultException(517);
		} else if (arrivedRecord.getStatus() == 2) {
			result = new ResultException(1);
		} else {
			result = new ResultException(514);
		}
		
		return arrivedRecord;
	}

}
