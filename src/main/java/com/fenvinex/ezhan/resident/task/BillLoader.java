/*
 * Loader for the bill list, driven by loader id. Id 1 requests one month of bills through
 * UtilityList and stores each bill and its fee lines in the two helper tables. It then builds
 * bills sorted by bill id. Id 22 rebuilds bills from the visible stored records, pairing each
 * Measurement with its fee rows by bill id. The server fields are packed into the generic
 * Measurement columns: the condo fee goes into minValue, the water fee into rangeValue, and so on.
 * BillQueryCallback fills queryResult and result, which queryBills reads once attachTask returns.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.a.b.a.utility.UtilityList;
import com.cynonex.api.json.response.bill.UtilityBill;
import com.cynonex.api.json.response.bill.UtilityBillItem;
import com.cynonex.api.json.response.bill.UtilityBillResponse;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.ChartPoint;
import com.fenvinex.ezhan.resident.db.base.Measurement;
import com.fenvinex.ezhan.resident.db.data.BillFeeRecordHelper;
import com.fenvinex.ezhan.resident.db.data.BillRecordHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * BillLoader is responsible for loading bills
 */
public class BillLoader extends BaseLoader {

	private static final String TAG5 = BillLoader.class.getCanonicalName();

	/**
	 * Null until a command fills it. Each entry pairs one bill with its fee lines.
	 */
	public List<BillItem> bills;

	private long cursorId = 0;
	/**
	 * Set by BillQueryCallback.onData. It stays null when no data arrives.
	 */
	UtilityBillResponse queryResult = null;

	public BillLoader(Context context, Bundle args) {
		super(context, args);
	}

	/**
	 * Handles a command that has been delivered to the Loader.
	 *
	 * @param tag tag of the command to process
	 */
	@Override
	public void handleCommand(int tag) {
		// Ids other than 1 and 22 leave result at the base default of 514.
		switch (tag) {
			case 1:
				queryBills();
				break;
			case 22:
				loadBills();
				break;
		}
	}

	/**
	 * Read all bills from database
	 */
	private void loadBills() {
		BillRecordHelper billRecordHelper = BillRecordHelper.getInstance(context);
		BillFeeRecordHelper billFeeRecordHelper = BillFeeRecordHelper.getInstance(context);
		// A null list leaves both bills and result untouched, so result stays 514.
		List<Measurement> items = billRecordHelper.loadVisibleAsc();
		if (items != null) {
			bills = new ArrayList<>();
			for (Measurement measurement : items) {
				BillItem item = new BillItem(measurement,
						billFeeRecordHelper.findByBillId(measurement.getId()));
				bills.add(item);
			}
			result = new ResultException(1);
		}
	}

	/**
	 * Query & sync bills from server
	 */
	private void queryBills() {
		if (args == null) {
			result = new ResultException(516);
			return;
		}

		int month;

		// The "extra.cursor" int is used as the month for the request. Both this key and
		// "extra.begin.id" must be present, or result becomes 515 and nothing is requested.
		if (args.containsKey("extra.cursor")) {
			month = args.getInt("extra.cursor");
		} else {
			result = new ResultException(515, "no cursor");
			return;
		}

		if (args.containsKey("extra.begin.id")) {
			args.getInt("extra.begin.id");
		} else {
			result = new ResultException(515, "no begin id");
			return;
		}

		UtilityList utilityList = new UtilityList(month, -1);
		utilityList.addDataCallback(new BillQueryCallback(this, utilityList));
		attachTask(utilityList);

		// On a network or server error, BaseLoader.onResult has replaced result, and this branch
		// is skipped. Nothing is written and bills is not changed.
		if (result.isValid()) {
			applyBillQuery(queryResult);
		}

	}

