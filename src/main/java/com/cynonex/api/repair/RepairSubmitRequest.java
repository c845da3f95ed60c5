/*
 * Submits a new repair report to REPAIR_SUBMIT. The constructor sets the type and phone, optional
 * setters add a description, address and image list, and the reply is read as RepairResponse.
 */
package com.cynonex.api.repair;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.repair.RepairResponse;

import java.util.List;

import org.json.JSONArray;

public class RepairSubmitRequest extends ApiRequest<RepairResponse> {

    public RepairSubmitRequest(int repairType, String phone) {
        putParam(ParamKeys.repairType, String.valueOf(repairType));
        putParam(ParamKeys.repairPhone, phone);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.REPAIR_SUBMIT;
    }

    @Override
    protected Class<RepairResponse> getResponseClass() {
        return RepairResponse.class;
    }

    public void setDescription(String des) {
        putParam(ParamKeys.repairTypeDetail, des);
    }

    public void setAddress(String address) {
        putParam(ParamKeys.repairAddr, address);
    }

    /**
     * A null list still puts an empty JSON array under repairPics, so the key is present whenever
     * this method is called. Strings are added in list order.
     */
    public void setImages(List<String> images) {
        JSONArray array = new JSONArray();
        if (images != null) {
            for (String p : images) {
                array.put(p);
            }
        }
        putParam(ParamKeys.repairPics, array);
    }
}
