/*
 * Loader behind the bulletin list; its loader id picks the command. Ids 1 and 2 call BulletinList,
 * merge the returned page into the local table through applySyncResult, then read a range back
 * into bulletins; id 17 does the same when "extra.sync_server" is true. Ids 4, 5, 6, 273 and 274
 * only change local status or read flags. latestId counts rows that applySyncResult added or
 * reset, and syncBulletins replaces it with the pending count. When "extra.group" is true,
 * addReminderMarks inserts a status-7 copy before the first unresolved bulletin of each new day.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.a.b.a.bulletin.BulletinList;
import com.cynonex.bulletin.BulletinPage;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.db.data.BulletinHelper;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BulletinLoader is responsible for loading bulletins
 */
public class BulletinLoader extends BaseLoader {

	private static final String TAG6 = BulletinLoader.class.getCanonicalName();

	/**
	 * Filled by whichever data callback the current request uses. applySyncResult ignores it while
	 * it is null.
	 */
	BulletinPage queryResult = null;
	public long latestId;
	public List<Bulletin> bulletins;

	/**
	 * The day of the last inserted marker. Command 3 sets it from "extra.time", otherwise it
	 * starts at 0. addReminderMarks moves it forward.
	 */
	long lastSeenTime = 0;

	public BulletinLoader(Context context, Bundle args) {
		super(context, args);
	}

	/**
	 * Handles a command that has been delivered to the Loader.
	 *
	 * @param tag tag of the command to process
	 */
	@Override
	public void handleCommand(int tag) {
		// Ids 5 and 6 share one command. An unknown id leaves result unchanged.
		switch (tag) {
			case 1:
				loadBulletins();
				break;
			case 2:
				loadBulletinsPaged();
				break;
			case 3:
				loadBulletinsByTime();
				break;
			case 17:
				syncBulletins();
				break;
			case 273:
				markRead();
				break;
			case 274:
				markStarred();
				break;
			case 4:
				hasNewBulletins();
				break;
			case 5:
			case 6:
				hasMoreBulletins();
				break;
		}
		// Runs after every command, including failed ones, so markers are added to whatever list
		// bulletins currently holds.
		if (args != null && args.getBoolean("extra.group", false)) {
			addReminderMarks();
		}
	}

	/**
	 * Query bulletins from the server, then read them from the database
	 */
	private void loadBulletins() {
		BulletinList bulletinList;
		if (args == null) {
			result = new ResultException(516);
		} else {
			int cursor;
			if (args.containsKey("extra.cursor")) {
				cursor = args.getInt("extra.cursor");
			} else {
				result = new ResultException(515, "no cursor");
				return;
			}
			int beginId;
			if (args.containsKey("extra.begin.id")) {
				beginId = args.getInt("extra.begin.id");
			} else {
				result = new ResultException(515, "no begin id");
				return;
			}

			bulletinList = new BulletinList(cursor, -1);
			bulletinList.addDataCallback(new BulletinQueryCallback(this, bulletinList));
			attachTask(bulletinList);
			// The page is merged only when result is valid. The listing below runs either way, so
			// bulletins reflects local rows even after a failed request.
			if (result.isValid()) applySyncResult(queryResult);

			BulletinHelper bulletinHelper = BulletinHelper.getInstance(context);
			if (beginId == 0) {
				bulletins = bulletinHelper.listBetween(beginId, Integer.MAX_VALUE, true);
			} else {
				bulletins = bulletinHelper.listBetween(beginId, Integer.MAX_VALUE, false);
			}
		}
	}

	/**
	 * Bulletins by page
	 */
	private void loadBulletinsPaged() {
		BulletinList bulletinList;
		if (args == null) {
			result = new ResultException(516);
		} else {
			int cursor;
			if (args.containsKey("extra.cursor")) {
				cursor = args.getInt("extra.cursor");
			} else {
				result = new ResultException(515, "no cursor");
				return;
			}
			int beginId;
			if (args.containsKey("extra.begin.id")) {
				beginId = args.getInt("extra.begin.id");
			} else {
				result = new ResultException(515, "no begin id");
				return;
			}
			int endId = 0;
			if (args.containsKey("extra.end.id")) {
				endId = args.getInt("extra.end.id");
			} else {
				result = new ResultException(515, "no end id");
				return;
			}

			bulletinList = new BulletinList(cursor, -1);
			bulletinList.addDataCallback(new BulletinSyncCallback(this, bulletinList));
			attachTask(bulletinList);
			if (result.isValid()) {
				applySyncResult(queryResult);
				BulletinHelper bulletinHelper = BulletinHelper.getInstance(context);
				// With endId 0, the list is built in two parts: first the ids above the cursor
				// (flag false), then 0..cursor (flag true). For example, cursor 50 gives 51..MAX
				// and then 0..50.
				if (endId == 0) {
					bulletins = bulletinHelper.listBetween(cursor + 1, Integer.MAX_VALUE, false);
					bulletins.addAll(bulletinHelper.listBetween(0, cursor, true));
				} else {
					bulletins = bulletinHelper.listBetween(beginId, endId, false);
				}
			}
		}
	}

