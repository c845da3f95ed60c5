/*
 * Family-album variant of PhotoRecord with no fields or logic of its own; the constructors pass
 * straight to the parent, so JSON parsing behaves identically, while the separate class gives it
 * its own DAO registration.
 */
package com.fenvinex.ezhan.resident.db.base;

/**
 * 家庭相册的晒家缓存数据库
 */
public class PhotoFamilyRecord extends PhotoRecord {

    public PhotoFamilyRecord() {
    }

    public PhotoFamilyRecord(Long recordId) {
        super(recordId);
    }

    public PhotoFamilyRecord(Long recordId, long remoteId, String groupId, long submitTime, String place,
                             String description, int supports, int resCount, int privateFlag,
                             String accountJson, String resListJson, String extraInfo, boolean uploaded, Integer status) {
        super(recordId, remoteId, groupId, submitTime, place, description, supports, resCount,
                privateFlag, accountJson, resListJson, extraInfo, uploaded, status);
    }
}
