package com.fenvinex.ezhan.resident.ui.activity;

/**
 * Interface for displaying the data in a list and its detailed view 
 *
 */
public interface DataListInterface {
	/**
	 * Shows the whole list of data.
	 */
	public void showDataList();
	public void showDetails(Object object);
}
