/*
 * Runs one numbered command against the local store of arrival records, sometimes after pulling
 * pages from the server, and leaves the outcome in public fields (records, the counts,
 * selectedIndex, dayStats) and the inherited result. handleCommand dispatches on the command
 * number and then post-processes records: it reverses them when day statistics were built, adds
 * day separators when extra.group is set, adds a header entry when extra.count is set, and copies
 * the list into dayStats. Each network request reports through a callback that stores the response
 * in queryResult and sets result. The code right after each attachTask reads both, so it depends
 * on that callback having run by then. Server pages are merged into the database at once by
 * saveSyncResult, or collected in pendingRecords by saveSyncPage and written by the caller.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.a.b.a.arrived.ArrivedList;
import com.cynonex.a.b.a.arrived.ArrivedListAll;
import com.cynonex.api.json.response.arrival.ArrivalRecord;
import com.cynonex.api.json.response.arrival.ArrivalRecordResponse;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.ArrivedRecord;
import com.fenvinex.ezhan.resident.db.data.ArrivedRecordHelper;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArrivedRecordLoader extends BaseLoader
{
	private static final String className = ArrivedRecordLoader.class.getCanonicalName();

	public List<ArrivedRecord> records; // 当前界面上的记录列表

	/**
	 * Response from the latest request callback; loadAllRecords clears it after each page so the
	 * next page does not reuse it.
	 */
	ArrivalRecordResponse queryResult = null;

	public long unreadCount;
	public long totalCount;
	public int selectedIndex;

	public Object extraTag;

	/**
	 * Timestamp of the day that last received a separator in addDateSeparators; queryIdRange seeds
	 * it from extra.time, otherwise it starts at 0.
	 */
	long time = 0;
	/**
	 * Paging cursor used by loadAllRecords: it starts at 0, saveSyncResult sets it to the server's
	 * next cursor, and it is -1 once no further page exists.
	 */
	private int cursor = 0;
	private List<ArrivedRecord> pendingRecords;// 待保存

	/**
	 * Set only by buildDayStats; when it is non-null, handleCommand reverses records and copies
	 * them into it.
	 */
	public DayStatistics dayStats = null;

	public static class NameCount
	{
		public String name;
		/**
		 * Only ever incremented in whole steps by accumulateNameCount.
		 */
		public double count;
	}

	public static class DayStatistics
	{
		public int unreadCount = 0;
		public int totalCount = 0;
		public List<NameCount> nameCounts;
		public int[] dayCounts;
		public List<ArrivedRecord> records;

		public long startTime = 0;
		public long endTime = 0;

		/**
		 * Produces the day counts, their sum and the formatted start date; for example, dayCounts
		 * {1,2} gives [1,2],3,["<date>"]. With null dayCounts the result is [],0 followed by the
		 * date.
		 */
		public String toSummaryString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			int sum = 0;
			boolean first = true;
			if (dayCounts != null)
			{
				for (int c : dayCounts)
				{
					if (!first)
					{
						sb.append(",");
					}
					else
					{
						first = false;
					}
					sb.append(c);
					sum += c;
				}
			}
			String timeStr = TimeUtils.formatDate(startTime);
			sb.append("]").append(",").append(sum).append(",").append("[\"").append(timeStr).append("\"]");
			return sb.toString();
		}
	}

	public ArrivedRecordLoader(Context context, Bundle args)
	{
		super(context, args);
		this.context = context;
		this.args = args;
	}

	@Override
	public void handleCommand(final int cmd)
	{
		if (args != null && args.containsKey("extra.tag"))
		{
			extraTag = args.get("extra.tag");
		}
		switch (cmd)
		{
			case 1:
			{
				queryForward();
				break;
			}
			case 2:
			{
				queryBackward();
				break;
			}
			case 3:
			case 21:
			{
				queryIdRange();
				break;
			}
			case 4:
			{
				hasEarlier();
				break;
			}
			case 5:
			case 7:
			{
				hasLater();
				break;
			}
			case 24:
			{
				queryLatest();
				break;
			}
			case 274:
			{
				markRecordsRead();
				break;
			}
			case 23:
			{
				queryDailyStats();
				break;
			}
			case 25:
			{
				loadAllRecords();
				break;
			}
			case 358:
			{
				queryAroundCursor();
				break;
			}
			case 18:
			{
				syncAndCount();
				break;
			}
		}
		// Statistics are built from an ascending list, so this puts the newest record first before
		// separators and the header are added.
		if (dayStats != null && records != null && records.size() > 0)
		{
			Collections.reverse(records);
		}

		// Separators go in before the header so that the header, inserted at index 0, stays first.
		if (args != null ? args.getBoolean("extra.group", false) : false)
		{
			addDateSeparators();
		}
		if (args != null ? args.getBoolean("extra.count", false) : false)
		{
			addCountHeader();
		}

		if (dayStats != null)
		{
			// A new list is used, so later changes to the records list do not change
			// dayStats.records.
			dayStats.records = new ArrayList<ArrivedRecord>();
			dayStats.records.addAll(this.records);
		}
	}

	private void queryPage()
	{
		// -1 is passed as the second argument on every page request.
		int count = -1;
		ArrivedList req = new ArrivedList(cursor, count);
		req.addDataCallback(req.new DataCallback()
		{
			@Override
			public void onData(ArrivalRecordResponse obj)
			{
				queryResult = obj;
				result = new ResultException(1);
				success = false;
			}
		});
		attachTask(req);
	}

	private void loadAllRecords()
	{
		// The loop below runs until one of these happens: a request fails; the server has no next
		// cursor; or the cursor reaches an id at or below the newest pending record already
		// stored. Example: with the newest pending id 120, a next cursor of 150 continues, and a
		// next cursor of 110 stops.
		cursor = 0;
		final ArrivedRecordHelper arrivedHelper = ArrivedRecordHelper.getInstance(context);
		ArrivedRecord latest = arrivedHelper.findNewestPending();
		while (true)
		{
			queryPage();
			if (!result.isValid())
			{
				break;
			}
			saveSyncResult(queryResult);
			queryResult = null;
			// saveSyncResult sets cursor to -1 when the response is null or has no positive next
			// cursor.
			if (cursor == -1)
			{
				break;
			}
			if (latest != null && cursor <= latest.getArrivedId())
			{
				break;
			}
		}
		// The result is read back from the database, so it includes earlier rows and any
		// placeholders as well as the pages just fetched.
		records = arrivedHelper.loadAll();
	}

	private void syncFromServer()
	{
		// Requests the whole list in one call and has no cursor; only syncAndCount uses it.
		ArrivedListAll req = new ArrivedListAll();
		req.addDataCallback(req.new DataCallback()
		{
			@Override
			public void onData(ArrivalRecordResponse obj)
			{
				queryResult = obj;
				result = new ResultException(1);
				success = false;
			}
		});
		attachTask(req);
	}

	/**
	 * The first argument gets the cursor returned by the previous saveSyncPage; queryDailyStats
	 * starts it at 0.
	 */
	private void queryRange(int count, long beginTime, long endTime)
	{
		ArrivedList req = new ArrivedList(count, beginTime, endTime);
		req.addDataCallback(req.new DataCallback()
		{
			@Override
			public void onData(ArrivalRecordResponse obj)
			{
				queryResult = obj;
				result = new ResultException(1);
				success = false;
			}
		});
		attachTask(req);
	}

	/**
	 * Command 1: fetches one page at extra.cursor, merges it, and then reads from extra.begin.id
	 * upward from the database. Without args the result is 516; a missing key gives 515 with the
	 * key named.
	 */
	private void queryForward()
	{
		if (args == null)
		{
			result = new ResultException(516);
			return;
		}
		if (!args.containsKey("extra.cursor"))
		{
			result = new ResultException(515, "no cursor");
			return;
		}
		// This local value shadows the field; saveSyncResult still moves the field cursor.
		int cursor = args.getInt("extra.cursor");
		if (!args.containsKey("extra.begin.id"))
		{
			result = new ResultException(515, "no begin id");
			return;
		}
		int beginId = args.getInt("extra.begin.id");

		ArrivedList req = new ArrivedList(cursor, -1);
		req.addDataCallback(req.new DataCallback()
		{
			@Override
			public void onData(ArrivalRecordResponse obj)
			{
				queryResult = obj;
				result = new ResultException(1);
				success = false;
			}
		});
		attachTask(req);
		if (result.isValid())
		{
			saveSyncResult(queryResult);
			ArrivedRecordHelper arrivedHelper = ArrivedRecordHelper.getInstance(context);
			// Only the third argument of the load depends on beginId, and it is true exactly when
			// beginId is 0.
			if (beginId == 0)
			{
				records = arrivedHelper.loadRangePage(beginId, Integer.MAX_VALUE, true);
			}
			else
			{
				records = arrivedHelper.loadRangePage(beginId, Integer.MAX_VALUE, false);
			}
		}
	}

	/**
	 * Command 2: same fetch and merge as queryForward, but it also needs extra.end.id and selects
	 * the local rows differently afterwards.
	 */
	private void queryBackward()
	{
		if (args == null)
		{
			result = new ResultException(516);
			return;
		}
		if (!args.containsKey("extra.cursor"))
		{
			result = new ResultException(515, "no cursor");
			return;
		}
		int cursor = args.getInt("extra.cursor");
		if (!args.containsKey("extra.begin.id"))
		{
			result = new ResultException(515, "no begin id");
			return;
		}
		int beginId = args.getInt("extra.begin.id");
		if (!args.containsKey("extra.end.id"))
		{
			result = new ResultException(515, "no end id");
			return;
		}
		int endId = args.getInt("extra.end.id");

		ArrivedList req = new ArrivedList(cursor, -1);
		req.addDataCallback(req.new DataCallback()
		{
			@Override
			public void onData(ArrivalRecordResponse obj)
			{
				queryResult = obj;
				result = new ResultException(1);
				success = false;
			}
		});
		attachTask(req);
		if (result.isValid())
		{
			saveSyncResult(queryResult);
			ArrivedRecordHelper arrivedHelper = ArrivedRecordHelper.getInstance(context);
			// With endId 0 and cursor 50, the list becomes ids 51 and up, loaded with false,
			// followed by ids 0 to 50, loaded with true.
			if (endId == 0)
			{
				records = arrivedHelper.loadRangePage(cursor + 1, Integer.MAX_VALUE, false);
				records.addAll(arrivedHelper.loadRangePage(0, cursor, true));
			}
			else
			{
				records = arrivedHelper.loadRangePage(beginId, endId, false);
			}
		}
	}

	/**
	 * Commands 3 and 21: only reads the database and never contacts the server.
	 */
	private void queryIdRange()
	{
		if (args == null)
		{
			result = new ResultException(516);
			return;
		}

		if (!args.containsKey("extra.begin.id"))
		{
			result = new ResultException(515, "no begin id");
			return;
		}
		int beginId = args.getInt("extra.begin.id");
		// The field keeps this value so that addDateSeparators does not repeat a separator for the
		// day held in extra.time.
		time = args.getLong("extra.time", 0);
		if (!args.containsKey("extra.end.id"))
		{
			result = new ResultException(515, "no begin id");
			return;
		}
		int endId = args.getInt("extra.end.id");
		// extra.limit defaults to true when it is absent.
		boolean asc = args.getBoolean("extra.limit", true);
		ArrivedRecordHelper arrivedHelper = ArrivedRecordHelper.getInstance(context);
		records = arrivedHelper.loadRangePage(beginId, endId, asc);
		result = new ResultException(1);
	}

	/**
	 * Command 358: loads the rows between the two ids and locates the record whose id equals
	 * extra.cursor.
	 */
	private void queryAroundCursor()
	{
		if (args == null)
		{
			result = new ResultException(516);
			return;
		}
		if (!args.containsKey("extra.begin.id"))
		{
			result = new ResultException(515, "no begin id");
			return;
		}
		int beginId = args.getInt("extra.begin.id");
		if (!args.containsKey("extra.end.id"))
		{
			result = new ResultException(515, "no begin id");
			return;
		}
		int endId = args.getInt("extra.end.id");
		if (!args.containsKey("extra.cursor"))
		{
			result = new ResultException(515, "no cursor");
			return;
		}
		int cursor = args.getInt("extra.cursor");
		ArrivedRecordHelper arrivedHelper = ArrivedRecordHelper.getInstance(context);
		records = arrivedHelper.loadBetween(beginId, endId);
		// The selection stays at 0 when no loaded record matches the cursor.
		selectedIndex = 0;
		for (int i = 0, count = records.size(); i < count; i++)
		{
			ArrivedRecord r = records.get(i);
			if (r.getArrivedId() == cursor)
			{
				selectedIndex = i;
				break;
			}
		}
		result = new ResultException(1);
	}

	private void hasEarlier()
	{
		// Command 4: the outcome is 1 when the helper reports true and 514 otherwise.
		if (ArrivedRecordHelper.getInstance(context).markAllHandled())
		{
			result = new ResultException(1);
		}
		else
		{
			result = new ResultException(514);
		}
	}

	private void hasLater()
	{
		// Commands 5 and 7 use the same 1 or 514 mapping, for markAllRead.
		if (ArrivedRecordHelper.getInstance(context).markAllRead())
		{
			result = new ResultException(1);
		}
		else
		{
			result = new ResultException(514);
		}
	}

	private void queryLatest()
	{
		// Command 24: when nothing is found, the result is 517 and records is left unchanged.
		ArrivedRecord r = ArrivedRecordHelper.getInstance(context).findNewest();
		if (r != null)
		{
			records = new ArrayList<ArrivedRecord>();
			records.add(r);
			result = new ResultException(1);
		}
		else
		{
			result = new ResultException(517);
		}
	}

	private List<NameCount> accumulateNameCount(List<NameCount> nameCounts, ArrivedRecord r)
	{
		// A linear search per record, so the cost grows with the number of distinct places; it
		// returns the same list it was given.
		for (NameCount nc : nameCounts)
		{
			// Places are matched by exact string; records with a null place are counted together.
			if (nc.name == null ? r.getArrivedPlace() == null : nc.name.equals(r.getArrivedPlace()))
			{
				nc.count++;
				return nameCounts;
			}
		}
		NameCount nc = new NameCount();
		nc.name = r.getArrivedPlace();
		nc.count = 1;
		nameCounts.add(nc);
		return nameCounts;
	}

	private DayStatistics buildDayStats(List<ArrivedRecord> results, long start, int days)
	{
		// results must be sorted by ascending datetime, with every item inside the window. A
		// record outside every day window is never consumed, and counting stops at it. Example:
		// start 0, days 2, records at 100, 90000 and 90001 give dayCounts [1,2] and totalCount 3.
		int index = 0;
		int size = results.size();
		int[] dayCounts = new int[days];
		List<NameCount> nameCounts = new ArrayList<ArrivedRecordLoader.NameCount>();
		int unreadCount = 0;
		int totalCount = 0;
		long periodStart = start;
		for (int i = 0; i < days; i++)
		{
			int count = 0;
			// Datetimes are treated as seconds, so each day window spans 86400.
			long periodEnd = periodStart + 24 * 60 * 60;
			boolean walked = false;
			do
			{
				if (index < size)
				{
					ArrivedRecord r = results.get(index);
					if (r.getArrivedDatetime() >= periodStart && r.getArrivedDatetime() < periodEnd)// [,)
					{
						if (!r.getIsRead())
						{
							unreadCount++;
						}

						totalCount++;
						accumulateNameCount(nameCounts, results.get(index));
						index++;
						count++;
					}
					else
					{
						walked = true;
					}
				}
				else
				{
					walked = true;
				}
			}
			while (!walked);

			dayCounts[i] = count;
			periodStart += 24 * 60 * 60;
		}
		// Assigning the field as well as returning it is what triggers the reversal and copy in
		// handleCommand.
		dayStats = new DayStatistics();
		dayStats.dayCounts = dayCounts;
		dayStats.nameCounts = nameCounts;
		dayStats.unreadCount = unreadCount;
		dayStats.totalCount = totalCount;
		dayStats.startTime = start;
		dayStats.endTime = start + days * 24 * 60 * 60;

		return dayStats;
	}

	/**
	 * Command 23: fetches server pages newer than the latest stored pending record in the window,
	 * saves them, and builds per-day statistics from the local rows.
	 */
	private void queryDailyStats()
	{
		if (args == null)
		{
			result = new ResultException(516);
			return;
		}
		if (!args.containsKey("extra.time.start"))
		{
			result = new ResultException(515, "no begin time");
			return;
		}
		if (!args.containsKey("extra.time.end"))
		{
			result = new ResultException(515, "no end time");
			return;
		}
		if (!args.containsKey("extra.time.day_of_month"))
		{
			result = new ResultException(515, "no day of month");
			return;
		}
		long start = args.getLong("extra.time.start");
		long end = args.getLong("extra.time.end");
		int days = args.getInt("extra.time.day_of_month");
		ArrivedRecordHelper arrivedHelper = ArrivedRecordHelper.getInstance(context);
		ArrivedRecord latest = arrivedHelper.findLatestPending(start, end);
		long s = start;
		if (latest != null)
		{
			// Fetching resumes one second after that record, so records already stored are not
			// requested again.
			s = latest.getArrivedDatetime() + 1;
		}
		int count = 0;
		pendingRecords = new ArrayList<ArrivedRecord>();
		unreadCount = 0;
		while (true)
		{
			// Reset before each request; the callback sets it back to false.
			success = true;
			queryRange(count, s, end);
			if (result.isValid())
			{
				// saveSyncPage returns the next cursor, or -1 when paging is finished or the
				// response is null.
				count = saveSyncPage(queryResult, true);
			}
			else
			{
				break;
			}
			if (count == -1)
			{
				break;
			}
		}
		// The collected pages are written only if the last request succeeded; if a later request
		// fails, pages already collected are not saved.
		if (result.isValid())
		{
			arrivedHelper.insertOrReplaceAll(pendingRecords);
		}
		// The local rows are loaded and counted even when syncing failed.
		records = arrivedHelper.loadBetweenAsc(start, end);
		buildDayStats(records, start, days);
	}

	/**
	 * Command 18: optionally pulls the full server list, then counts the unread and total records
	 * between the two times.
	 */
	private void syncAndCount()
	{
		if (args == null)
		{
			result = new ResultException(516);
			return;
		}
		if (!args.containsKey("extra.sync_server"))
		{
			result = new ResultException(515, "no sync_server");
			return;
		}
		if (!args.containsKey("extra.time.start"))
		{
			result = new ResultException(515, "no begin time");
			return;
		}
		if (!args.containsKey("extra.time.end"))
		{
			result = new ResultException(515, "no end time");
			return;
		}
		boolean sync = args.getBoolean("extra.sync_server");
		long start = args.getLong("extra.time.start");
		long end = args.getLong("extra.time.end");
		ArrivedRecordHelper arrivedHelper = ArrivedRecordHelper.getInstance(context);
		if (sync)
		{
			// saveSyncPage adds to this list, so it must exist before that call.
			pendingRecords = new ArrayList<ArrivedRecord>();
			syncFromServer();
			if (result.isValid())
			{
				saveSyncPage(queryResult, false);
				// Only records missing from the database are stored, with status 9; existing rows
				// that saveSyncPage changed in memory are not written here.
				for (ArrivedRecord r : pendingRecords)
				{
					ArrivedRecord existing = arrivedHelper.findById(r.getArrivedId());
					if (existing == null)
					{
						r.setStatus(9);
						arrivedHelper.insertOrReplace(r);
					}

				}
			}
		}
		// This overwrites the unreadCount that saveSyncPage accumulated.
		unreadCount = arrivedHelper.countUnreadBetween(start, end);
		totalCount = arrivedHelper.countBetween(start, end);
		// The result is set to 1 even when the server sync failed.
		result = new ResultException(1);
	}

	/**
	 * Command 274: sets isRead on the stored rows named in extra.ids, in batches. A flush runs
	 * when i % 500 == 0, so 1201 ids are written as 1, 500 and 500, and the last 200 are written
	 * after the loop.
	 */
	private void markRecordsRead()
	{
		if (args == null)
		{
			result = new ResultException(516);
			return;
		}
		if (!args.containsKey("extra.ids"))
		{
			result = new ResultException(515, "no ids");
			return;
		}
		long[] ids = args.getLongArray("extra.ids");
		ArrivedRecordHelper helper = ArrivedRecordHelper.getInstance(context);
		List<Long> idList = new ArrayList<Long>();
		List<ArrivedRecord> existing = new ArrayList<ArrivedRecord>();
		for (int i = 0, count = ids.length; i < count; i++)
		{
			idList.add(ids[i]);
			if (i % 500 == 0)
			{
				existing.addAll(helper.loadByIds(idList));
				for (ArrivedRecord r : existing)
				{
					r.setIsRead(true);
				}
				helper.insertOrReplaceAll(existing);
				idList.clear();
				existing.clear();
			}
		}
		// Writes the ids left after the last in-loop flush; this batch may be empty.
		existing.addAll(helper.loadByIds(idList));
		for (ArrivedRecord r : existing)
		{
			r.setIsRead(true);
		}
		helper.insertOrReplaceAll(existing);
		result = new ResultException(1);
	}

	/**
	 * Merges one server page into the database straight away and moves the paging cursor. New
	 * records are stored unread with status 1. Existing ones get the server fields again, keep
	 * their read flag and drop status 9 to 1.
	 */
	private void saveSyncResult(ArrivalRecordResponse queryResult)
	{
		if (queryResult == null)
		{
			cursor = -1;
			return;
		}
		int count = queryResult.getCount();
		// The count is reset for each page, so after loadAllRecords it reflects only the last
		// page.
		unreadCount = 0;
		ArrivedRecordHelper arrivedHelper = ArrivedRecordHelper.getInstance(context);
		if (count > 0)
		{
			List<ArrivalRecord> results = queryResult.getDataList();
			List<ArrivedRecord> updates = new ArrayList<ArrivedRecord>();
			for (ArrivalRecord r : results)
			{
				ArrivedRecord record = arrivedHelper.findById(r.getArrivedId());
				String urlList = "";
				if (r.getMedia() != null)
				{
					urlList = DialogUtils.joinWithComma(r.getMedia().getUrlList());
				}
				if (record == null)
				{
					record = new ArrivedRecord();
					record.setArrivedId(r.getArrivedId());
					record.setArrivedDatetime(r.getArrivedTime());
					record.setArrivedType(r.getArrivedType());
					record.setArrivedNotice(r.getArrivedNotice());
					record.setArrivedDvp(r.getArrivedArea());
					record.setArrivedPlace(r.getArrivedAreaAbbr());
					if (r.getMediaInfo() != null)
					{
						record.setThumbUrl(r.getMediaInfo().getThumbUrl());
					}
					else
					{
						record.setThumbUrl("");
					}

					record.setUrlList(urlList == null ? "" : urlList);
					record.setIsRead(false);
					record.setStatus(1);
					unreadCount++;
				}
				else
				{
					record.setArrivedDatetime(r.getArrivedTime());
					record.setArrivedType(r.getArrivedType());
					record.setArrivedNotice(r.getArrivedNotice());
					record.setArrivedDvp(r.getArrivedArea());
					record.setArrivedPlace(r.getArrivedAreaAbbr());
					if (r.getMediaInfo() != null)
					{
						record.setThumbUrl(r.getMediaInfo().getThumbUrl());
					}
					else
					{
						record.setThumbUrl("");
					}
					record.setUrlList(urlList == null ? "" : urlList);
					if (record.getStatus() == 9)
					{
						record.setStatus(1);
					}
					// A resolved record becomes status 1 and unread again, and is counted as
					// unread.
					if (record.isResolved())
					{
						record.setStatus(1);
						record.setIsRead(false);
						unreadCount++;
					}
				}

				updates.add(record);
			}
			arrivedHelper.insertOrReplaceAll(updates);
		}

		// When the next cursor points to an id not stored yet, an empty row with status 3 and
		// datetime 0 is stored under that id.
		if (queryResult.getNextCursor() > 0 && arrivedHelper.findById(queryResult.getNextCursor()) == null)
		{
			ArrivedRecord placeHolder = new ArrivedRecord();
			placeHolder.setArrivedId(queryResult.getNextCursor());
			placeHolder.setArrivedDatetime(0);
			placeHolder.setArrivedType("");
			placeHolder.setArrivedNotice("");
			placeHolder.setArrivedDvp("");
			placeHolder.setArrivedPlace("");
			placeHolder.setThumbUrl("");
			placeHolder.setUrlList("");
			placeHolder.setIsRead(false);
			placeHolder.setStatus(3);
			arrivedHelper.insertOrReplace(placeHolder);
		}

		if (queryResult.getNextCursor() <= 0)
		{
			cursor = -1;
		}
		else
		{
			cursor = queryResult.getNextCursor();
		}
	}

	/**
	 * Same mapping as saveSyncResult, but records are collected in pendingRecords and not written.
	 * unreadCount is not reset, no placeholder row is added, and the next cursor is returned
	 * instead of being stored.
	 */
	private int saveSyncPage(ArrivalRecordResponse queryResult, boolean keepHistory)
	{
		if (queryResult == null)
		{
			return -1;
		}
		int count = queryResult.getCount();
		ArrivedRecordHelper arrivedHelper = ArrivedRecordHelper.getInstance(context);
		if (count > 0)
		{
			List<ArrivalRecord> results = queryResult.getDataList();
			for (ArrivalRecord r : results)
			{
				ArrivedRecord record = arrivedHelper.findById(r.getArrivedId());
				String urlList = "";
				if (r.getMedia() != null)
				{
					urlList = DialogUtils.joinWithComma(r.getMedia().getUrlList());
				}
				if (record == null)
				{
					record = new ArrivedRecord();
					record.setArrivedId(r.getArrivedId());
					record.setArrivedDatetime(r.getArrivedTime());
					record.setArrivedType(r.getArrivedType());
					record.setArrivedNotice(r.getArrivedNotice());
					record.setArrivedDvp(r.getArrivedArea());
					record.setArrivedPlace(r.getArrivedAreaAbbr());
					if (r.getMediaInfo() != null)
					{
						record.setThumbUrl(r.getMediaInfo().getThumbUrl());
					}
					else
					{
						record.setThumbUrl("");
					}

					record.setUrlList(urlList == null ? "" : urlList);
					record.setIsRead(false);
					record.setStatus(1);
					unreadCount++;
				}
				else
				{
					record.setArrivedDatetime(r.getArrivedTime());
					record.setArrivedType(r.getArrivedType());
					record.setArrivedNotice(r.getArrivedNotice());
					record.setArrivedDvp(r.getArrivedArea());
					record.setArrivedPlace(r.getArrivedAreaAbbr());
					if (r.getMediaInfo() != null)
					{
						record.setThumbUrl(r.getMediaInfo().getThumbUrl());
					}
					else
					{
						record.setThumbUrl("");
					}
					record.setUrlList(urlList == null ? "" : urlList);
					// When keepHistory is false, status 9 is kept, so records from syncAndCount
					// keep that status.
					if (keepHistory && record.getStatus() == 9)
					{
						record.setStatus(1);
					}
					if (record.isResolved())
					{
						record.setStatus(1);
						record.setIsRead(false);
						unreadCount++;
					}
				}

				// The caller must create pendingRecords first, as queryDailyStats and syncAndCount
				// do.
				pendingRecords.add(record);
			}
		}

		if (queryResult.getNextCursor() <= 0)
		{
			return -1;
		}
		return queryResult.getNextCursor();
	}

	/**
	 * 按天分割
	 */
	private void addDateSeparators()
	{
		// A separator is a copy of the first record of a new day with status 7, placed before that
		// record. Example: with time 0 and records on days D1, D1, D2, the list becomes sepD1, r1,
		// r2, sepD2, r3.
		if (records == null || records.isEmpty())
		{
			return;
		}
		List<ArrivedRecord> res = new ArrayList<ArrivedRecord>();
		for (ArrivedRecord r : records)
		{
			long ts = r.getArrivedDatetime();
			// Resolved records never open a new day group; they stay under the previous separator.
			if (!TimeUtils.isSameDay(time, ts) && !r.isResolved())
			{
				this.time = ts;
				ArrivedRecord sep = new ArrivedRecord(r);
				sep.setStatus(7);
				res.add(sep);
			}
			res.add(r);
		}
		records = res;
	}

	private void addCountHeader()
	{
		// Inserts a blank entry with status 8 at index 0. This runs after separators are added, so
		// the entry comes before them.
		if (records != null)
		{
			ArrivedRecord r = new ArrivedRecord();
			r.setStatus(8);
			records.add(0, r);
		}
	}
}
