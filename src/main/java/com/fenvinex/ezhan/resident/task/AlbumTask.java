/*
 * Reads the device's image library through MediaStore. Command 354 builds a folder list with one
 * entry per bucket plus a leading entry covering all images, and command 353 lists the image files
 * of one bucket, or of every bucket, newest first. Results go to the public folders and files
 * fields, with result set to 1 on success or to 520, 516 or 515 when external storage, the Bundle
 * or the folder key is missing.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumFolder;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Task支持的命令码
 * 0x0161 系统相册相关
 */
public class AlbumTask extends BaseLoader {
	// 日志Tag
	private static final String TAG3 = AlbumTask.class.getCanonicalName();
	
	// 相册中的图片文件
	public List<File> files ;
	// 存放文件夹的数组
	public List<AlbumFolder> folders;
	
	/**
	 * 异步任务构造函数
	 * @param context 应用上下文
	 * @param args 参数
	 */
	public AlbumTask(Context context, Bundle args) {
		super(context, args);
	}

	/**
	 * Task任务的主体执行函数
	 * @param command 命令码
	 */
	@Override
	public void handleCommand(int command) {
		switch (command) {
			case 354:
				loadFolders();
				break;
			case 353:
				loadFiles();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 加载相册文件地址
	 */
	private void loadFiles() {
		if (!FileStorageUtils.isExternalStorageAvailable()) {
            result = new ResultException(520);
            return;
        }
		
		if (args == null) {
			result = new ResultException(516);
            return;
        }

		if (!args.containsKey("extra.object.folder")) {
			result = new ResultException(515, 
					"no album folder");
            return;
        }
		
		@SuppressWarnings("unused") // 文件夹名
		String folder = args.getString("extra.object.folder");
		String bucketId = args.getString("extra.object.bucket_id");
		boolean isCamera = args.getBoolean("extra.object.camera", true);
		String[] projection = new String[] { "_id",
				"_data" };
		// An empty or missing bucket_id drops the filter so that every image is listed.
		String selection = "bucket_id=" + bucketId;
		// 未定义bucket_id则选择所有
		if (TextUtils.isEmpty(bucketId)) {
			selection = null;
		}
		
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, selection, null, "date_modified desc ");
		files = new ArrayList<File>();
		
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex("_data"));
			File file = new File(path);
			files.add(file);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		// With camera on (the default) and all images listed, files ends up with one more entry
		// than the query returned: an empty-path File at index 0.
		if (isCamera && TextUtils.isEmpty(bucketId)) {
			files.add(0, new File(""));
		}
		result = new ResultException(1);
	}
	
	/**
	 * 加载本机相册列表
	 */
	private void loadFolders() {
		if (!FileStorageUtils.isExternalStorageAvailable()) {
            result = new ResultException(520);
            return;
        }
		
		String[] projection = new String[] { "_id",
				"bucket_id", "_data", "count(_id)" };

		// 借助注释符在查询语句中加入分组
		String selection = " 0==0"
				+ ") group by bucket_id " + "--(";

		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
				selection, null, "");
		folders = new ArrayList<AlbumFolder>();
		int count = 0;
		
		while (cursor.moveToNext()) {
			String folder = cursor.getString(cursor.getColumnIndex("bucket_id"));
			String path = cursor.getString(cursor.getColumnIndex("_data"));
			// Column 3 is count(_id), the number of images in the bucket; summing these gives the
			// total for the leading entry.
			int size = cursor.getInt(3);
			count += size;
			
			AlbumFolder albumFolder = new AlbumFolder(folder, path, size);
			folders.add(albumFolder);
		}
		
		// The leading entry has an empty bucket ID, and an empty bucket ID is what makes loadFiles
		// list all images. When any bucket exists, it takes the first bucket's image path as its
		// path.
		AlbumFolder allFolder = new AlbumFolder("", "", count);
		allFolder.setCount(count);
		if (folders.size() > 0) {
			allFolder.setPath(folders.get(0).getPath());
		}
		folders.add(0, allFolder);
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		result = new ResultException(1);
	}
}