	/**
	 * Apply query result to database
	 *
	 * @param page query result
	 */
	private void applyBillQuery(UtilityBillResponse page) {
		// A null page or a count of 0 leaves bills and both tables unchanged.
		if (page != null) {
			int count = page.getCount();
			if (count > 0) {
				bills = new ArrayList<>();
				List<Measurement> records = new ArrayList<>();
				BillFeeRecordHelper billFeeRecordHelper = BillFeeRecordHelper.getInstance(context);
				for (UtilityBill utilityBill : page.getDataList()) {
					List<ChartPoint> billFees = new ArrayList<>();
					Measurement billRecord = new Measurement();
					// The server bill id becomes the row id. This is the key that
					// BillTimeComparator sorts on and that fee rows point back to.
					billRecord.setId(utilityBill.getUtilityBillId());
					billRecord.setTimestamp(utilityBill.getBillTime());
					billRecord.setName(utilityBill.getMonth());
					billRecord.setType(utilityBill.getState());
					billRecord.setDeviceId(utilityBill.getPayTime());
					billRecord.setMinValue(utilityBill.getCondoFee());
					billRecord.setMaxValue(utilityBill.getManageFee());
					billRecord.setAvgValue(utilityBill.getVehicleFee());
					billRecord.setLastValue(utilityBill.getCleaningFee());
					billRecord.setSumValue(utilityBill.getEquipmentFee());
					billRecord.setRangeValue(utilityBill.getWaterFee());
					billRecord.setPeakValue(utilityBill.getElectricityFee());
					billRecord.setValueScale(utilityBill.getGasFee());
					billRecord.setCount(1);
					records.add(billRecord);
					// Old fee rows are deleted first, so a re-synced bill keeps no fee lines that
					// are no longer in the response.
					billFeeRecordHelper.deleteByBillId(utilityBill.getUtilityBillId());
					for (UtilityBillItem it : utilityBill.getItems()) {
						ChartPoint feeRecord = new ChartPoint();
						feeRecord.setId(null);
						// The fee's time column carries the owning bill id, which links the fee
						// row to its bill.
						feeRecord.setTime(utilityBill.getUtilityBillId());
						feeRecord.setLabel(it.getName());
						feeRecord.setValue(it.getFee());
						billFees.add(feeRecord);
					}
					if (!billFees.isEmpty()) {
						billFeeRecordHelper.insertOrReplaceAll(billFees);
					}
					BillItem item = new BillItem(billRecord, billFees);
					bills.add(item);
				}
				// Sorted ascending by bill id, since BillTimeComparator compares ids rather than
				// timestamps.
				Collections.sort(bills, new BillTimeComparator(this));
				if (!records.isEmpty()) {
					BillRecordHelper billRecordHelper = BillRecordHelper.getInstance(context);
					billRecordHelper.insertOrReplaceAll(records);
				}
			}
		}
	}

	public static class BillItem {
		public Measurement measurement;
		public List<ChartPoint> fees;

		public BillItem(Measurement measurement, List<ChartPoint> fees) {
			this.measurement = measurement;
			this.fees = fees;
		}

		/**
		 * Builds "[fee,fee,...],total,flag". Here the total is summed in whole hundredths, and the
		 * flag tells whether the bill type (the server state) equals 1. For example, fees 12.5 and
		 * 3.25 give sum 1250 and then 1575, so the total is 15.75.
		 */
		public String summarize() {
			StringBuffer sb = new StringBuffer();
			int sum = 0;
			sb.append("[");
			if (fees != null && !fees.isEmpty()) {
				int num = fees.size();
				for (int i = 0; i < num; i++) {
					ChartPoint fee = fees.get(i);
					if (i != 0) sb.append(",");
					sb.append(fee.toChartString());
					sum = (int) (fee.getValue() * 100.0F + sum);
				}
			}
			sb.append("]");
			sb.append(",");
			sb.append(roundValue(sum / 100.0, 2, BigDecimal.ROUND_HALF_UP));
			sb.append(",");
			sb.append(measurement.getType() == 1);
			return sb.toString();
		}

		/**
		 * Rounds through BigDecimal.setScale with the given mode. For example, 15.75 with 2 places
		 * stays 15.75.
		 */
		public double roundValue(double val, int places, int mode) {
			BigDecimal bd = new BigDecimal(val);
			bd = bd.setScale(places, mode);
			return bd.doubleValue();
		}
	}

}
