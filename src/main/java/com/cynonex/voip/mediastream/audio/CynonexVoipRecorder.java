/*
 * Keeps process-wide recording settings and an optional listener that handles the actual start and
 * stop of audio capture, while putStream hands captured bytes to native code. All state is static,
 * so every instance shares one listener, rate, frame count and recording flag.
 */
package com.cynonex.voip.mediastream.audio;

/**
 * 音频录制器
 * @ClassName CynonexVoipRecorder
 */
public class CynonexVoipRecorder {

	public static final String TAG = CynonexVoipRecorder.class.getSimpleName();
	
	private static RecorderListener mRecorderListener = null;
	private static boolean isRecording = false;
	
	
	private static int mRate = 8000;
	private static int mFrames = 480;
	
	/**
	 * Passing a non-null listener makes useDvpRecording return true; until then, rate and frames
	 * stay at 8000 and 480.
	 */
	public static void setDvpRecorder(int rate, int frames, RecorderListener recoder) {
		mRate = rate;
		mFrames = frames;
		mRecorderListener = recoder;
		
	}
	
	public static boolean useDvpRecording() {
		return (mRecorderListener != null);
	}
	
	public static int getDvpRecordingRate() {
		return mRate;
	}
	
	public static int getDvpRecordingFrames() {
		return mFrames;
	}
	
	public void startRecording() {
		if (mRecorderListener != null) mRecorderListener.startRecording();
		isRecording = true;
	}
	
	public void stopRecording() {
		isRecording = false;
		if (mRecorderListener != null) mRecorderListener.stopRecording();
	}
	
	public static boolean isRecording() {
		return isRecording;
	}
	
	public static native void putStream(byte[] buffer, int playPosition, int length);
	
	/**
	 * 语音录制监听器
	 */
	public interface RecorderListener {
		/**
		 * 开始录制
		 */
		public void startRecording();
		/**
		 * 结束录制
		 */
		public void stopRecording();
	}
	
}