	/**
	 * Bulletins by time
	 */
	private void loadBulletinsByTime() {
		if (args == null) {
			result = new ResultException(516);
		} else {
			int beginId;
			if (args.containsKey("extra.begin.id")) {
				beginId = args.getInt("extra.begin.id");
			} else {
				result = new ResultException(515, "no begin id");
				return;
			}
			int endId;
			if (args.containsKey("extra.end.id")) {
				endId = args.getInt("extra.end.id");
			} else {
				result = new ResultException(515, "no begin id");
				return;
			}
			// Defaults to 0 when "extra.time" is absent. That value is then the starting day for
			// addReminderMarks.
			lastSeenTime = args.getLong("extra.time", 0);

			BulletinHelper bulletinHelper = BulletinHelper.getInstance(context);
			bulletins = bulletinHelper.listBetween(beginId, endId, true);
			result = new ResultException(1);
		}
	}

	private void hasNewBulletins() {
		// Delegates to markAllHandled. Result is 1 when it returns true and 514 otherwise.
		BulletinHelper bulletinHelper = BulletinHelper.getInstance(context);

		if (bulletinHelper.markAllHandled()) {
			result = new ResultException(1);
		} else {
			result = new ResultException(514);
		}
	}

	private void hasMoreBulletins() {
		// Delegates to markAllRead and reports in the same way as hasNewBulletins.
		BulletinHelper bulletinHelper = BulletinHelper.getInstance(context);

		if (bulletinHelper.markAllRead()) {
			result = new ResultException(1);
		} else {
			result = new ResultException(514);
		}
	}

	private void markRead() {
		// Sets status 2 on the listed ids, then rebuilds bulletins in the same two-part order as
		// paging with endId 0. For example, beginId 50 gives 51..MAX and then 0..50.
		int beginId;
		if (args == null) {
			result = new ResultException(516);
			return;
		} else if (args.containsKey("extra.begin.id")) {
			beginId = args.getInt("extra.begin.id");
		} else {
			result = new ResultException(515, "no begin id");
			return;
		}

		if (!args.containsKey("extra.ids")) {
			result = new ResultException(515, "no ids");
			return;
		}

		List<String> strings = args.getStringArrayList("extra.ids");
		List<Long> ids = new ArrayList<>();
		// Ids arrive as strings. A non-numeric entry makes Long.valueOf throw
		// NumberFormatException, and nothing is written.
		for (String str : strings) ids.add(Long.valueOf(str));

		BulletinHelper bulletinHelper = BulletinHelper.getInstance(context);
		List<Bulletin> editingList = bulletinHelper.listByIds(ids);

		// updating content
		for (Bulletin bill : editingList) {
			bill.setStatus(2);
		}
		bulletinHelper.insertOrReplaceAll(editingList);
		result = new ResultException(1);
		bulletins = bulletinHelper.listBetween(beginId + 1, Integer.MAX_VALUE, false);
		bulletins.addAll(bulletinHelper.listBetween(0, beginId, true));
	}

	private void markStarred() {
		// Sets isRead on the listed rows only, and leaves bulletins as it was.
		if (args == null) {
			result = new ResultException(516);
			return;
		}

		if (!args.containsKey("extra.ids")) {
			result = new ResultException(515, "no ids");
			return;
		}

		List<String> strings = args.getStringArrayList("extra.ids");
		List<Long> ids = new ArrayList<>();
		for (String str : strings) ids.add(Long.valueOf(str));

		BulletinHelper bulletinHelper = BulletinHelper.getInstance(context);
		List<Bulletin> editingList = bulletinHelper.listByIds(ids);

		// updating content
		for (Bulletin bill : editingList) {
			bill.setIsRead(true);
		}
		bulletinHelper.insertOrReplaceAll(editingList);

		result = new ResultException(1);
	}

	/**
	 * Sync bulletins
	 */
	private void syncBulletins() {
		if (args == null) {
			result = new ResultException(516);
			return;
		}

		boolean fromServer;
		if (args.containsKey("extra.sync_server")) {
			fromServer = args.getBoolean("extra.sync_server");
		} else {
			result = new ResultException(515, "no sync_server");
			return;
		}

		BulletinHelper bulletinHelper = BulletinHelper.getInstance(context);

		// The request starts from the datetime of the first pending bulletin, or -1 when there is
		// none.
		if (fromServer) {
			long bulletinId = -1;
			Bulletin pending = bulletinHelper.findFirstPending();
			if (pending != null) {
				bulletinId = pending.getBulletinDatetime();
			}
			BulletinList bulletinList = new BulletinList(0, bulletinId);
			// Cleared so that a page from an earlier command is not merged again if no data
			// callback fires.
			queryResult = null;
			bulletinList.addDataCallback(new ConfigLoadCallback(this, bulletinList));
			attachTask(bulletinList);
			// Unlike the other commands, the page is merged without checking result.
			applySyncResult(queryResult);
		}

		// After this, bulletins holds at most the first pending bulletin, and latestId holds the
		// pending count, replacing the count from applySyncResult.
		this.bulletins = new ArrayList<>();
		Bulletin pending = bulletinHelper.findFirstPending();
		latestId = bulletinHelper.countPending();
		if (pending != null) {
			this.bulletins.add(pending);
		}
		result = new ResultException(1);
	}

