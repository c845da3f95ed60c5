/*
 * Gson-mapped state of one elevator: numeric id, display name, current floor and direction.
 * currentFloor is kept as a String, so non-numeric floor labels pass through unchanged. Both
 * String fields default to "" when absent.
 */
package com.cynonex.elevator;

import com.google.gson.annotations.SerializedName;

public class Elevator {

    @SerializedName("elevator_id")
    private int elevatorId;
    @SerializedName("elevator_name")
    private String elevatorName = "";
    @SerializedName("current_floor")
    private String currentFloor = "";
    /**
     * Stored as the raw int from the direction key; this class gives its values no meaning, and it
     * defaults to 0.
     */
    @SerializedName("direction")
    private int direction;

    public int getElevatorId() {
        return elevatorId;
    }

    public void setElevatorId(int elevatorId) {
        this.elevatorId = elevatorId;
    }

    public String getElevatorName() {
        return elevatorName;
    }

    public void setElevatorName(String elevatorName) {
        this.elevatorName = elevatorName;
    }

    public String getCurrentFloor() {
        return currentFloor;
    }

    public void setCurrentFloor(String currentFloor) {
        this.currentFloor = currentFloor;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

}
