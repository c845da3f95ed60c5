/*
 * Stand-in for a ShareSDK platform (a third-party sign-in and share service such as QQ or WeChat).
 * Those services can't be had in this build, so no action succeeds: authorize() reports through
 * onError that the account is not authorised, share() reports through onError that the share did
 * not happen. Both are reported asynchronously on the main thread, as the SDK answers later.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    /** Action code of a sign-in. */
    private static final int ACTION_AUTHORIZING = 1;
    /** Action code of a share. */
    private static final int ACTION_SHARE = 9;

    /** Content of one share. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setMusicUrl(String musicUrl) {
            params.put("musicUrl", musicUrl);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Signs the user in: not possible here, so it reports that the account is not authorised. */
    public void authorize() {
        fail(ACTION_AUTHORIZING, new IllegalStateException(getName() + " account not authorised: "
                + "the sign-in service is not available in this build"));
    }

    /** Drops the signed-in account kept for this platform. */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /** Shares: not possible here, so it reports that the share failed. */
    public void share(ShareParams params) {
        fail(ACTION_SHARE, new IllegalStateException(getName() + " share not sent: "
                + "the share service is not available in this build"));
    }

    private void fail(final int action, final Throwable t) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, t);
            }
        });
    }
}
