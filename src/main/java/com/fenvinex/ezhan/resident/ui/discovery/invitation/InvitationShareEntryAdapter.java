/*
 * Supplies the grid of share targets and turns a tap on an entry into a ShareSDK share of the
 * current invitation. With no list given, the grid has a QQ friend entry and a WeChat friend
 * entry. setInvitation must run before a tap does anything. It derives the invite-code link, the
 * expiry description and a local image path, and copies a raw image resource to storage if that
 * file is absent. thirdPlatformShare checks the network, configures the chosen platform, builds
 * the share parameters and starts the share with a listener that posts error toasts through the
 * Handler. Each tap dismisses the owning dialog if one was set.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvitationShareEntryAdapter extends BaseAdapter{
	
	public static final String TAG = InvitationShareEntryAdapter.class.getCanonicalName();
	
	/**
	 * The file name is joined directly onto the storage directory string to form mImageUrl; no
	 * separator is added here.
	 */
	private static String IMG_FILENAME = "share.png";
	
	private List<InvitationShareEntry> mList;
	private Invitation mInvitation;
	Context mContext;
	/**
	 * Holds the invite code, which is used as the title URL, the music URL and the link of the
	 * share. It stays null until setInvitation gets a non-null invitation, and the click handler
	 * refuses to share while it is null.
	 */
	String mAudioUrl = null;
	String mDescription = null;
	DialogFragment mDialogFragment;
	
	/**
	 * Bound to the looper of the thread that constructs the adapter; the share listener posts its
	 * toasts through it.
	 */
	Handler mHandler;
	private String mImageUrl = null;
	
	
	/**
	 * A null list falls back to the two default entries; a non-null list is used as given.
	 */
	public InvitationShareEntryAdapter(Context context, List<InvitationShareEntry> list){
		this.mContext = context;
		this.mHandler = new Handler();
		if (list != null){
			this.mList = list;
		}else{
			this.mList = initDefaultData();
		}
	}

	/**
	 * Pairs text i with drawable i, so both arrays must have the same length or the loop indexes
	 * past the drawable array.
	 */
	private List<InvitationShareEntry> initDefaultData() {
		List<InvitationShareEntry> list = new ArrayList<InvitationShareEntry>();
		String []textNames = new String[]{
				mContext.getResources().getString(R.string.discovery_invitation_share_qq_friend), 
				mContext.getResources().getString(R.string.discovery_invitation_share_wechat_friend)};
		int []draableIDs = new int[]{
				R.drawable.ic_share_entry_qq, 
				R.drawable.ic_share_entry_wechat};
		
		if (textNames != null){
			 for (int i = 0; i < textNames.length; i ++){
				 InvitationShareEntry entry = new InvitationShareEntry(draableIDs[i], textNames[i]);
				 list.add(entry);
			 }
		}
		
		return list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int item) {
		// The position doubles as the row id.
		return item;
	}
	
	/**
	 * A null invitation only clears mInvitation and leaves the earlier link, description and image
	 * path in place.
	 */
	public void setInvitation(Invitation invitation){
		this.mInvitation = invitation;
		if (mInvitation != null){
			mAudioUrl = mInvitation.getInviteCode();
			mDescription = String.format(mContext.getResources().getString(R.string.discovery_invitation_new_expired_time),
					TimeUtils.formatTime(mInvitation.getExpireTime()));
			mImageUrl = FileStorageUtils.getFenvinexDirectory() + IMG_FILENAME;
			checkImageFileExist();
			FileLogger.logInfoMessage(TAG, "share to WX friends, audioUrl = " + 
					mAudioUrl + ", description = " + mDescription + ", imageUrl = " + mImageUrl);
		}
	}
	
	public void setDialogFragment(DialogFragment fragment){
		this.mDialogFragment = fragment;
	}
	
	/**
	 * Caches the row's views in its tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		ImageButton mIconImageButton;
		TextView mNameTextView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// For a position at or beyond the list size, convertView is returned untouched, which may
		// be null.
		if (position < mList.size()){
			final ViewHolder holder;
			
			if (convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.share_entry_item, null,false);
				holder = new ViewHolder();
				holder.mIconImageButton = (ImageButton) convertView.findViewById(R.id.shareEntryIconImageButton);
				holder.mNameTextView = (TextView) convertView.findViewById(R.id.shareEntryNameTextView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			InvitationShareEntry entry = mList.get(position);
			holder.mIconImageButton.setBackgroundResource(entry.getDrawableID());
			// The listener is replaced on every bind because a recycled row may now stand for a
			// different position.
			holder.mIconImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Chooses the platform by position, not by entry: 0 is QQ and 1 is WeChat,
					// which matches the default list order. Any other position shares nothing.
					switch(position){
					case 0:
						FileLogger.logInfoMessage(TAG, "KeyCode.ShareEntryClick.QQ_FRIEND");
						if (mAudioUrl != null && mDescription != null){
							thirdPlatformShare(QQ.NAME);
						}
						break;
					case 1:
						FileLogger.logInfoMessage(TAG, "KeyCode.ShareEntryClick.WECHAT_FRIEND");
						if (mAudioUrl != null && mDescription != null){
							thirdPlatformShare(Wechat.NAME);
						}
						break;
					default:
						break;
					}
					// Dismissal happens whether or not a share was started.
					if (mDialogFragment != null){
						mDialogFragment.dismiss();
					}
				}
			});
			holder.mNameTextView.setText(entry.getTextName());
		}
		
		return convertView;
	}

	/**
	 * True only when the external storage state string equals MEDIA_MOUNTED.
	 */
	public static boolean isSdCardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns true when the file already exists or was written. Returns false when there is no
	 * path, or when the copy throws; in that case mImageUrl is also cleared.
	 */
	private boolean checkImageFileExist(){
		boolean ret = false;
		if (mImageUrl != null){
			ret = true;
			File file = new File(mImageUrl);
			
			if (!file.exists()){
				InputStream is = null;
				FileOutputStream os = null;
				
				try{
					is = mContext.getResources().openRawResource(R.raw.ic_invitation_share);
					// Sizes the buffer by available() and fills it with a single read, then writes
					// that whole buffer to the file.
					byte[] buf = new byte[is.available()];
					is.read(buf);
					
					os = new FileOutputStream(file);
					os.write(buf, 0, buf.length);
					os.close();
					is.close();
				}catch(IOException e){
					// Clears the path so that later code sees no image instead of a half-written
					// file.
					mImageUrl = null;
					e.printStackTrace();
					ret = false;
				}finally{
					// Runs on both paths; on success the streams were already closed in the try
					// block and are closed again here.
					try{
						if (os != null){
							os.close();
						}
						if (is != null){
							is.close();
						}
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Only onError acts, and only for action code 9 on the QQ or WeChat platform. Completion and
	 * cancellation are ignored.
	 */
	private PlatformActionListener mShareActionListener = new PlatformActionListener() {
		
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			if (action == 9){
				if (platform.getName().equals(Wechat.NAME)){
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showErrorToast(mContext, R.string.common_wechat_share_error);
						}
					});
				}else if (platform.getName().equals(QQ.NAME)){
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showErrorToast(mContext, R.string.common_qq_share_error);
						}
					});
				}
			}
		}
		
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			
		}
		
		@Override
		public void onCancel(Platform arg0, int arg1) {
			
		}
	};
	
	/**
	 * With no network it only toasts and returns. Platform names other than QQ and WeChat are
	 * ignored.
	 */
	final void thirdPlatformShare(String platformName){
		if (!DeviceUtils.isNetworkConnected(WeijuApplication.getInstance())){
			ToastUtils.showToast(mContext, R.string.common_network_failed);
			return;
		}
		
		if (QQ.NAME.equals(platformName) || Wechat.NAME.equals(platformName)){
			// The SDK is initialised before platform info is set and before the platform is
			// fetched.
			ShareSDK.initSDK(mContext);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("BypassApproval", false);
			ShareSDK.setPlatformDevInfo(platformName, hashMap);
			
			Platform.ShareParams sp = new Platform.ShareParams();
			
			sp.setTitle(mContext.getResources().getString(R.string.discovery_invitation_title));
			sp.setTitleUrl(mAudioUrl);
			sp.setText(mDescription);
			sp.setShareType(1);
			// This second call overrides the first, so 5 is the share type actually sent.
			sp.setShareType(5);
			sp.setMusicUrl(mAudioUrl);
			sp.setImageUrl("http://share-data.example/community/community_thumd.png");
			sp.setUrl(mAudioUrl);
			
			// The launcher icon is decoded again on every share and attached as the share's image
			// data.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
			sp.setImageData(bitmap);
			
			Platform qzone = ShareSDK.getPlatform(platformName);
			qzone.setPlatformActionListener(mShareActionListener);
			qzone.share(sp);
		}
	}

}