	/**
	 * Apply query result to database
	 *
	 * @param page query result
	 */
	private void applySyncResult(BulletinPage page) {
		if (page != null) {
			int count = page.getCount();

			// Counts new rows plus resolved rows reset to unread. For example, a page of 3 with 1
			// unknown id and 1 resolved row gives 2.
			latestId = 0;
			BulletinHelper bulletinHelper = BulletinHelper.getInstance(context);
			if (count > 0) {
				List<com.cynonex.bulletin.Bulletin> items = page.getDataList();
				List<Bulletin> bulletins = new ArrayList<>();

				for (com.cynonex.bulletin.Bulletin item : items) {
					Bulletin bulletin = bulletinHelper.findById(item.getBulletinId());

					if (bulletin == null) {
						// A new row with no media gets empty URLs and duration 0. It starts with
						// status 1, unread and not liked.
						bulletin = new Bulletin();
						bulletin.setBulletinId(item.getBulletinId());
						bulletin.setBulletinDatetime(item.getBulletinTime());
						bulletin.setBulletinType(item.getType());
						bulletin.setTitle(item.getTitle());
						bulletin.setContent(item.getContent());
						bulletin.setLikeCount(item.getLikeCount());
						if (item.getMedia() != null) {
							bulletin.setHtmlUrl(item.getMedia().getHtmlUrl());
						} else {
							bulletin.setHtmlUrl("");
						}
						if (item.getMediaInfo() != null) {
							bulletin.setThumbUrl(item.getMediaInfo().getThumbUrl());
							bulletin.setDuration(item.getMediaInfo().getDuration());
						} else {
							bulletin.setThumbUrl("");
							bulletin.setDuration(0);
						}
						bulletin.setIsRead(false);
						bulletin.setIsLike(false);
						bulletin.setStatus(1);
						latestId ++;
					} else {
						// An existing row keeps its old URLs when the page has no media. A
						// resolved row is reopened: status 1, unread and not liked.
						bulletin.setBulletinDatetime(item.getBulletinTime());
						bulletin.setBulletinType(item.getType());
						bulletin.setTitle(item.getTitle());
						bulletin.setContent(item.getContent());
						bulletin.setLikeCount(item.getLikeCount());
						if (item.getMedia() != null) {
							bulletin.setHtmlUrl(item.getMedia().getHtmlUrl());
						}
						if (item.getMediaInfo() != null) {
							bulletin.setThumbUrl(item.getMediaInfo().getThumbUrl());
							bulletin.setDuration(item.getMediaInfo().getDuration());
						}
						if (bulletin.isResolved()) {
							bulletin.setStatus(1);
							bulletin.setIsRead(false);
							bulletin.setIsLike(false);
							latestId ++;
						}
						// With no likes left, the local liked flag is cleared as well.
						if (bulletin.getLikeCount() == 0) {
							bulletin.setIsLike(false);
						}
					}
					bulletins.add(bulletin);
				}
				bulletinHelper.insertOrReplaceAll(bulletins);
			}

			// A positive next cursor that is not yet stored gets a placeholder row, with status 3,
			// empty text and datetime 0.
			if (page.getNextCursor() > 0 &&
					bulletinHelper.findById(page.getNextCursor()) == null) {
				Bulletin bulletin = new Bulletin();
				bulletin.setBulletinId(page.getNextCursor());
				bulletin.setBulletinDatetime(0);
				bulletin.setBulletinType("");
				bulletin.setTitle("");
				bulletin.setLikeCount(0);
				bulletin.setIsRead(false);
				bulletin.setIsLike(false);
				bulletin.setStatus(3);
				bulletinHelper.insertOrReplace(bulletin);
			}
		}
	}

	private void addReminderMarks() {
		// Example, starting with lastSeenTime 0: unresolved items a1 and a2 on day A, then b1 on
		// day B, give [markA, a1, a2, markB, b1]. Resolved items never get a marker and do not
		// move lastSeenTime.
		if (bulletins != null && !bulletins.isEmpty()) {
			List<Bulletin> newItems = new ArrayList<>();
			for (Bulletin oldItem : bulletins) {
				long time = oldItem.getBulletinDatetime();
				if (!TimeUtils.isSameDay(lastSeenTime, time) && !oldItem.isResolved()) {
					lastSeenTime = time;
					Bulletin item = new Bulletin(oldItem);
					item.setStatus(7);
					newItems.add(item);
				}
				newItems.add(oldItem);
			}
			bulletins = newItems;
		}
	}

}
