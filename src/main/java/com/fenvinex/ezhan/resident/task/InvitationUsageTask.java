/*
 * Loads, pages, locates and deletes the usage records of one invitation, keeping a local database
 * in step with the server. handleCommand picks an operation by number; the network operations
 * attach a request whose callback fills invitationInfo and sets result to code 1, and only then is
 * the page merged by syncUsages and the list reread from the local database into usages. Missing
 * args set result to code 516, a missing key to code 515 with a message. After any command, the
 * extra.group flag adds date header rows to usages.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.a.b.a.invitation.InvitationDelete;
import com.cynonex.a.b.a.invitation.InvitationUsageRequest;
import com.cynonex.invitation.InvitationUsageItem;
import com.cynonex.invitation.InvitationUsagePage;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.db.base.InvitationUsage;
import com.fenvinex.ezhan.resident.db.data.InvitationHelper;
import com.fenvinex.ezhan.resident.db.data.InvitationUsageHelper;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InvitationUsageTask extends BaseLoader
{
    private static final String TAG13 = InvitationUsageTask.class.getCanonicalName();
    public List<InvitationUsage> usages;
    public InvitationUsage selectedUsage;
    public InvitationUsage pendingUsage;
    /**
     * Count of usages from the last synced page that were new locally or reset from a used state;
     * reset at the start of each sync of a non-null page.
     */
    public long newUsageCount;
    /**
     * Position in usages of the item whose id matched extra.cursor in locateUsage, or 0 when none
     * matched.
     */
    public int selectedIndex;
    int invitationId;
    InvitationUsagePage invitationInfo = null;
    /**
     * Day reference for insertDateHeaders; starts at 0, or at extra.time for the range command, so
     * a page continuing an earlier one gets no repeat header for the same day.
     */
    long lastTimestamp = 0;

    public InvitationUsageTask(Context context, Bundle args)
    {
        super(context, args);
    }

    @Override
    public void handleCommand(int command)
    {
        switch (command)
        {
            case 1:
                loadUsages();
                break;
            case 2:
                loadUsagesPaged();
                break;
            case 3:
                loadUsageRange();
                break;
            case 4:
                deleteInvitation();
                break;
            case 359:
                locateUsage();
                break;
        }

        // Runs regardless of which command ran or whether it failed; a null or empty usages list
        // makes it a no-op.
        if ((null != args) && args.getBoolean("extra.group", false))
        {
            insertDateHeaders();
        }
    }

    private void loadUsages()
    {
        if (null == args)
        {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.cursor"))
        {
            result = new ResultException(515, "no cursor");
            return;
        }

        final int cursor = args.getInt("extra.cursor");

        if (!args.containsKey("extra.begin.id"))
        {
            result = new ResultException(515, "no begin id");
            return;
        }

        final int beginId = args.getInt("extra.begin.id");

        if (!args.containsKey("extra.invitation.id"))
        {
            result = new ResultException(515, "no invitation id");
            return;
        }

        invitationId = (int)args.getLong("extra.invitation.id");

        // The callback fills invitationInfo and sets result to code 1; the check below reads
        // whatever result holds after attachTask returns.
        InvitationUsageRequest request = new InvitationUsageRequest(invitationId,
            cursor, -1L);
        request.addDataCallback(new InvitationInfoCallback(this, request));
        attachTask(request);

        if (result.isValid())
        {
            syncUsages(invitationInfo);
            InvitationUsageHelper helper = InvitationUsageHelper.getInstance(
                context);

            // A beginId of 0 passes true as the third listRecent argument, any other value passes
            // false; both read up to Integer.MAX_VALUE for this invitation.
            if(beginId == 0)
            {
                usages = helper.listRecent(beginId, Integer.MAX_VALUE, true,invitationId);
            }else {
                usages = helper.listRecent(beginId, Integer.MAX_VALUE, false,invitationId);
            }

        }
    }

    private void loadUsagesPaged()
    {
        if (null == args)
        {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.cursor"))
        {
            result = new ResultException(515, "no cursor");
            return;
        }

        final int cursor = args.getInt("extra.cursor");

        if (!args.containsKey("extra.begin.id"))
        {
            result = new ResultException(515, "no begin id");
            return;
        }

        final int beginId = args.getInt("extra.begin.id");

        if (!args.containsKey("extra.end.id"))
        {
            result = new ResultException(515, "no end id");
            return;
        }

        final int endId = args.getInt("extra.end.id");

        if (!args.containsKey("extra.invitation.id"))
        {
            result = new ResultException(515, "no invitation id");
            return;
        }

        invitationId = (int)args.getLong("extra.invitation.id");
        FileLogger.logError("cursor"," cursor "+cursor);
        InvitationUsageRequest request = new InvitationUsageRequest(invitationId,
            cursor, -1L);
        request.addDataCallback(new InvitationUsageCallback(this, request));
        attachTask(request);

        if (result.isValid())
        {
            syncUsages(invitationInfo);
            InvitationUsageHelper helper = InvitationUsageHelper.getInstance(
                context);

            // With endId 0 the list is built from two reads, e.g. cursor 50 reads 51 up to
            // Integer.MAX_VALUE with flag false, then appends 0 to 50 with flag true; otherwise
            // only beginId to endId is read.
            if(endId == 0)
            {
                usages = helper.listRecent(cursor + 1, Integer.MAX_VALUE, false,invitationId);
                usages.addAll(helper.listRecent(0,cursor,true,invitationId));
            }else {
                usages = helper.listRecent(beginId, endId, false,invitationId);
            }

        }
    }

    /**
     * Reads a stored range from the local database only, with no server request, so result is set
     * to code 1 directly.
     */
    private void loadUsageRange()
    {
        if (null == args)
        {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.begin.id"))
        {
            result = new ResultException(515, "no begin id");
            return;
        }

        final int beginId = args.getInt("extra.begin.id");

        if (!args.containsKey("extra.end.id"))
        {
            result = new ResultException(515, "no end id");
            return;
        }

        final int endId = args.getInt("extra.end.id");

        if (!args.containsKey("extra.invitation.id"))
        {
            result = new ResultException(515, "no invitation id");
            return;
        }

        lastTimestamp = args.getLong("extra.time", 0);
        invitationId = (int)args.getLong("extra.invitation.id");

        usages = InvitationUsageHelper.getInstance(context).listRecent(beginId, endId,
                true,invitationId);

        result = new ResultException(1);
    }

    /**
     * Lists the active usages in a range and finds the position of the usage whose id is given in
     * extra.cursor.
     */
    private void locateUsage()
    {
        if (null == args)
        {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.begin.id"))
        {
            result = new ResultException(515, "no begin id");
            return;
        }

        final int beginId = args.getInt("extra.begin.id");

        if (!args.containsKey("extra.end.id"))
        {
            result = new ResultException(515, "no end id");
            return;
        }

        final int endId = args.getInt("extra.end.id");

        if (!args.containsKey("extra.invitation.id"))
        {
            result = new ResultException(515, "no invitation id");
            return;
        }

        invitationId = args.getInt("extra.invitation.id");
        // extra.cursor holds a usage id here; Bundle.getInt returns 0 when the key is absent.
        final int usageId = args.getInt("extra.cursor");

        usages = InvitationUsageHelper.getInstance(context).listActive(beginId,
            endId, invitationId);
        // Stays 0 when no usage matches, e.g. ids [10, 12, 15] with usageId 11 select index 0; the
        // loop stops at the first match.
        selectedIndex = 0;

        int size = usages.size();
        for (int i = 0; i < size; ++i)
        {
            if (usages.get(i).getUsageId() == usageId)
            {
                selectedIndex = i;
                break;
            }
        }

        result = new ResultException(1);
    }

    /**
     * Deletes the invitation on the server and, once result is code 1, removes its cached audio
     * file and marks the invitation and all its usages handled locally.
     */
    private void deleteInvitation()
    {
        if (null == args)
        {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.invitation.id"))
        {
            result = new ResultException(515, "no invitation id");
            return;
        }

        invitationId = (int)args.getLong("extra.invitation.id");

        InvitationDelete request = new InvitationDelete(invitationId);
        request.addDataCallback(new InvitationDeleteCallback(this, request));
        attachTask(request);

        if (result.isValid())
        {
            InvitationHelper invitationDao = InvitationHelper.getInstance(context);
            Invitation invitation = invitationDao.findById(invitationId);
            // The cached file name is the invite code's String.hashCode() under the wave folder of
            // the app directory, so the same code always maps to the same file.
            String url = FileStorageUtils.getFenvinexDirectory() +"wave/"+
                    invitation.getInviteCode().hashCode()+".mp3";
            File file = new File(url);
            if(file.exists())
            {
                file.delete();
            }
            invitationDao.markHandled(invitationId);
            InvitationUsageHelper.getInstance(context).markAllHandled(invitationId);
        }
    }

    /**
     * Merges a server usage page into the local table for invitationId, which must be set first,
     * and stores one row for the next cursor if none exists yet. A null page leaves newUsageCount
     * at its previous value.
     */
    protected void syncUsages(InvitationUsagePage data)
    {
        if (null == data)
        {
            return;
        }

        int count = data.getCount();
        newUsageCount = 0;
        InvitationUsageHelper dao = InvitationUsageHelper.getInstance(context);

        if (count > 0)
        {
            // insert into local db
            List<InvitationUsageItem> usages = data.getDataList();
            List<InvitationUsage> usageEntities = new ArrayList<>();

            // The local list named usages shadows the field; the field is not changed here.
            for (InvitationUsageItem i : usages)
            {
                InvitationUsage ui = dao.findByPair(invitationId, i.getUsageId());

                // Rows not yet stored are created with status 1 and opened, and counted as new.
                if (null == ui)
                {
                    ui = new InvitationUsage();
                    ui.setInvitationId(invitationId);
                    ui.setUsageId(i.getUsageId());
                    ui.setAccessDvp(i.getAccessArea());
                    ui.setPicThumbUrl(i.getPicThumbUrl());
                    ui.setPicUrl(i.getPicUrl());
                    ui.setStatus(1);
                    ui.setOpened(true);
                    ui.setUsageDatetime(i.getTime());
                    ++newUsageCount;
                }
                else
                {
                    ui.setAccessDvp(i.getAccessArea());
                    ui.setPicThumbUrl(i.getPicThumbUrl());
                    ui.setPicUrl(i.getPicUrl());
                    ui.setOpened(true);
                    ui.setUsageDatetime(i.getTime());

                    // Existing rows keep their status unless isUsed() is true, in which case they
                    // are set back to status 1 and counted like new rows.
                    if (ui.isUsed())
                    {
                        ui.setStatus(1);
                        ++newUsageCount;
                    }
                }

                usageEntities.add(ui);
            }

            dao.insertOrReplaceAll(usageEntities);
        }

        // When the page reports a next cursor above 0 and no row with that usage id exists, a row
        // is stored with that id, status 3, empty URLs and area, time 0 and not opened; an
        // existing row is left as it is.
        if ((data.getNextCursor() > 0) && (null == dao.findByPair(invitationId,
            data.getNextCursor())))
        {
            InvitationUsage ui = new InvitationUsage();
            ui.setInvitationId(invitationId);
            ui.setUsageId(data.getNextCursor());
            ui.setAccessDvp("");
            ui.setPicThumbUrl("");
            ui.setPicUrl("");
            ui.setStatus(3);
            ui.setOpened(false);
            ui.setUsageDatetime(0L);
            dao.insertOrReplace(ui);
        }
    }

    // Inserts a header entry (status 7) before each unused usage whose time
    // does not match the last header's time
    private void insertDateHeaders()
    {
        // Nothing to group when a command failed before setting usages or found none.
        if ((null == usages) || usages.isEmpty())
        {
            return;
        }

        List<InvitationUsage> sections = new ArrayList<>();

        // E.g. with lastTimestamp 0 and three items whose isUsed() is false on days A, A, B
        // (neither the same day as 0), the result is header A, item, item, header B, item; items
        // whose isUsed() is true never get a header nor move lastTimestamp.
        for (InvitationUsage i : usages)
        {
            long time = i.getUsageDatetime();

            if (!TimeUtils.isSameDay(lastTimestamp, time) && !i.isUsed())
            {
                lastTimestamp = time;
                // The header is a copy of the item made by the copy constructor, changed only to
                // status 7.
                InvitationUsage h = new InvitationUsage(i);
                h.setStatus(7);
                sections.add(h);
            }

            sections.add(i);
        }

        usages = sections;
    }
}
