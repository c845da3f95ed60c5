/*
 * Holds one album folder entry as a mutable triple of media bucket id, file path and item count;
 * an empty bucket id marks the all-photos entry.
 */
package com.fenvinex.ezhan.resident.ui.localalbum;

public class AlbumFolder {
    private String mBucketId;
	private String mPath;
	private int mCount;
	
	public AlbumFolder(String bucketId, String path, int count) {
        mBucketId = bucketId;
		mPath = path;
		mCount = count;
	}

    public String getBucketId() {
        return mBucketId;
    }

    public void setBucketId(String bucketId) {
        mBucketId = bucketId;
    }

    public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}
}
