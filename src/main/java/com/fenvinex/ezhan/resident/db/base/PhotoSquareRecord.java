/*
 * Square-feed variant of PhotoRecord that adds only getId; unlike the family variant it has no
 * id-only constructor, so it is built empty or from all fourteen columns.
 */
package com.fenvinex.ezhan.resident.db.base;

/**
 * 广场晒家缓存记录
 */
public class PhotoSquareRecord extends PhotoRecord {

    public PhotoSquareRecord() {
    }

    public PhotoSquareRecord(Long recordId, long remoteId, String groupId, long submitTime, String place,
                             String description, int supports, int resCount, int privateFlag,
                             String accountJson, String resListJson, String extraInfo, boolean uploaded, Integer status) {
        super(recordId, remoteId, groupId, submitTime, place, description, supports, resCount,
                privateFlag, accountJson, resListJson, extraInfo, uploaded, status);
    }

    /**
     * Same boxed value as getRecordId, null until assigned.
     */
    public Long getId() {
        return getRecordId();
    }
}
