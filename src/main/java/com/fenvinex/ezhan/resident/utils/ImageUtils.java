/*
 * Reads EXIF metadata from local image files and resizes, rotates and saves bitmaps. Metadata goes
 * either to the log through FileLogger or into an AlbumRecord's location and time.
 * rotateBitmapByExif gets its angle from getExifRotation, and saveCompressedBitmap shrinks the
 * bitmap with scaleBitmap before writing a JPEG. A decoded photo can thus be turned upright and
 * then saved smaller, with no state kept between calls.
 */
package com.fenvinex.ezhan.resident.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.fenvinex.ezhan.resident.db.base.AlbumRecord;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageUtils {

    /**
     * Logs each listed tag on its own line, and absent tags print as null. The lines reach the log
     * file only while logging is enabled, and any exception, such as an unreadable file, is
     * swallowed.
     */
    public static void logExifInfo(String localImagePath){
        try {
            ExifInterface exifInterface = new ExifInterface(localImagePath);
            String TAG_APERTURE = exifInterface.getAttribute(ExifInterface.TAG_APERTURE);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_APERTURE " + TAG_APERTURE);
            String TAG_DATETIME = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_DATETIME " + TAG_DATETIME);
            String TAG_EXPOSURE_TIME = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_EXPOSURE_TIME " + TAG_EXPOSURE_TIME);
            String TAG_FLASH = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_FLASH " + TAG_FLASH);
            String TAG_FOCAL_LENGTH = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_FOCAL_LENGTH " + TAG_FOCAL_LENGTH);
            String TAG_GPS_ALTITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_GPS_ALTITUDE " + TAG_GPS_ALTITUDE);
            String TAG_GPS_ALTITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_GPS_ALTITUDE_REF " + TAG_GPS_ALTITUDE_REF);
            String TAG_GPS_DATESTAMP = exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_GPS_DATESTAMP " + TAG_GPS_DATESTAMP);
            String TAG_GPS_LATITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_GPS_LATITUDE " + TAG_GPS_LATITUDE);
            String TAG_GPS_LATITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_GPS_LATITUDE_REF " + TAG_GPS_LATITUDE_REF);
            String TAG_GPS_LONGITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_GPS_LONGITUDE " + TAG_GPS_LONGITUDE);
            String TAG_GPS_LONGITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_GPS_LONGITUDE_REF " + TAG_GPS_LONGITUDE_REF);
            String TAG_GPS_PROCESSING_METHOD = exifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_GPS_PROCESSING_METHOD " + TAG_GPS_PROCESSING_METHOD);
            String TAG_GPS_TIMESTAMP = exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_GPS_TIMESTAMP " + TAG_GPS_TIMESTAMP);
            String TAG_IMAGE_LENGTH = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_IMAGE_LENGTH " + TAG_IMAGE_LENGTH);
            String TAG_IMAGE_WIDTH = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_IMAGE_WIDTH " + TAG_IMAGE_WIDTH);
            String TAG_ISO = exifInterface.getAttribute(ExifInterface.TAG_ISO);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_ISO " + TAG_ISO);
            String TAG_MAKE = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_MAKE " + TAG_MAKE);
            String TAG_MODEL = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_MODEL " + TAG_MODEL);
            String TAG_ORIENTATION = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_ORIENTATION " + TAG_ORIENTATION);
            String TAG_WHITE_BALANCE = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            FileLogger.logInfo("ExifInterface", "ExifInterface TAG_WHITE_BALANCE " + TAG_WHITE_BALANCE);
            float[] latlon = new float[2];
            // getLatLong leaves the array untouched when the file has no GPS data, so both values
            // then print as 0.0.
            exifInterface.getLatLong(latlon);
            FileLogger.logInfo("ExifInterface", "ExifInterface latitude " + latlon[0] + ", longitude " + latlon[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps run in order inside one try. A failure to open the file therefore sets nothing,
     * while a failure parsing the date leaves the coordinates already stored.
     */
    public static void readExifIntoRecord(AlbumRecord record) {
        try {
            float[] latLong = new float[2];
            latLong[0] = 0;
            latLong[1] = 0;
            ExifInterface exif = new ExifInterface(record.getFileUrl());
            // Without GPS tags, the preset zeros are stored as the coordinates.
            exif.getLatLong(latLong);
            record.setResLatitude(latLong[0]);
            record.setResLongitude(latLong[1]);

            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            Date date = new Date(TimeUtils.parseTime(dateTime));
            // Converts milliseconds to whole seconds: 1,500,999 ms is stored as 1500.
            record.setResTime(date.getTime() / 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens destPath, creating or truncating it, before scaling, so a later failure can leave an
     * empty or partial file. Any exception, including one from a null srcBitmap, returns false.
     * When scaling happens, srcBitmap is recycled and must not be drawn afterwards.
     */
    public static boolean saveCompressedBitmap(Bitmap srcBitmap, String destPath, int quality, int maxWidth, int maxHeight) {
        boolean success = false;
        try {
            FileOutputStream stream = new FileOutputStream(destPath);
            BufferedOutputStream outputStream = new BufferedOutputStream(stream);

            Bitmap bitmap = scaleBitmap(srcBitmap, maxWidth, maxHeight);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Compares only the longer side with its limit and counts a square as wide. With maxWidth 800,
     * 1600x1200 becomes 800x600; with maxHeight 1500, 1000x3000 becomes 500x1500. Integer division
     * floors the other side, and scaling runs without filtering. When a new bitmap is made the
     * input is recycled; otherwise the same object comes back, and null stays null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width >= height && width > maxWidth) {
                // 原图宽大于高，基于宽度按最大宽度缩放
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, (height * maxWidth / width),
                        false);
                bitmap.recycle();
                bitmap = newBitmap;
            } else if (width < height && height > maxHeight) {
                // 原图高大于宽，基于高度按最大高度缩放
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (width * maxHeight / height),
                        maxHeight, false);
                bitmap.recycle();
                bitmap = newBitmap;
            }

        }
        return bitmap;
    }

    /**
     * Returns a new bitmap turned by the EXIF angle, with width and height swapped for 90 and 270:
     * 400x300 at 90 degrees becomes 300x400. The input is not recycled, and it is returned
     * unchanged when the angle is 0.
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String localPath) {
        int rotateAngle = getExifRotation(localPath);
        if (rotateAngle != 0) {
            // 生成旋转矩阵
            Matrix matrix = new Matrix();

            // 根据bitmap的宽高旋转原点定位
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            matrix.setRotate(rotateAngle);

            // 执行图形变化
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    /**
     * Maps only the three plain rotation values to degrees. Mirrored or transposed orientations, a
     * missing tag (which defaults to ORIENTATION_NORMAL) and an IOException all give 0.
     */
    public static int getExifRotation(String localImagePath) {
        int rotateAngle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(localImagePath);
            int exifRotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;
                default:
                    rotateAngle = 0;
                    break;
            }
        } catch (IOException e) {
            rotateAngle = 0;
            e.printStackTrace();
        }
        return rotateAngle;
    }

}
