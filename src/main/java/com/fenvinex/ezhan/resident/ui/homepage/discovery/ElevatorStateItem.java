/*
 * Holds one elevator's name, current floor and direction, as shown in a row by
 * ElevatorStateAdapter.
 */
package com.fenvinex.ezhan.resident.ui.homepage.discovery;

public class ElevatorStateItem {
	/**
	 * Direction codes are 0 for stay, 1 for up and 2 for down; ElevatorStateAdapter checks only UP
	 * and DOWN.
	 */
	public interface ElevatorDirection {
		int STAY = 0;
		int UP = 1;
		int DOWN = 2;
	}
	
	private String mName;
	private String mFloorNumber;
	private int mDirection;
	
	/**
	 * The parameter order is name, direction, floor, which differs from the field order.
	 */
	public ElevatorStateItem(String name, int direction, String floor) {
		this.mName = name;
		this.mDirection = direction;
		this.mFloorNumber = floor;
	}
	
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public int getDirection() {
		return mDirection;
	}
	public void setDirection(int mDirection) {
		this.mDirection = mDirection;
	}
	public String getFloorNumber() {
		return mFloorNumber;
	}
	public void setFloorNumber(String mFloorNumber) {
		this.mFloorNumber = mFloorNumber;
	}

	@Override
	public String toString() {
		return "ElevatorStateItem [mName=" + mName + ", mFloorNumber="
				+ mFloorNumber + ", mDirection=" + mDirection + "]";
	}
}
