/*
 * Orders BillItem entries ascending by measurement id, which applyBillQuery sets to the server
 * bill id. The owner is kept, but compare never uses it.
 */
package com.fenvinex.ezhan.resident.task;

import java.util.Comparator;

class BillTimeComparator implements Comparator {

	final BillLoader owner;

	BillTimeComparator(final BillLoader loader) {
		owner = loader;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareByTime((BillLoader.BillItem) a, (BillLoader.BillItem) b);
	}

	public int compareByTime(BillLoader.BillItem a, BillLoader.BillItem b) {
		if (a.measurement.getId() > b.measurement.getId()) {
			return 1;
		} else if (a.measurement.getId() < b.measurement.getId()) {
			return -1;
		} else {
			return 0;
		}
	}
}
