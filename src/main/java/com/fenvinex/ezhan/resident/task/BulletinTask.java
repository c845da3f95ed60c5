/*
 * Runs bulletin commands against the local bulletin store, each chosen by a numeric id in
 * handleCommand and each taking its target Bulletin from args under "extra.object.bulletin". In
 * every command, missing args give code 516 and a missing bulletin gives 515. On success the
 * command's output is left in updatedBulletin. The like and detail commands also send a server
 * request through attachTask. The request's callback fills bulletins or bulletinDetail, sets
 * result to 1 and clears success. The code after attachTask uses those fields only if they are
 * already filled, and otherwise works without them.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.a.b.a.bulletin.BulletinDetailRequest;
import com.cynonex.a.b.a.bulletin.BulletinSupport;
import com.cynonex.a.b.a.bulletin.BulletinSupportEntry;
import com.cynonex.bulletin.BulletinDetail;
import com.cynonex.bulletin.BulletinSupportCount;
import com.cynonex.bulletin.BulletinSupportPage;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.db.data.BulletinHelper;

import java.util.ArrayList;
import java.util.List;

public class BulletinTask extends BaseLoader {
    private static final String TAG7 = BulletinTask.class.getCanonicalName();
    /**
     * Support counts from the like request; stays null unless its callback has run.
     */
    BulletinSupportPage       bulletins = null;
    /**
     * Detail from the detail request; stays null unless its callback has run.
     */
    BulletinDetail       bulletinDetail = null;
    public Bulletin bulletin;
    /**
     * Output of each command: in four of the five commands it is the same object as bulletin, and
     * in loadBulletin it is the copy reloaded from the store.
     */
    public Bulletin updatedBulletin;

    public BulletinTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int id) {
        // The command methods' return values are dropped, so callers read bulletin,
        // updatedBulletin and result instead. Ids 259 and 260 share one method, which then
        // branches on getId().
        switch (id) {
            case 257:
                loadBulletin();
                break;
            case 258:
                markAsRead();
                break;
            case 259:
            case 260:
                updateBulletinStatus();
                break;
            case 263:
                applyDetail();
                break;
            case 264:
                refreshBulletin();
                break;
            default:
                break;
        }
    }

    private Bulletin loadBulletin() {
        if (args == null) {
            result = new ResultException(516);
            return null;
        } else {
            bulletin = (Bulletin) args.get("extra.object.bulletin");
            if (bulletin == null) {
                result = new ResultException(515, "no bulletin");
                return null;
            } else {
                // Status 2 is set on a new Bulletin built from the argument, which is saved and
                // reloaded. The reloaded status, not the write, decides between code 1 and 514,
                // and a failed reload gives 517.
                final Bulletin b = new Bulletin(bulletin);
                b.setStatus(2);
                final BulletinHelper                  helper = BulletinHelper.getInstance(context);
                updatedBulletin = helper.saveAndReload(b);
                if (updatedBulletin == null) {
                    result = new ResultException(517);
                } else {
                    if (updatedBulletin.getStatus() == 2) {
                        result = new ResultException(1);
                    } else {
                        result = new ResultException(514);
                    }
                }
            }
        }

        return updatedBulletin;
    }

    private Bulletin updateBulletinStatus() {
        if (args == null) {
            result = new ResultException(516);
            return null;
        } else {
            bulletin = (Bulletin) args.get("extra.object.bulletin");
            if (bulletin == null) {
                result = new ResultException(515, "no bulletin");
                return null;
            }
        }
        final BulletinHelper helper = BulletinHelper.getInstance(context);
        // updatedBulletin is the object from args. The stored copy fetched next, under the
        // shadowing local name bulletin, only supplies the id and takes the new like flag for the
        // request.
        updatedBulletin = bulletin;

        Bulletin bulletin = helper.findById(updatedBulletin.getBulletinId());

        List<BulletinSupportEntry> list = new ArrayList<>();
        BulletinSupportEntry supportEntry = new BulletinSupportEntry();
        supportEntry.setBulletinId((int) bulletin.getBulletinId());
        bulletin.setIsLike(updatedBulletin.getIsLike());
        // A liked bulletin sends support value 1 and an unliked one -1, as a single-entry list.
        if (bulletin.getIsLike()){
            supportEntry.setSupportValue(1);
        }else {
            supportEntry.setSupportValue(-1);
        }

        list.add(supportEntry);

        final BulletinSupport bulletinSupport = new BulletinSupport(list);
        bulletinSupport.addDataCallback(bulletinSupport.new DataCallback() {
            @Override
            public void onData(BulletinSupportPage data) {
                bulletins = data;
                result = new ResultException(1);
                success = false;
            }
        });
        attachTask(bulletinSupport);

        // With a server answer, the like count comes from the entry whose id matches; if none
        // matches, the count stays as passed in.
        if (bulletins != null){
            for (BulletinSupportCount support:bulletins.getDataList()){
                if (support.getBulletinId() == updatedBulletin.getBulletinId()){
                    updatedBulletin.setLikeCount(support.getSupportCount());
                    break;
                }
            }
            updatedBulletin.setIsLike(updatedBulletin.getIsLike());
        }else {
            // no server answer: toggle the like state locally
            updatedBulletin.setIsLike(!updatedBulletin.getIsLike());
            // Without an answer the count moves by one. With getId() 259 a count of 5 becomes 4,
            // and with any other id it becomes 6.
            if (getId() == 259){
                updatedBulletin.setLikeCount(updatedBulletin.getLikeCount()-1);
            }else {
                updatedBulletin.setLikeCount(updatedBulletin.getLikeCount()+1);
            }
        }

        // A zero count forces the like flag off, and then the object from args is stored. In this
        // method result is set only by the callback.
        if (updatedBulletin.getLikeCount() ==0){
            updatedBulletin.setIsLike(false);
        }
        helper.insertOrReplace(updatedBulletin);
        return updatedBulletin;
    }

    private Bulletin markAsRead() {
        if (args == null) {
            result = new ResultException(516);
            return null;
        } else {
            bulletin = (Bulletin) args.get("extra.object.bulletin");
            if (bulletin == null) {
                result = new ResultException(515, "no bulletin");
                return null;
            }
        }

        final BulletinHelper helper = BulletinHelper.getInstance(context);

        // The read flag is set on the object taken from args, which is stored as is and returned
        // as updatedBulletin.
        bulletin.setIsRead(true);
        helper.insertOrReplace(bulletin);
        updatedBulletin = bulletin;
        result = new ResultException(1);
        return updatedBulletin;
    }

    private Bulletin applyDetail(){
        if (args == null) {
            result = new ResultException(516);
            return null;
        } else {
            bulletin = (Bulletin) args.get("extra.object.bulletin");
            if (bulletin == null) {
                result = new ResultException(515, "no bulletin");
                return null;
            }
        }

        final BulletinHelper helper = BulletinHelper.getInstance(context);
        updatedBulletin = bulletin;

        final BulletinDetailRequest detail = new BulletinDetailRequest((int) updatedBulletin.getBulletinId());
        detail.addDataCallback(detail.new DataCallback() {
            @Override
            public void onData(BulletinDetail data) {
                bulletinDetail = data;
                result = new ResultException(1);
                success = false;
            }
        });
        attachTask(detail);

        // Without a detail response nothing is copied or stored, and the argument is returned as
        // given.
        if (bulletinDetail!=null) {
            updatedBulletin.setBulletinDatetime(bulletinDetail.getBulletinTime());
            updatedBulletin.setTitle(bulletinDetail.getTitle());
            updatedBulletin.setContent(bulletinDetail.getContent());
            updatedBulletin.setBulletinType(bulletinDetail.getType());
            updatedBulletin.setLikeCount(bulletinDetail.getLikeCount());
            updatedBulletin.setIsRead(true);
            // Missing media or media info sets the related fields to "" and the duration to 0
            // rather than keeping the old values.
            if (bulletinDetail.getMedia()!=null) {
                updatedBulletin.setHtmlUrl(bulletinDetail.getMedia().getHtmlUrl());
            } else {
                updatedBulletin.setHtmlUrl("");
            }
            if (bulletinDetail.getMediaInfo() != null) {
                updatedBulletin.setThumbUrl(bulletinDetail.getMediaInfo().getThumbUrl());
                updatedBulletin.setDuration(bulletinDetail.getMediaInfo().getDuration());
            } else {
                updatedBulletin.setThumbUrl("");
                updatedBulletin.setDuration(0);
            }
            if (updatedBulletin.getLikeCount() ==0){
                updatedBulletin.setIsLike(false);
            }
            // Only a received detail is written to the store, and it is marked read.
            helper.insertOrReplace(updatedBulletin);
        }

        return updatedBulletin;
    }

    private Bulletin refreshBulletin(){
        if (args == null) {
            result = new ResultException(516);
            return null;
        } else {
            bulletin = (Bulletin) args.get("extra.object.bulletin");
            if (bulletin == null) {
                result = new ResultException(515, "no bulletin");
                return null;
            }
        }

        // Each listed field is overwritten from the stored copy found by id, including the read,
        // like and status flags. No server request is made and nothing is written.
        Bulletin b = BulletinHelper.getInstance(context).findById(bulletin.getBulletinId());
        updatedBulletin = bulletin;
        updatedBulletin.setBulletinDatetime(b.getBulletinDatetime());
        updatedBulletin.setBulletinType(b.getBulletinType());
        updatedBulletin.setTitle(b.getTitle());
        updatedBulletin.setContent(b.getContent());
        updatedBulletin.setLikeCount(b.getLikeCount());
        updatedBulletin.setThumbUrl(b.getThumbUrl());
        updatedBulletin.setDuration(b.getDuration());
        updatedBulletin.setHtmlUrl(b.getHtmlUrl());
        updatedBulletin.setUrlList(b.getUrlList());
        updatedBulletin.setIsRead(b.getIsRead());
        updatedBulletin.setIsLike(b.getIsLike());
        updatedBulletin.setStatus(b.getStatus());

        if (updatedBulletin.getLikeCount() ==0){
            updatedBulletin.setIsLike(false);
        }

        result = new ResultException(1);
        return updatedBulletin;
    }
}
