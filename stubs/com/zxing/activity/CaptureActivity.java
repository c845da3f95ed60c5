/*
 * Stand-in for the QR scanner activity of the app's zxing module. The real one drives the camera,
 * which is a device this build does not have: this activity scans nothing by itself. A run or a
 * test hands it the decoded text, through handleDecode(String) or the EXTRA_DECODED_TEXT extra of
 * the starting intent, and from there the same result hooks run as after a real scan: putBundle
 * fills the result bundle and the activity finishes with it. A picture picked through
 * getAlbumsIntent() (openAlbum) is decoded for a QR code with com.google.zxing:core.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    /** Text a run hands in as if the camera had decoded it. */
    public static final String EXTRA_DECODED_TEXT = "com.zxing.activity.DECODED_TEXT";

    private static final String TAG = "CaptureActivity";
    private static final int REQUEST_ALBUM = 0x51;
    private static final int MAX_PICTURE_SIZE = 1024;

    private boolean handedTextDelivered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutID();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            setContentView(new FrameLayout(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String text = getIntent() != null ? getIntent().getStringExtra(EXTRA_DECODED_TEXT) : null;
        if (text != null && !handedTextDelivered) {
            handedTextDelivered = true;
            handleDecode(text);
        }
    }

    /** Intent that picks a picture to decode; its result carries the path under getExtraUrlKey(). */
    public Intent getAlbumsIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /** Layout shown while scanning; 0 shows an empty view. */
    public int getLayoutID() {
        return 0;
    }

    /** Key of the decoded text in the result bundle, and of the picked picture's path. */
    public String getExtraUrlKey() {
        return "url";
    }

    /** Result of a decode: the text goes into the bundle under getExtraUrlKey(). */
    protected void putBundle(String str, Bundle bundle) {
        bundle.putString(getExtraUrlKey(), str);
    }

    /** Whether the decoded text is a web address. */
    protected boolean getUrl(String str) {
        return str != null && URLUtil.isNetworkUrl(str);
    }

    /** Decoded text arrives here: the activity finishes with the bundle putBundle filled. */
    public void handleDecode(String text) {
        Bundle bundle = new Bundle();
        putBundle(text, bundle);
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Opens the picture picker (usable as android:onClick of a button in the layout). */
    public void openAlbum(View view) {
        Intent intent = getAlbumsIntent();
        if (intent != null) {
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || data == null) {
            return;
        }
        // The picker may answer with a path under the url key (whatever the result code), or a uri.
        final String path = data.getStringExtra(getExtraUrlKey());
        final Uri uri = data.getData();
        if (path == null && uri == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decodePicture(path, uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            handleDecode(text);
                        } else {
                            Toast.makeText(CaptureActivity.this, "No QR code found in the picture",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private String decodePicture(String path, Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            readBitmap(path, uri, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_PICTURE_SIZE) {
                options.inSampleSize *= 2;
            }
            bitmap = readBitmap(path, uri, options);
        } catch (Exception e) {
            Log.w(TAG, "can't read picture", e);
        }
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            return new QRCodeReader().decode(binary, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private Bitmap readBitmap(String path, Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = path != null ? new FileInputStream(path) : getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
