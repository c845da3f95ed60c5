/*
 * Resolves storage locations, checks external storage state, and copies, saves, registers and
 * deletes files for the app. All methods are static and share no state, and several path helpers
 * return null or an empty string when storage is not mounted or the input is empty. A copy goes
 * through copyFileIfWritable, which checks writability, creates the destination with its parents,
 * streams the bytes and then hands the file to the media scanner. The image path helpers choose
 * between a local file and a server URL taken from a MediaResItem.
 */
package com.fenvinex.ezhan.resident.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.cynonex.media.MediaResItem;
import com.fenvinex.ezhan.resident.WeijuApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Store file in local sdcard.
 */
public class FileStorageUtils {

	public static String getAppFilesDirectory(Context context) {
        // The trailing separator lets callers append a file name directly.
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

	public static String getDcimDirectory() {
		// Returns the public DCIM path even when storage is mounted read-only; null when neither
		// mounted state holds.
		if (isExternalStorageAvailable()) {
			File path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			return path.getAbsolutePath();
		}
		return null;
	}

    public static String getExternalStorageParent() {
        if (isExternalStorageAvailable()){
            return Environment.getExternalStorageDirectory().getParent();
        }
        return null;
    }

    /**
     * Starts with the primary external storage when it is mounted, writable and a directory. It
     * then adds other writable mount points parsed from the output of the mount command; an
     * IOException leaves just what was found so far.
     */
    public static List<String> listExternalStorageVolumes() {
        List<String> mounts = new ArrayList<String>();
        String state = Environment.getExternalStorageState();
        File sdcardMount = Environment.getExternalStorageDirectory();
        if (state.equals(Environment.MEDIA_MOUNTED)
                && sdcardMount.exists() && sdcardMount.isDirectory()
                && sdcardMount.canWrite()) {
            mounts.add(sdcardMount.getAbsolutePath());
        }

        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("mount");

            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            String line;
            String deviceEntry;
            while (null != (line = br.readLine())) {
                // Lines must mention fat, fuse or storage to be kept. The checks below then drop
                // secure containers, firmware, shell, obb, legacy and any line containing data.
                if (!line.contains("fat") && !line.contains("fuse") &&
                        !line.contains("storage")) {
                    continue;
                }
                if (line.contains("secure") || line.contains("asec")) {
                    continue;
                }
                if (line.contains("firmware") || line.contains("shell")) {
                    continue;
                }
                if (line.contains("obb") || line.contains("legacy")) {
                    continue;
                }
                if (line.contains("data")) {
                    continue;
                }

                // Takes the second space-separated field as the mount point: "/dev/fuse
                // /storage/sdcard1 fuse rw" gives "/storage/sdcard1". That field must contain a
                // slash and neither data nor Data.
                String[] parts = line.split(" ");
                if (1 < parts.length) {
                    deviceEntry = parts[1];
                    if (-1 != deviceEntry.indexOf("/") &&
                            !deviceEntry.contains("data") &&
                            !deviceEntry.contains("Data")) {
                        File mountPoint = new File(deviceEntry);
                        if (mountPoint.exists() && mountPoint.isDirectory()
                                && mountPoint.canWrite() &&
                                !deviceEntry.equals(sdcardMount.getAbsolutePath())) {
                            mounts.add(deviceEntry);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mounts;
    }

	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// Read-only media counts as available here, unlike in isExternalStorageMounted.
		if (state.equals(Environment.MEDIA_MOUNTED)
				|| state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return true;
		}
		return false;
	}

    public static String getThumbnailPath(String originPath){
        // Assumes a four-character extension such as ".jpg": "/a/b.jpg" becomes "/a/b_thumb.jpg".
        // A path shorter than four characters throws StringIndexOutOfBoundsException.
        return originPath.substring(0, originPath.length() - ".jpg".length()) + "_thumb" + ".jpg";
    }

    /**
     * An existing local file named by getValue wins over the server URL, which is expanded through
     * UrlUtils.toFullUrl; with neither, the result is the empty string.
     */
    public static String getImageDisplayPath(MediaResItem resItem) {
        String originPath = "";
        if(!TextUtils.isEmpty(resItem.getResUrl())) {
            originPath = UrlUtils.toFullUrl(resItem.getResUrl());
        }
        if(!TextUtils.isEmpty(resItem.getValue()) && new File(resItem.getValue()).exists()){
            originPath = "file://" +resItem.getValue();
        }
        return originPath;
    }

    /**
     * Makes the same choice as getImageDisplayPath but keeps the server URL exactly as stored.
     */
    public static String getImageRawPath(MediaResItem resItem) {
        String originPath = "";
        if(!TextUtils.isEmpty(resItem.getResUrl())) {
            originPath = resItem.getResUrl();
        }
        if(!TextUtils.isEmpty(resItem.getValue()) && new File(resItem.getValue()).exists()){
            originPath = "file://" +resItem.getValue();
        }
        return originPath;
    }

    /**
     * Returns false when storage is not writable or an IOException occurs. The result of
     * createFileIfWritable is not checked, because copyFileContents opens the destination itself;
     * scanning happens only after a complete copy.
     */
    public static boolean copyFileIfWritable(String sourcePath, String destPath){
        boolean copied = false;
        try{
            if(isExternalStorageWritable()){
                File source = new File(sourcePath);
                createFileIfWritable(destPath);
                copyFileContents(source, new File(destPath));

                scanImageFile(destPath);
                copied = true;
            }
        }catch (IOException e){
            copied = false;
        }

        return copied;
    }

    /**
     * Copies in 5 KB chunks until read returns -1. The finally block then tries to close the input
     * and the output when they were opened, also when copying throws.
     */
    public static void copyFileContents(File source, File dest) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            input = new BufferedInputStream(new FileInputStream(source));
            output = new BufferedOutputStream(new FileOutputStream(dest));

            int bytesReadOnce;
            final int bufSize = 5*1024;
            byte[] buf = new byte[bufSize];
            while ((bytesReadOnce = input.read(buf)) != -1) {
                output.write(buf, 0, bytesReadOnce);
            }
            output.flush();
        } finally {
            if (input != null) input.close();
            if (output != null) output.close();
        }
    }


    public static void scanImageFile(String jpegPath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the header, so the MIME type is found without allocating
        // pixels; it stays null for a file BitmapFactory cannot read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpegPath, options);
        String mimeType = options.outMimeType;

        MediaScannerConnection.scanFile(
                WeijuApplication.getInstance(),
                new String[] { jpegPath }, new String[] { mimeType }, null);
    }

    public static boolean isExternalStorageWritable() {
        boolean bRet = false;
        // Starts from whether the storage root can be read and then rules out the read-only and
        // unmounted states; any other state passes as long as the root is readable.
        bRet = Environment.getExternalStorageDirectory().canRead();

        String state = Environment.getExternalStorageState();
        if(bRet){
            if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
                bRet = false;
            }

            if(state.equals(Environment.MEDIA_UNMOUNTED)){
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * Returns the existing file, or creates it after making missing parent directories. It returns
     * null when storage is not writable, the path is empty or creation fails; destPath needs a
     * parent component, since getParentFile is used without a null check.
     */
    public static File createFileIfWritable(String destPath) {
        File destFile = null;

        if(!isExternalStorageWritable()
                || TextUtils.isEmpty(destPath)){
            return destFile;
        }

        File target = new File(destPath);
        if (target.exists()) {
            destFile = target;
        } else {
            File dir = target.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            try {
                if (target.createNewFile()) {
                    destFile = target;
                }
            } catch (IOException e) {
                destFile = null;
            }
        }

        return destFile;
    }

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * path : sdcard/fenvinex/
	 */
	public static String getFenvinexDirectory() {
		// Ends with a separator so subfolder names can be appended.
		if (isExternalStorageMounted()) {
			return Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "fenvinex" + File.separator;
		}
		return null;
	}

	public static String getAdvertisementCachePath(String imgUrl) {
		String dirPath = FileStorageUtils.getFenvinexDirectory() + "advertisement/";
		String path;
		if (null == imgUrl || TextUtils.isEmpty(imgUrl)
				|| TextUtils.isEmpty(dirPath)) {
			path = "";
		} else {
			// Names the file by the URL's hashCode, so the same URL always maps to the same cache
			// file. The hash may be negative, giving names like "-42.jpg".
			String fileName = imgUrl.hashCode() + ".jpg";
			path = dirPath + fileName;
		}
		return path;
	}

	/**
	 * path : sdcard/fenvinex/pictures/
	 */
	public static String getPicturesDirectory() {
		if (isExternalStorageMounted()) {
			return Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "fenvinex" + File.separator + "pictures"
					+ File.separator;
		}
		return null;
	}

	public static void addPictureToSystemDatabase(Context context,
			String filepath) {
		try {
			// Add to system database
			Intent mediaScan = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ filepath));
			// Asks the media scanner to index the file through a sticky broadcast; any exception
			// is logged through FileLogger rather than thrown.
			context.sendStickyBroadcast(mediaScan);
		} catch (Exception e) {
			FileLogger.logError("FileStorageUtility",
					"FileStorageUtility addPictureToSysytemDatabase \n"
							+ e.getMessage());
		}
	}

	public static void saveBitmapAsPng(Bitmap bitmap, String imagePath) {

		File imageFile = new File(imagePath);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		if (!imageFile.getParentFile().exists()) {
			imageFile.getParentFile().mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			// PNG is lossless, so the quality value 90 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes depth first, children before their directory, because File.delete only removes empty
	 * directories. A null listing, as on an I/O error, falls through to deleting the directory
	 * directly.
	 */
	public static void deleteRecursively(File f) {
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File[] files = f.listFiles();
				if (files == null || files.length == 0) {
					f.delete();
					return;
				}
				for (File file : files) {
					deleteRecursively(file);
				}
				f.delete();
			}
		}
	}

	/**
	 * Empties a directory but keeps it. When f is a plain file it is deleted itself, and a missing
	 * path is ignored.
	 */
	public static void deleteChildren(File f) {
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				if (files == null || files.length == 0) {
					return;
				}
				for (File file : files) {
					deleteRecursively(file);
				}
			} else if (f.isFile()) {
				deleteRecursively(f);
			}
		}
	}
}
