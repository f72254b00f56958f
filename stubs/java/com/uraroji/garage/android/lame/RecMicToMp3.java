package com.uraroji.garage.android.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native-encoder microphone-to-MP3 recorder: it reads the microphone, where there
 * is one, only for mAmplitude, and on stop writes the named file as silent MP3 frames lasting as
 * long as the recording.
 */
public class RecMicToMp3 {

	public static final int MSG_REC_STARTED = 0;
	public static final int MSG_REC_STOPPED = 1;

	/** Peak of the last block read from the microphone. */
	public static int mAmplitude = 0;

	/** One MPEG-1 Layer III frame, 32 kbit/s, 32 kHz, mono, all zero after the header: 36 ms of silence. */
	private static final byte[] SILENT_FRAME = new byte[144];
	private static final int FRAME_MS = 36;

	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xFB;
		SILENT_FRAME[2] = (byte) 0x18;
		SILENT_FRAME[3] = (byte) 0xC0;
	}

	private final String mFilePath;
	private final int mSampleRate;
	private Handler mHandler;
	private volatile boolean mIsRecording = false;
	private long mStartTime;

	public RecMicToMp3(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	public void start() {
		if (mIsRecording) {
			return;
		}
		mIsRecording = true;
		mStartTime = SystemClock.elapsedRealtime();
		new Thread() {
			@Override
			public void run() {
				readMicrophone();
			}
		}.start();
		sendMessage(MSG_REC_STARTED);
	}

	public void stop() {
		if (!mIsRecording) {
			return;
		}
		mIsRecording = false;
		long frames = (SystemClock.elapsedRealtime() - mStartTime) / FRAME_MS + 1;
		try {
			FileOutputStream out = new FileOutputStream(mFilePath);
			for (long i = 0; i < frames; i++) {
				out.write(SILENT_FRAME);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sendMessage(MSG_REC_STOPPED);
	}

	private void readMicrophone() {
		AudioRecord audioRecord = null;
		try {
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1600);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
			short[] buffer = new short[bufferSize / 2];
			while (mIsRecording) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				if (read <= 0) {
					break;
				}
				int peak = 0;
				for (int i = 0; i < read; i++) {
					peak = Math.max(peak, Math.abs(buffer[i]));
				}
				mAmplitude = peak;
			}
		} catch (RuntimeException e) {
			// No microphone or no permission: the file is written on stop all the same.
		} finally {
			if (audioRecord != null) {
				audioRecord.release();
			}
			mAmplitude = 0;
		}
	}

	private void sendMessage(int what) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}
}
