/*
 * A background loader that, by command id, refreshes the invitation list from the server, reads it
 * from the local database, or creates an invitation and downloads its audio. Server data arrives
 * through data callbacks, such as WaveDownloadCallback filling wave, and each network path checks
 * result right after attachTask before touching the database. Outcomes are left in public fields:
 * entities with a blank Invitation prepended when non-empty, newCount for records first seen
 * during a sync, and waveEntity for a created invitation.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.a.b.a.invitation.InvitationCreate;
import com.cynonex.a.b.a.invitation.InvitationDelete;
import com.cynonex.a.b.a.invitation.InvitationList;
import com.cynonex.invitation.InvitationDetail;
import com.cynonex.invitation.InvitationPage;
import com.cynonex.invitation.InvitationRecord;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.db.data.InvitationHelper;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.Md5Utils;
import com.fenvinex.ezhan.resident.utils.NetworkUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WaveInvitationTask extends BaseLoader {

	private static final String TAG = WaveInvitationTask.class.getCanonicalName();

	public List<Invitation> entities;
	public long newCount;
	public Invitation waveEntity;
	
	InvitationDetail wave = null;
	InvitationPage invitationList = null;
	public WaveInvitationTask(Context context, Bundle args) {
		super(context, args);
	}

	@Override
	public void handleCommand(int cmdId) {
		switch (cmdId) {
		case 337:
			loadPagedInvitations();
			break;
			
		case 338:
			loadFromDb();
			break;
			
		case 339:
			downloadWave();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Valid flags are recomputed from expireTime on every read, because rows are saved with valid
	 * set to true. Result is set to code 1 even when the table is empty.
	 */
	private void loadFromDb() {
		entities = InvitationHelper.getInstance(context).listBetween(0, Integer.MAX_VALUE, false);
		for(Invitation invitation : entities) {
			invitation.setValid(TimeUtils.isValidTime(invitation.getExpireTime()));
		}
		FileLogger.logInfo(TAG, "loadDataFromDB list size : "+entities.size());
		
		// With three stored rows, for example, entities ends with four entries and a blank
		// Invitation at index 0. An empty list gets no placeholder.
		if (entities.size() > 0){
			entities.add(0, new Invitation());
		}
		
		result = new ResultException(1);
	}

	private void downloadWave() {
		
		InvitationCreate request = new InvitationCreate(false);
		request.addDataCallback(new WaveDownloadCallback(this, request));
		// The check below relies on attachTask having run the request and its
		// WaveDownloadCallback, which stores the detail in wave and sets result.
		attachTask(request);

		if(result.isValid()) {
			final String WAVE_PATH = FileStorageUtils.getFenvinexDirectory() + "wave/";
			// String.hashCode can be negative, so the name may look like -1234567.mp3. Up to three
			// attempts follow, each of which may download twice, with a one-second pause after
			// every failed attempt, including the last.
			final String WAVE_NAME = wave.getAudioUrl().hashCode() + ".mp3";
			for(int i = 0; i < 3; i++) {
				if(ensureWaveFile(wave.getAudioUrl(), WAVE_PATH, WAVE_NAME, wave.getMd5())) {
					waveEntity = saveWaveItem(wave);
					// Reloading puts the new row into entities and also resets result to code 1.
					loadFromDb();
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// After three failed attempts the created invitation is deleted on the server and the
			// task reports code 521.
			new InvitationDelete(wave.getInvitationId()).execute();
			result = new ResultException(521, "download wave file error.");
		}
	}
	
	private void loadPagedInvitations() {
		// A null bundle gives code 516, and a missing cursor or begin id gives 515, all before any
		// request is sent.
		if(args == null) {
			result = new ResultException(516);
			return;
		}
		
		if(! args.containsKey("extra.cursor")) {
			result = new ResultException(515, "no cursor");
			return;
		}
		
		int cursor = args.getInt("extra.cursor");
		
		if(! args.containsKey("extra.begin.id")) {
			result = new ResultException(515, "no begin id");
			return;
		}
		
		int beginId = args.getInt("extra.begin.id");

		InvitationList user = new InvitationList(cursor, -1L);
		user.addDataCallback(new InvitationDetailCallback(this, user));
		attachTask(user);

		if(result.isValid()) {
			InvitationHelper dbHelper = InvitationHelper.getInstance(context);
			dbHelper.deleteAll();

			syncInvitations(invitationList);
			// A beginId of 0 passes true as the third listBetween argument and any other id passes
			// false. Both read up to Integer.MAX_VALUE.
			if(beginId == 0)
				entities = dbHelper.listBetween(beginId, Integer.MAX_VALUE, true);
			else
				entities = dbHelper.listBetween(beginId, Integer.MAX_VALUE, false);

			for(Invitation invitation : entities) {
				invitation.setValid(TimeUtils.isValidTime(invitation.getExpireTime()));
			}
			// 加一条假消息
			if (entities.size() > 0){
				entities.add(0, new Invitation());
			}
		}
	}

	/**
	 * Fills a row the same way syncInvitations does for an unknown record and stores it with
	 * insertOrReplace. A null record returns null with nothing written.
	 */
	private Invitation saveWaveItem(InvitationRecord invitation) {
		Invitation item = null;
		if(invitation == null) {
			return null;
		}
		
		InvitationHelper waveDb = InvitationHelper.getInstance(context);
		item = new Invitation();
		item.setInvitationId(invitation.getInvitationId());
		item.setOwnerId(invitation.getGenerateTime());
		item.setExpireTime(invitation.getExpiredTime());
		item.setInviteCode(invitation.getAudioUrl());
		
		item.setValid(true);
		item.setStatus(1);
		waveDb.insertOrReplace(item);
		return item;
	}

	/**
	 * A null page returns before newCount is reset, so the previous value remains. Unknown ids
	 * become new rows counted in newCount, and known ones have the same fields overwritten. For
	 * example, a page of 5 with 2 known ids gives newCount 3, and all 5 are written in one
	 * insertOrReplaceAll.
	 */
	private void syncInvitations(InvitationPage invitationPage) {
		if(invitationPage == null)
			return;

		int count = invitationPage.getCount();
		newCount = 0;
		InvitationHelper invitationDb = InvitationHelper.getInstance(context);
		if(count > 0) {
			List<InvitationRecord> items = invitationPage.getDataList();
			List<Invitation> itemList = new ArrayList<Invitation>();
			for(InvitationRecord invitation : items) {
				Invitation item = invitationDb.findById(invitation.getInvitationId());
				if(item == null) {
					item = new Invitation();
					item.setInvitationId(invitation.getInvitationId());
					item.setOwnerId(invitation.getGenerateTime());
					item.setExpireTime(invitation.getExpiredTime());
					item.setInviteCode(invitation.getAudioUrl());
					
					item.setValid(true);
					item.setStatus(1);
					newCount++;
				} else {
					item.setOwnerId(invitation.getGenerateTime());
					item.setExpireTime(invitation.getExpiredTime());
					item.setInviteCode(invitation.getAudioUrl());
					item.setValid(true);
					item.setStatus(1);
				}
				itemList.add(item);
			}

			invitationDb.insertOrReplaceAll(itemList);
		}
	}

	private boolean verifyFileMd5(File file, String md5Str) {
		// An empty or null expected MD5 accepts the file without even checking that it exists.
		// Otherwise both digests are upper-cased, so the comparison ignores case.
		if(TextUtils.isEmpty(md5Str)) {
			return true;
		}
		
		if(! file.exists()) {
			return false;
		}
		
		String fileMd5 = Md5Utils.computeMd5(file);
		FileLogger.logInfo("WaveRes", "fileMd5:"+fileMd5+", md5Str:"+md5Str);
		return fileMd5.toUpperCase().equals(md5Str.toUpperCase());
	}

	private boolean ensureWaveFile(String downloadUrl, String filePath,
			String fileName, String md5Str)  {
		int downloadResult = NetworkUtils.download(downloadUrl, filePath, fileName, false);
		// retry once when the download returns -2
		if(downloadResult == -2) {
			downloadResult = NetworkUtils.download(downloadUrl, filePath, fileName, false);
		}

		if(downloadResult == 1 || downloadResult == 0) {
			// 下载成功，校验md5
			File waveFile = new File(filePath, fileName);
			boolean verify = verifyFileMd5(waveFile, md5Str);
			if(verify) {
				return true;
			} else {
				FileStorageUtils.deleteRecursively(waveFile);
				return false;
			}
		}
		return false;
	}
}
