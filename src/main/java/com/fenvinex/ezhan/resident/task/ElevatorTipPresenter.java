/*
 * Drives the elevator tip: each command selects one of three requests, and each request's callback
 * writes into this presenter. Commands 289 and 291 fetch the elevator list, and its callback
 * passes the list to showElevatorTip. When the key.elevator.called setting is true, that method
 * picks the elevator nearest the active user's floor and broadcasts its name, direction and
 * current floor with updateAction. Commands 290 and 292 send an ElevatorCall, and 293 fetches a
 * password into tipText.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynonex.a.b.a.elevator.ElevatorCall;
import com.cynonex.a.b.a.elevator.ElevatorListRequest;
import com.cynonex.a.b.a.elevator.ElevatorPasswordRequest;
import com.cynonex.elevator.Elevator;
import com.cynonex.elevator.ElevatorList;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

import java.util.List;

public class ElevatorTipPresenter extends BaseLoader {
    public ElevatorList elevatorInfo;
    public String tipText;

    /**
     * Both action strings are prefixed with the app's package name and built once when the class
     * loads, so receivers must build the same string.
     */
    public static String updateAction=WeijuApplication.getInstance().getPackageName()+ ".UPDATE.ACTION_TIP_ELEVATOR";

    public static String stopAction= WeijuApplication.getInstance().getPackageName()+ ".STOP.ACTION_TIP_ELEVATOR";

    private static final String TAG = ElevatorTipPresenter.class.getCanonicalName();


    public ElevatorTipPresenter(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int id) {
        switch (id) {
            case 289:
            case 291:
                requestElevatorList();
                break;
            case 290:
            case 292:
                requestStatus(2);
                break;
            case 293:
                requestTipName();
                break;
            default:
                break;
        }
    }

    public void requestElevatorList(){
        final ElevatorListRequest request = new ElevatorListRequest();
        request.addDataCallback(new ElevatorInfoCallback(this, request));
        attachTask(request);
    }

    public void showElevatorTip(List<Elevator> elevatorList){
        // The cast unboxes the setting, so a null value throws NullPointerException instead of
        // counting as false.
        if ((Boolean) SettingsStore.getMainSetting(context, "key.elevator.called")) {
            Elevator elevatorItem = findNearestElevator(elevatorList);
            // When no elevator qualifies, nothing is broadcast.
            if (elevatorItem == null) {
                return;
            }

            Intent intent = new Intent(updateAction);
            intent.putExtra("extra.elevator_item_name", elevatorItem.getElevatorName());
            intent.putExtra("extra.elevator_item_direction", elevatorItem.getDirection());
            intent.putExtra("extra.elevator_item_curfloor", elevatorItem.getCurrentFloor());

            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns the first idle elevator already on the user's floor; otherwise it returns the one
     * with the smallest floor distance. Ties go to the earlier entry, because only a strictly
     * smaller distance replaces the current pick. The distance starts capped at 100, so elevators
     * 100 or more floors away are never picked, and an empty list gives null. Example: a user on
     * floor 5 with moving elevators at 8 and then 4 gives distances 3 and then 1, so the second is
     * returned. A non-numeric floor throws NumberFormatException.
     */
    public Elevator findNearestElevator(List<Elevator> elevatorList){
        int index = -1;
        int subNumber = 100;
        int curFloor = Integer.valueOf(SettingsStore.getActiveUser(context).getFloor());

        for (int i = 0; i < elevatorList.size(); i++){
            int elFloor = Integer.valueOf(elevatorList.get(i).getCurrentFloor());

            // an idle elevator already on the user's floor is taken at once
            if (elFloor == curFloor && elevatorList.get(i).getDirection() == 0){
                index = i;
                break;
            }

            int distance = Math.abs(curFloor - elFloor);

            // Same as distance < subNumber.
            if (Math.min(distance, subNumber) < subNumber){
                subNumber = Math.abs(curFloor - elFloor);
                index = i;
            }
        }

        if (index >= 0 && index < elevatorList.size()){
            return elevatorList.get(index);
        }
        return null;
    }

    public void requestStatus(int type) {
        final ElevatorCall request = new ElevatorCall();
        request.addDataCallback(new ElevatorRequestCallback(this, request));
        attachTask(request);
    }

    public void requestTipName() {
        final ElevatorPasswordRequest request = new ElevatorPasswordRequest();
        request.addDataCallback(new ElevatorNameCallback(this, request));
        attachTask(request);
    }
}
