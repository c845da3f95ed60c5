/*
 * Background loader that changes one ArrivedRecord, taken from args under "extra.object.record",
 * according to its loader id. Id 257 saves a copy with status 2 and reloads it. Id 258 flags the
 * passed record as read and stores it. Both commands fill record, updatedRecord and result: 516
 * when args is null, 515 when the record is missing.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.ArrivedRecord;
import com.fenvinex.ezhan.resident.db.data.ArrivedRecordHelper;

public class ArrivedRecordReadLoader extends BaseLoader {

	/**
	 * The record from args as last read by either command.
	 */
	public ArrivedRecord record;
	/**
	 * For 257 this is whatever saveAndReload returned, and it can be null. For 258 it is the same
	 * object as record after marking.
	 */
	public ArrivedRecord updatedRecord;

	public ArrivedRecordReadLoader(Context context, Bundle args) {
		super(context, args);
	}

	/**
	 * Handles a command that has been delivered to the Loader.
	 *
	 * @param tag tag of the command to process
	 */
	@Override
	public void handleCommand(int tag) {
		// Any other loader id leaves result at the base default of 514.
		switch (tag) {
			case 257:
				queryRecord();
				break;
			case 258:
				confirmRecord();
				break;
		}
	}

	/**
	 * The result code comes from the reloaded row: 1 when its status is 2, 514 when it comes back
	 * with another status, 517 when nothing is returned. handleCommand ignores the return value,
	 * so callers read the fields.
	 */
	private ArrivedRecord queryRecord() {
		if (args == null) {
			result = new ResultException(516);
			return null;
		} else {
			record = (ArrivedRecord) args.get("extra.object.record");
			if (record == null) {
				result = new ResultException(515, "no arrived record");
				return null;
			} else {
				// Changing a copy leaves the record in args with its old status, so record and
				// updatedRecord can be compared.
				ArrivedRecord newRecord = new ArrivedRecord(record);
				newRecord.setStatus(2);
				updatedRecord = ArrivedRecordHelper.getInstance(context).saveAndReload(newRecord);
				if (updatedRecord == null) {
					result = new ResultException(517);
				} else if (updatedRecord.getStatus() == 2) {
					result = new ResultException(1);
				} else {
					result = new ResultException(514);
				}
				return updatedRecord;
			}
		}
	}

	/**
	 * Unlike 257, this changes the args record in place and reports 1 without checking the write.
	 */
	private ArrivedRecord confirmRecord() {
		if (args == null) {
			result = new ResultException(516);
			return null;
		} else {
			record = (ArrivedRecord) args.get("extra.object.record");
			if (record == null) {
				result = new ResultException(515, "no arrived record");
				return null;
			} else {
				ArrivedRecordHelper arrivedRecordHelper = ArrivedRecordHelper.getInstance(context);
				record.setIsRead(true);
				arrivedRecordHelper.insertOrReplace(record);
				updatedRecord = record;
				result = new ResultException(1);
				return updatedRecord;
			}
		}
	}

}
