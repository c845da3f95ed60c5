/*
 * Lets the user pick local photos from one folder at a time, up to a limit, and then uploads them,
 * returns them to the caller or just keeps them selected. Intent extras in onCreate set the
 * command, limit and camera flag; initData then starts two loaders on shared callbacks: id 353
 * loads the current folder's images into mAlbumList, and id 354 loads the folder list into
 * mFolderList. Selections live in mSelectedList, and setSelectedCount refreshes the size label and
 * both buttons after every change. Choosing a folder in the popup stores its bucket id in settings
 * and restarts loader 353. A camera capture first inserts an empty MediaStore row, then resolves
 * its file path once the result arrives.
 */
package com.fenvinex.ezhan.resident.ui.localalbum;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.album.QiNiuService;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.AlbumTask;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.popupwidow.ListImageDirPopupWindow;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.FileSizeFormatter;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumSelectedActivity extends BaseActivity implements
        ListImageDirPopupWindow.OnImageDirSelected{
    /**
     * Values for the UPLOAD_COMMAND extra: 1 and 2 upload through QiNiuService, 3 returns the
     * paths to the caller, and the default 0 only adds a camera photo to the selection.
     */
    public static final int KEY_UNKOWN=0;
    public static final int KEY_UPLOAD_FAMILY=1;
    public static final int KEY_UPLOAD_SQUARE=2;
    public static final int KEY_SELECT=3;
    public static final String UPLOAD_COMMAND = "upload_command";
    public static final String LIMIT_COUNT = "limit_count";
    /**
     * Request code used to recognise the camera result in onActivityResult.
     */
    private static final int CAMERA_RESULT=1;
    protected View mBottomContainer;
    protected GridView mAlbumGridView;
    protected TextView mFolderTextView;
    protected TextView mPreviewTextView;
    protected TextView mSizeTextView;
    protected TextView mSendTextView;
    protected GridView mFolderGridView;

	protected List<File> mAlbumList;
	protected List<AlbumFolder> mFolderList;
	protected AlbumSelectedAdapter mAlbumAdapter;
	protected AlbumFolderAdapter mFolderAdapter;
	/**
	 * Maps absolute path to selection time; the LinkedHashMap keeps insertion order, so preview
	 * and upload lists follow the order the user picked.
	 */
	protected Map<String,Long> mSelectedList;

	protected boolean mHasCamera;
	protected AlbumFolder mCurrentFolder;
	/**
	 * Folder used for the folder-list loader; it is copied from mCurrentFolder once and is not
	 * updated when the user switches folders.
	 */
	protected AlbumFolder mTagertFolder;
    protected int mLimitCount=9;
    /**
     * Set to the MediaStore row created by startCamera and never cleared, so onResume checks it on
     * every resume after the first capture.
     */
    protected Uri  mImageFileUri = null;

    int keyUpload=KEY_UNKOWN;
    ListImageDirPopupWindow mListImageDirPopupWindow;

    @Override
    protected void initView() {
        super.initView();
        //add send view
        mSendTextView=new TextView(this);
        mSendTextView.setTextColor(getResources().getColor(R.drawable.textcolor_white));
        mSendTextView.setBackgroundResource(R.drawable.bg_btn_send);
        int textsize=getResources().getDimensionPixelSize(R.dimen.data_list_title_text_size);
        mSendTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        mSendTextView.setGravity(Gravity.CENTER);
        int ways=getResources().getDimensionPixelSize(R.dimen.album_selected_send_btn_width);
        int height=getResources().getDimensionPixelSize(R.dimen.album_selected_send_btn_height);
        addBaseView(mSendTextView,new LinearLayout.LayoutParams(ways, height));
    }

    /**
     * Inflates the picker content into emptyContainer and leaves Preview and Send disabled until
     * something is selected.
     */
    protected void initOtherView() {
        View contentView = getLayoutInflater().inflate(R.layout.album_selected, null);
        mBottomContainer= contentView.findViewById(R.id.bottomContainer);
        mFolderTextView=(TextView) contentView.findViewById(R.id.folderTextView);
        mPreviewTextView=(TextView) contentView.findViewById(R.id.previewTextView);
        mSizeTextView=(TextView) contentView.findViewById(R.id.sizeTextView);
        mAlbumGridView=(GridView) contentView.findViewById(R.id.albumGridView);
        mSendTextView.setClickable(false);
        mSendTextView.setEnabled(false);
        mPreviewTextView.setClickable(false);
        mPreviewTextView.setEnabled(false);
        // 按钮标识，点击时据此区分按钮
        mFolderTextView.setTag(128);
        mPreviewTextView.setTag(130);
        mSendTextView.setTag(129);
        ((FrameLayout) findViewById(R.id.emptyContainer)).addView(contentView);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.keyUpload=getIntent().getIntExtra(UPLOAD_COMMAND, KEY_UNKOWN);
        this.mLimitCount=getIntent().getIntExtra(LIMIT_COUNT, 9);
        // The camera flag is passed on to the image loader bundle.
        this.mHasCamera=getIntent().getBooleanExtra("com.fenvinex.ezhan.resident.has.camera",true);

        initOtherView();
        setTitle(R.string.discovery_album_selected_title);
        mBottomDash.setVisibility(View.INVISIBLE);
		// initData attaches adapters and listeners to views found in initOtherView, so it has to
		// come after it.
		initData();
	}

	private void initData() {
		mAlbumList = new ArrayList<File>();
		// 存放选择后得到的Album数据
		mSelectedList = new LinkedHashMap<String,Long>();
		mAlbumAdapter = new AlbumSelectedAdapter(this, mAlbumList,
				mSelectedList, mOnAlbumSelectedListener);
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setOnItemClickListener(mAlbumItemClickListener);
        mFolderTextView.setOnClickListener(mOnClickListenerListener);
        mPreviewTextView.setOnClickListener(mOnClickListenerListener);
        mSendTextView.setOnClickListener(mOnClickListenerListener);
		mFolderList = new ArrayList<AlbumFolder>();
		mFolderAdapter = new AlbumFolderAdapter(this, mFolderList);
        // With the map still empty, this disables Preview and Send and shows their plain labels.
        setSelectedCount();

		// 加载相册数据
		createAlbumDataLoader();
		// 加载文件夹数据
		createFolderDataLoader();

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The popup takes 70% of the screen height, e.g. 1920 px tall gives (int)(0.7 × 1920) =
        // 1344 px.
        int height = outMetrics.heightPixels;
        // The popup is given mFolderList, the list that handleFolderDataLoad refills in place.
        mListImageDirPopupWindow=new ListImageDirPopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
                (int)(0.7 * height),mFolderList,LayoutInflater.from(getApplicationContext()).inflate(R.layout.album_folder, null));
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                // 恢复背景透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Undoes the dimming to 0.3 applied when the folder popup is opened.
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // The popup reports a chosen folder through selected().
        mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //拍照未生成文件时删除空的媒体记录
        if(mImageFileUri!=null){
            String filepath=getCapturedImageFilePath();
            File file=new File(filepath);
            if(!file.exists()||file.length()==0){
                String[] where={filepath};
                getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA+"=?",where);
            }
        }
    }

    /**
     * 关闭当前的fragment,添加fragmentclass
     */
    public void updateContent(String tag, Class<?> cls, Bundle args) {
        // Replaces whatever is in emptyContainer, including the picker content, with a fragment
        // created from the given class name.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        Fragment content = Fragment.instantiate(this, cls.getName(), args);
        t.replace(R.id.emptyContainer, content, tag);
        t.commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every view routed here must carry an Integer tag, or the cast fails; tag 272 acts as
        // back.
        int index = (Integer) v.getTag();
        switch (index) {
            case 272:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void startCamera() {
            // Inserting an empty image row first gives a content URI that the camera app writes
            // the photo into.
            mImageFileUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            if(mImageFileUri==null){
                ToastUtils.showToast(this," Null image uri");
            }else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
                // Launches the camera only when some activity can handle the capture intent;
                // otherwise it shows a no-camera-app toast.
                if(DialogUtils.isIntentResolvable(this,intent))
                    startActivityForResult(intent, CAMERA_RESULT);
                else {
                    ToastUtils.showToast(this,
                            R.string.discovery_album_dont_have_camera_app);
                }
            }
    }

    /**
     * Toggles one image: the view's selected state mirrors map membership. The limit is checked
     * only when adding, e.g. with a limit of 9 and 9 already chosen, a tenth tap shows the max
     * toast and changes nothing. Removing is always allowed.
     */
    protected void onAlbumSelected(View v,File item) {
        if(!v.isSelected()){
            if(mSelectedList.size()>= mLimitCount){
                v.setSelected(false);
                ToastUtils.showToast(this,String.format(getString(R.string.discovery_album_selected_max),mLimitCount));
            }else {
                mSelectedList.put(item.getAbsolutePath(),System.currentTimeMillis());
                v.setSelected(true);
            }
        }else{
            mSelectedList.remove(item.getAbsolutePath());
            v.setSelected(false);
        }
        setSelectedCount();
    }

    protected void setSelectedCount(){
        if(mSelectedList.isEmpty()){
            mSendTextView.setClickable(false);
            mSendTextView.setEnabled(false);
            mPreviewTextView.setClickable(false);
            mPreviewTextView.setEnabled(false);

            mSendTextView.setText(getString(R.string.general_done));
            mPreviewTextView.setText(getString(R.string.general_preview));
            mSizeTextView.setText("");
        }else{
            mSendTextView.setClickable(true);
            mSendTextView.setEnabled(true);
            mPreviewTextView.setClickable(true);
            mPreviewTextView.setEnabled(true);
            // Sums the lengths of the selected files into an int for the size label. Send shows
            // "(count/limit)", e.g. "(2/9)", and Preview shows "(count)".
            int size=0;
            for(String k:mSelectedList.keySet()){
                File temp=new File(k);
                size+=temp.length();
            }
            mSizeTextView.setText(FileSizeFormatter.formatFileSize(size));
            mSendTextView.setText(getString(R.string.general_done)+ "("+mSelectedList.size()+"/"
                    +mLimitCount+")");
            mPreviewTextView.setText(getString(R.string.general_preview)+"("+
                    mSelectedList.size()+")");
        }


    }

    /**
     * Item click handler passed to AlbumSelectedAdapter; a File tag with an empty path stands for
     * the camera tile and starts a capture, and any other tag toggles that image.
     */
    private View.OnClickListener mOnAlbumSelectedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File file = (File)v.getTag();
            if (TextUtils.isEmpty(file.getPath())) {
                startCamera();
            } else {
                onAlbumSelected(v, file);
            }
        }
    };

	/**
	 * Shared by both loaders; onLoadFinished dispatches on the loader id (353 for images, 354 for
	 * folders).
	 */
	private LoaderManager.LoaderCallbacks<ResultException> mAlbumLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {
		}

		@Override
		public void onLoadFinished(Loader<ResultException> loader,
                                   ResultException result) {
			// The finished loader is destroyed first, so the next initLoader with the same id
			// builds a fresh AlbumTask with the new bundle instead of redelivering the old result.
			getLoaderManager().destroyLoader(loader.getId());
			switch (loader.getId()) {
			case 353:
				handleAlbumDataLoad((AlbumTask) loader, result);
				break;
			case 354:
				handleFolderDataLoad((AlbumTask) loader, result);
				break;
			default:
				break;
			}
		}

		@Override
		public Loader<ResultException> onCreateLoader(int id, Bundle args) {
			AlbumTask task;
			switch (id) {
			default:
				// Every id gets an AlbumTask; only the bundle keys decide what it loads.
				task = new AlbumTask(AlbumSelectedActivity.this, args);
				break;
			}
			return task;
		}

		private void handleAlbumDataLoad(AlbumTask task, ResultException result) {
			int resultCode = result.getCode();
			if (result.isValid()) {
				// The list is refilled in place because the adapter holds this same list object.
				mAlbumList.clear();
				mAlbumList.addAll(task.files);
				mAlbumAdapter.notifyDataSetChanged();
                // The label shows "all" for the empty-bucket folder; otherwise it shows the parent
                // directory name of the folder's sample file path.
                if(TextUtils.isEmpty(mCurrentFolder.getBucketId()))
                    mFolderTextView.setText(R.string.discovery_album_all);
                else
                    mFolderTextView.setText(new File(mCurrentFolder.getPath()).getParentFile().getName());
			} else {
				// Only result code 520 gets a message (SD card missing); other failures leave the
				// current data unchanged without notice.
				if (520 == resultCode) {
					ToastUtils.showToast(AlbumSelectedActivity.this,
							R.string.common_sdcard_no_exist);
				}
			}
		}

	private void handleFolderDataLoad(AlbumTask task, ResultException result) {
			int resultCode = result.getCode();
			if (result.isValid()) {
				// Refilled in place, as for images, so the folder adapter sees the new entries.
				mFolderList.clear();
				mFolderList.addAll(task.folders);
				mFolderAdapter.notifyDataSetChanged();
			} else {
				if (520 == resultCode) {
					ToastUtils.showToast(AlbumSelectedActivity.this,
							R.string.common_sdcard_no_exist);
				}
			}
		}
	};

	/**
	 * Does nothing; taps are handled by mOnAlbumSelectedListener.
	 */
	private AdapterView.OnItemClickListener mAlbumItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
		}
	};

    //预览图片列表,发送
    private View.OnClickListener mOnClickListenerListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          int tag=(Integer)view.getTag();
          switch (tag){
              case 129:
                  //上传
                  Set<String> set=mSelectedList.keySet();
                  if(!set.isEmpty()){
                      ArrayList<String> datas=new ArrayList<>();
                      for(String s:set){
                          datas.add(s);
                      }
                      if(keyUpload==KEY_UPLOAD_FAMILY||keyUpload==KEY_UPLOAD_SQUARE){
                          uploadAlbums(datas);
                      }else if(keyUpload==KEY_SELECT){
                          finish(datas);
                      }
                  }
                  break;
              case 130:
                  //预览
                  Set<String> set0=mSelectedList.keySet();
                  if(!set0.isEmpty()){
                      ArrayList<String> datas=new ArrayList<>();
                      Iterator<String> iterator=set0.iterator();
                      while (iterator.hasNext()){
                          datas.add("file://"+iterator.next());
                      }
                      WeijuApplication.getInstance().openImageList(datas,datas,0);
                  }
                  break;
              case 128:
                  //显示文件夹列表
                  mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                  // Shows the folder popup below the bottom bar and dims the window to 0.3 until
                  // the dismiss listener restores it.
                  mListImageDirPopupWindow.showAsDropDown(mBottomContainer, 0, 0);

                  // 设置背景颜色变暗
                  WindowManager.LayoutParams lp = getWindow().getAttributes();
                  lp.alpha = .3f;
                  getWindow().setAttributes(lp);
                  break;
              default:
                  break;
          }
        }
    };

    final void uploadAlbums(ArrayList<String> datas){
        //上传
        Intent intent=new Intent(this, QiNiuService.class);
        intent.putExtra("com.fenvinex.ezhan.resident.cmd",1);
        intent.putStringArrayListExtra("com.fenvinex.ezhan.resident.urls", datas);
        if(keyUpload==KEY_UPLOAD_FAMILY)
            intent.putExtra("com.fenvinex.ezhan.residentkey.add.photo",1);
        else if(keyUpload==KEY_UPLOAD_SQUARE)
            intent.putExtra("com.fenvinex.ezhan.residentkey.add.photo",2);
        startService(intent);
        SettingsStore.putUiSetting(AlbumSelectedActivity.this,"key.ui.upload.album",true);
        onBackPressed();
    }

    final void finish(ArrayList<String> datas) {
        // Returns the chosen paths under the urls key in the result intent and then closes the
        // activity.
        Bundle b=new Bundle();
        b.putStringArrayList("com.fenvinex.ezhan.resident.urls", datas);
        Intent intent=new Intent();
        intent.putExtras(b);
        this.setResult(Activity.RESULT_CANCELED,intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful captures are handled here; a cancelled capture's empty row is removed in
        // onResume.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case CAMERA_RESULT:
                    if(mImageFileUri==null){
                        ToastUtils.showToast(this,"onActivityResult Null image uri");
                    }else {
                        // The captured photo's path is read back from the MediaStore row before it
                        // is uploaded, returned or selected.
                        String filepath=getCapturedImageFilePath();
                        //上传
                        ArrayList<String> datas=new ArrayList<>();
                        datas.add(filepath);
                        if(keyUpload==KEY_UPLOAD_FAMILY||keyUpload==KEY_UPLOAD_SQUARE){
                            uploadAlbums(datas);
                        }else if(keyUpload==KEY_SELECT){
                            finish(datas);
                        }else {
                            // With no upload or select command the photo is only added to the
                            // selection; a detached, unselected view is passed.
                            onAlbumSelected(new View(this), new File(filepath));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the DATA column of the row at mImageFileUri and returns an empty string when the query
     * finds no rows.
     */
    private String getCapturedImageFilePath() {
        String filePath = "";
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = managedQuery(mImageFileUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            filePath = cursor.getString(column_index);
        }
        return filePath;
    }

	public void createAlbumDataLoader() {
		// On the first call this creates the all-photos pseudo folder with an empty bucket id and
		// path, and stores that id so AlbumFolderAdapter highlights it.
		if (mCurrentFolder == null) {
			mCurrentFolder = new AlbumFolder("","", 0);
            SettingsStore.putMainSetting(this, "key.album.selected.path", mCurrentFolder.getBucketId());
		}
		// Destroying first makes initLoader create a new loader with this bundle; with an existing
		// id it would reuse the old loader and ignore the new arguments.
		getLoaderManager().destroyLoader(353);
		Bundle bundle = new Bundle();
		bundle.putString("extra.object.folder", mCurrentFolder.getPath());
        bundle.putString("extra.object.bucket_id", mCurrentFolder.getBucketId());
        bundle.putBoolean("extra.object.camera",mHasCamera);
		getLoaderManager().initLoader(353,
				bundle, mAlbumLoaderCallbacks);
	}

	public void createFolderDataLoader() {
		// mCurrentFolder must already be set here; afterwards mTagertFolder keeps that first
		// value.
		if (mTagertFolder == null) {
			mTagertFolder = mCurrentFolder;
		}
		getLoaderManager().destroyLoader(354);
		Bundle bundle = new Bundle();
		bundle.putString("extra.object.folder", mTagertFolder.getPath());
		getLoaderManager().initLoader(354,
				bundle, mAlbumLoaderCallbacks);
	}

    @Override
    public void selected(AlbumFolder folder) {
      mCurrentFolder=folder;
      SettingsStore.putMainSetting(this, "key.album.selected.path", mCurrentFolder.getBucketId());
      mListImageDirPopupWindow.dismiss();
      createAlbumDataLoader();
    }
}
