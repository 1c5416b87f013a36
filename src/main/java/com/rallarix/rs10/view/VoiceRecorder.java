/*
 * Records 8 kHz mono 16-bit PCM from the microphone into a timestamped .pcm file and reports a
 * coarse loudness level to a Handler. startRecording creates the AudioRecord, attaches gain, noise
 * and echo effects where available, and starts a writer thread that copies each read buffer into
 * the file. stopRecording and discardRecording clear the volatile flag, stop the recorder, join
 * the writer, then release the effects and the recorder. The writer shares audioRecord, bufferSize
 * and handler with the caller's thread, so release must wait until the join returns.
 */
package com.rallarix.rs10.view;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.util.FileUtils;
import com.rallarix.robot.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class VoiceRecorder {
	private static final String tag = VoiceRecorder.class.getSimpleName();

	/**
	 * Volatile because the caller's thread writes it and the writer thread polls it on every loop
	 * pass.
	 */
	private volatile boolean recording = false;
	private AudioRecord audioRecord;
	private Thread writerThread;
	/**
	 * Computed once from the same format passed to AudioRecord; it sizes both the recorder buffer
	 * and the writer's read buffer.
	 */
	private int bufferSize = 0;
	private String fileNamePrefix = "voice";
	private String recordingDirectory = AppConstants.voicePath;
	private File voiceFile;
	private String voiceFilePath;
	private String voiceFileName;
	private long recordStartTime;

	private Handler handler;
	/**
	 * 增益控制
	 */
	private AutomaticGainControl agc;
	/**
	 * 降音降噪
	 */
	private NoiseSuppressor noiseSuppressor;
	/**
	 * 回音消除
	 */
	private AcousticEchoCanceler echoCanceler;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
		// 语音大小
		bufferSize = AudioRecord
				.getMinBufferSize(
						8000,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
		LogUtil.e(tag, "mAudioBufferSize:" + bufferSize);
	}


	/**
	 * The first 15 characters of Time.toString are the yyyyMMddTHHmmss stamp, so names are unique
	 * only to the second; two recordings started in the same second get the same file name.
	 */
	private String buildFileName(String fileNamePrefix) {
		Time now = new Time();
		now.setToNow();
		return fileNamePrefix + now.toString().substring(0, 15) + ".pcm";
	}

	private void sendVoiceLevel(int level) {
		LogUtil.e(tag, "sendCurrentVoice:" + level);
		Message msg = handler.obtainMessage();
		// Doubling maps levels 1 to 7 onto message codes 2 to 14.
		msg.what = level * 2;
		handler.sendMessage(msg);
	}

	private void releaseAudioEffects() {
		if (agc != null) {
			agc.release();
			agc = null;
		}
		if (noiseSuppressor != null) {
			noiseSuppressor.release();
			noiseSuppressor = null;
		}
		if (echoCanceler != null) {
			echoCanceler.release();
			echoCanceler = null;
		}
	}

	/**
	 * Joining ensures the writer has stopped reading audioRecord and has closed the file before
	 * the caller releases the recorder or deletes the file; if interrupted, it restores the flag
	 * and stops waiting.
	 */
	private void waitForWriter() {
		Thread t = writerThread;
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			writerThread = null;
		}
	}

	/**
	 * Each effect sits in its own try so that one failing to create does not skip the others;
	 * created effects stay in fields until releaseAudioEffects.
	 */
	private void enableAudioEffects(int audioSession, boolean enabled) {
		try {
			LogUtil.d(tag, "AutomaticGainControl isAvailable: " + AutomaticGainControl.isAvailable());
			if (AutomaticGainControl.isAvailable()){
				agc = AutomaticGainControl.create(audioSession);
				if(agc != null){
					agc.setEnabled(enabled);
					LogUtil.d(tag, "AutomaticGainControl enable: " + agc.getEnabled());
				}else {
					LogUtil.e(tag, "AutomaticGainControl create failed");
				}
			}
		}catch (Exception e){
			LogUtil.e(tag, "AutomaticGainControl exception: " + e);
		}

		try {
			LogUtil.d(tag, "NoiseSuppressor isAvailable: " + NoiseSuppressor.isAvailable());
			if(NoiseSuppressor.isAvailable()){
				noiseSuppressor = NoiseSuppressor.create(audioSession);
				if(noiseSuppressor != null){
					noiseSuppressor.setEnabled(enabled);
					LogUtil.d(tag, "NoiseSuppressor enable: " + noiseSuppressor.getEnabled());
				}else {
					LogUtil.e(tag, "NoiseSuppressor create failed");
				}
			}
		}catch (Exception e){
			LogUtil.e(tag, "NoiseSuppressor exception: " + e);
		}

		try {
			LogUtil.d(tag, "AcousticEchoCanceler isAvailable: " + AcousticEchoCanceler.isAvailable());
			if(AcousticEchoCanceler.isAvailable()){
				echoCanceler = AcousticEchoCanceler.create(audioSession);
				if(echoCanceler != null){
					echoCanceler.setEnabled(enabled);
					LogUtil.d(tag, "AcousticEchoCanceler enable: " + echoCanceler.getEnabled());
				}else {
					LogUtil.e(tag, "AcousticEchoCanceler create failed");
				}
			}
		}catch (Exception e){
			LogUtil.e(tag, "AcousticEchoCanceler exception: " + e);
		}
	}

	private void writeAudioToFile(final File voiceFile) {
		writerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				int r = 0;// 存储录制进去的大小
				long v = 0;
				long time = System.currentTimeMillis();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(voiceFile);
					while (recording) {
						// 录制数据
						r = audioRecord.read(buffer, 0, buffer.length);
						// On ERROR_INVALID_OPERATION the loop ends once the recorder reports
						// stopped, and otherwise retries the read.
						if (AudioRecord.ERROR_INVALID_OPERATION != r) {
							if (r > 0) {
								fos.write(buffer, 0, r);
							}
						} else {
							if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
								LogUtil.e(tag, "AudioRecord.RECORDSTATE_STOPPED");
								break;
							}
							continue;
						}
						// Only the first r/2 samples are summed, because the rest of the buffer
						// still holds data from earlier reads.
						short[] bufferRead = FileUtils.bytesToShorts(buffer);
						v = 0;
						// 只累计本次读到的采样的平方和
						for (int i = 0; i < r / 2; i++) {
							// A 16-bit sample squared is at most 1,073,741,824, which fits in an
							// int; the running sum is kept in a long.
							v += (bufferRead[i] * bufferRead[i]);
						}
						// 平方和除以数据总长度，得到音量大小

						long now = System.currentTimeMillis();
						// Levels are reported at most once every 100 ms; in between, the buffers
						// are only written to the file.
						if (now - time > 100) {
							time = now;

							// A read of zero bytes gives 0f/0, which is NaN; that pass is skipped.
							if (String.valueOf((float) v / r).equals("NaN")) {
								continue;
							}
							// The sum is divided by the byte count, not the sample count. Example:
							// 640 bytes of samples at amplitude 2000 give 320 × 4,000,000 =
							// 1,280,000,000; divided by 640 that is 2,000,000, then /10000 = 200
							// and >>1 = 100, so level 3.
							int valueDbInit = (int) ((float) v / r);
							int valueDb = Math.abs(valueDbInit / 10000);
							valueDb = valueDb >> 1;
							// With no handler, the loop exits at the first report, and nothing
							// more is written.
							if (handler != null) {

									// Bands are 40 wide: 0–40 is level 1, 41–80 is level 2, up to
									// above 240, which is level 7.
									if (valueDb <= 40){
										sendVoiceLevel(1);
									}else if (valueDb <= 80 && valueDb > 40){
										sendVoiceLevel(2);
									}else if (valueDb <= 120 && valueDb > 80){
										sendVoiceLevel(3);
									}else if (valueDb <= 160 && valueDb > 120){
										sendVoiceLevel(4);
									}else if (valueDb <= 200 && valueDb > 160){
										sendVoiceLevel(5);
									}else if (valueDb <= 240 && valueDb > 200){
										sendVoiceLevel(6);
									}else if (valueDb > 240){
										sendVoiceLevel(7);
									}

							} else {
								break;
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Close sits in a nested finally so that it still runs when flush throws.
					if (fos != null) {
						try {
							fos.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		writerThread.start();
	}

	/**
	 * @return 语音路径
	 */
	public String startRecording() {
		LogUtil.e(tag, "startRecording");
		// Cleared first so that a failure returns null rather than the previous path.
		voiceFile = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			enableAudioEffects(audioRecord.getAudioSessionId(), true);
			voiceFileName = buildFileName(fileNamePrefix);
			voiceFilePath = recordingDirectory + "/" + voiceFileName;
			LogUtil.e(tag, "voiceFileName:" + voiceFileName);
			LogUtil.e(tag, "voiceFilePath:" + voiceFilePath);
			File f = new File(recordingDirectory);
			if (!f.exists())
				f.mkdirs();
			voiceFile = new File(voiceFilePath);
			// Set before the thread starts, so the writer loop does not exit on its first check.
			recording = true;
			audioRecord.startRecording();
			writeAudioToFile(voiceFile);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(tag, "startRecording failed");
			recording = false;
			releaseAudioEffects();
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
			voiceFile = null;
		}
		// Set even after a failure; stopRecording then finds audioRecord null and returns 0.
		recordStartTime = new Date().getTime();
		LogUtil.e("voice", "start voice recording to file:"
				+ (voiceFile == null ? null : voiceFile.getAbsolutePath()));
		return voiceFile == null ? null : voiceFile.getAbsolutePath();
	}

	/**
	 * 放弃当前录音
	 */
	public void discardRecording() {
		LogUtil.e(tag, "discardRecording");
		if (audioRecord != null) {
			recording = false;
			// Stop errors are ignored so that the join, the release and the file deletion still
			// happen.
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
			} catch (RuntimeException e) {
			}
			waitForWriter();
			releaseAudioEffects();
			audioRecord.release();
			audioRecord = null;
			if (voiceFile != null && voiceFile.exists()
					&& !voiceFile.isDirectory()) {
				voiceFile.delete();
			}
		}
	}

	/**
	 * 停止录音
	 */
	public int stopRecording() {
		LogUtil.e(tag, "stopRecoding");
		// -401: 录音文件无效或为空
		int recordSeconds = -401;

		if (audioRecord != null) {
			recording = false;
			// Stopping first makes a pending read return, so the writer can see the cleared flag
			// before the join.
			audioRecord.stop();
			waitForWriter();
			releaseAudioEffects();
			audioRecord.release();
			audioRecord = null;
			if (voiceFile != null && voiceFile.exists() && voiceFile.isFile()) {
				if (voiceFile.length() == 0) {
					voiceFile.delete();
				} else {
					// The elapsed milliseconds are cast, then divided, so 2,500 ms yields 2.
					int seconds = (int) (new Date().getTime() - recordStartTime) / 1000;
					LogUtil.e("voice", "voice recording finished. seconds:"
							+ seconds + " file length:" + voiceFile.length());
					recordSeconds = seconds;
				}
			}
		} else {
			recordSeconds = 0;
		}

		return recordSeconds;
	}

	public boolean isRecording() {
		return recording;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	public String getVoiceFileName() {
		return voiceFileName;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (audioRecord != null)
			audioRecord.release();

	}
}
