/*
 * Wraps the elevator_list array of Elevator objects from a Gson response.
 */
package com.cynonex.elevator;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ElevatorList {

    @SerializedName("elevator_list")
    private List<Elevator> elevatorList;

    public List<Elevator> getElevatorList() {
        return elevatorList;
    }

    public void setElevatorList(List<Elevator> elevatorList) {
        this.elevatorList = elevatorList;
    }

    /**
     * Requires elevatorList to be non-null. With no elevator_list key Gson leaves it null and
     * size() throws NullPointerException, while an empty array gives elevatorListCounts=0.
     */
    @SuppressLint("DefaultLocale")
    private String describe() {
        return String.format("elevatorListCounts=%d", elevatorList.size());
    }

}
