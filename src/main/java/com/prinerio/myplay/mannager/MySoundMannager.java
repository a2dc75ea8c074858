/*
 * Wraps a MediaRecorder that captures the microphone to an AMR file, and a MediaPlayer that plays
 * the file given at construction. Recording runs startRecord then endRecord, which stops and then
 * releases. Playback shares position: pauseSound saves the offset in milliseconds and stops, and
 * resumeSound restarts the file and seeks back. The percentage-based resume needs setDuration
 * first, because soundDuration starts at zero.
 */
package com.prinerio.myplay.mannager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

public class MySoundMannager {
	private MediaRecorder mRecorder;
	private MediaPlayer mSoundPlayer;
	private File recordSoundFile;
	private File playSoundFile;
	private int position; // 文件当前播放的位置
    private long soundDuration; //语音时长
    private Context mContext;
	public MySoundMannager(String filePath,Context context) {
        mContext = context;
		playSoundFile = new File(filePath);
	}

    public MySoundMannager(Context context) {
        mContext = context;
    }

    public void setDuration(long duration){
        this.soundDuration = duration;
    }

	public void startRecord(String filePath) {

		try {
			recordSoundFile = new File(filePath);
			// If the parent folder is missing, createNewFile throws, the catch prints it, and no
			// recorder is started.
			if (!recordSoundFile.exists()) {
				recordSoundFile.createNewFile();
			}
			mRecorder = new MediaRecorder();
			// The MediaRecorder setters must run in this order (source, format, encoder, file),
			// and prepare must come before start.
			mRecorder.reset();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(recordSoundFile.getAbsolutePath());
			mRecorder.prepare();
			
			mRecorder.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRecrd() {
		try {
			// If no recording was started, this throws, and the exception is ignored.
			mRecorder.stop();
		} catch (Exception e) {
			
		}
	}

	public void releaseRecord() {
		try {
			// The release is skipped when the record file is missing, which leaves the recorder
			// held.
			if (recordSoundFile != null && recordSoundFile.exists()) {
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
				}
			}
		} catch (Exception e) {
		}

	}

	public void endRecord() {
		stopRecrd();
		releaseRecord();
	}

	/**
	 * 功能描述：播放完成释放资源
	 */
	public void releasePlayer(){
		if(mSoundPlayer!=null){
			mSoundPlayer.release();
		}
		mSoundPlayer=null;
	}

	/**
	 * 功能描述：播放录制的音频
	 */
	public void playSound() {
		if (mSoundPlayer == null) {
			mSoundPlayer = new MediaPlayer();
		}
		try {
			// Calling reset lets one player be reused after stop or a previous play.
			mSoundPlayer.reset();
			mSoundPlayer.setDataSource(playSoundFile.getAbsolutePath());
			mSoundPlayer.prepare();
			mSoundPlayer.start();
		} catch (Exception e) {
		}
	}

	/**
	 * 功能描述： 停止播放
	 */
	public void pauseSound() {
		if (mSoundPlayer != null && mSoundPlayer.isPlaying()) {
			position = mSoundPlayer.getCurrentPosition();
			// Because this uses stop rather than pause, the player must be re-prepared, which is
			// why resume goes through playSound before seeking.
			mSoundPlayer.stop();
		}
	}

	/**
	 * 功能描述：直接播放
	 */
	public void resumeSound() {
		// A position above 0 means a pause happened. A non-null player means releasePlayer has not
		// run since.
		if (position > 0 && playSoundFile != null && mSoundPlayer != null) {
			try {
				playSound();
				mSoundPlayer.seekTo(position);
				position = 0;
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 功能描述：从某点  带参
	 */
	public void resumeSound(int number) {
		if (position >= 0 && playSoundFile != null && mSoundPlayer != null) {
			try {
				playSound();
                // Maps a 0–100 percentage onto soundDuration: with 60000 ms and number 25, the
                // seek goes to 15000.
                position= (int)((number/100.0f) * soundDuration);
				mSoundPlayer.seekTo(position);
				position = 0;
            } catch (Exception e) {
			}
		}

	}

	/**
	 * 功能描述：切换歌词从某处播放
	 */
	public void switchSound(int number) {
		if (number >= 0 && playSoundFile != null && mSoundPlayer != null) {
			try {
                // Here number counts whole seconds, so 12 seeks to 12000 ms. This does not restart
                // a stopped player.
                mSoundPlayer.seekTo((int)((number) * 1000));
            } catch (Exception e) {
			}
		}

	}
}
