/*
 * Wraps one MediaRecorder for recording to a file and one MediaPlayer for playing a single file,
 * both created lazily and released by the caller. Pausing stores the playback position and stops
 * the player. Resuming then reloads the file from the start and seeks to the stored position, or
 * to a percentage of the duration set through setDuration.
 */
package com.prinerio.myedutohome.method;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

public class MySoundMannager {

    private MediaRecorder mRecorder;
    private MediaPlayer mSoundPlayer;

    /**
     * Must be set through setDuration before resumeSound(int) is used, in the same milliseconds
     * that seekTo expects; if left at 0, every percentage seeks to 0.
     */
    private long soundDuration;// 当前播放的录音的总时长
    private File playSoundFile;// 要播放的录音的file
    private File recordSoundFile;
    private Context mContext;
    /**
     * A value above 0 is the only sign that a pause happened. Both resume methods require it and
     * then reset it to 0, so a second resume without a new pause does nothing.
     */
    private int position; // 保存录音playSound()过程中被暂停的位置

    /**
     *@param SoundPath
     *            要播放的录音文件的存放路径
     **/
    public MySoundMannager(String SoundPath, Context mContext) {
        this.mContext = mContext;
        playSoundFile = new File(SoundPath);
    }

    /**
     * With this constructor playSoundFile stays null, so playSound's exception is swallowed and
     * nothing plays; use it for recording only.
     */
    public MySoundMannager(Context mContext) {
        this.mContext = mContext;
    }

    public void setDuration(long duration) {
        soundDuration = duration;
    }

    /**
     * @param path
     *            要存放的录音文件的路径
     **/
    public void startRecord(String path) {
        try {
            recordSoundFile = new File(path);
            // The file is created ahead of time because releaseRecorder only stops the recorder
            // when this file exists.
            if (!recordSoundFile.exists()) {
                recordSoundFile.createNewFile();

            }
            // The calls follow the order MediaRecorder's state machine requires: audio source,
            // then output format, then encoder and output file, then prepare, then start.
            // Reordering them makes a setter throw. Any failure is only logged, and mRecorder may
            // be left set but not recording.
            mRecorder = new MediaRecorder();
            mRecorder.reset();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置音频录入源
            mRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置录音文件输出格式
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置音频输出编码
            mRecorder.setOutputFile(recordSoundFile.getAbsolutePath()); // 设置录音文件输出位置

            mRecorder.prepare(); // 设置好录音的参数后调此函数
            mRecorder.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endRecord() {
        // Any exception from stop is swallowed here, so callers of endRecord never see a failed
        // recording.
        try {
            releaseRecorder();
        } catch (Exception e) {
        }
    }

    public void releaseRecorder() {
        // Stop runs only for a recording started through startRecord whose file still exists. The
        // finally block releases the recorder and clears the field even if stop throws, which
        // MediaRecorder does when no valid audio was captured.
        if (recordSoundFile != null && recordSoundFile.exists() && mRecorder != null) {
            try {
                mRecorder.stop();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }

    }

    public void releasePlayer() {
        if (mSoundPlayer != null)
            mSoundPlayer.release();
        mSoundPlayer = null;
    }

    public void playSound() {
        // 如果播放器没有初始化 建立播放器
        // 重置播放器，播放新内容。
        if (mSoundPlayer == null) {
            mSoundPlayer = new MediaPlayer();
        }
        try {
            // The reset comes before setDataSource because a player that has already played or
            // been stopped would throw on setDataSource. Prepare is synchronous and blocks until
            // the file is ready.
            mSoundPlayer.reset();
            mSoundPlayer.setDataSource(playSoundFile.getAbsolutePath());
            mSoundPlayer.prepare();
            mSoundPlayer.start();
        } catch (Exception e) {
        }

    }

    public void pauseSound() {
        if (mSoundPlayer != null && mSoundPlayer.isPlaying()) {
            // The position is read before stop, because stop puts the player into a state that
            // later requires the full reset, source and prepare cycle that playSound performs.
            position = mSoundPlayer.getCurrentPosition();// 保存播放位置
            mSoundPlayer.stop();
        }
    }

    public void resumeSound() {
        if (position > 0 && playSoundFile != null) {
            if (mSoundPlayer != null) {
                try {
                    playSound();
                    // Playback restarts from 0 inside playSound and then jumps to the saved
                    // millisecond position.
                    mSoundPlayer.seekTo(position);
                    position = 0;
                } catch (Exception e) {
                }
            }
        }
    }

    // 继续播放，po 为进度百分比
    public void resumeSound(int po) {
        if (position > 0 && playSoundFile != null) {
            if (mSoundPlayer != null) {
                try {
                    playSound();
                    // The percentage replaces the saved position. For example, po 25 with a 60000
                    // ms duration gives 0.25 × 60000 = 15000 ms. A pause must still have happened
                    // first, because of the position check above.
                    position = (int) (po / 100f * soundDuration);
                    mSoundPlayer.seekTo((int) (position));
                    position = 0;
                } catch (Exception e) {

                }
            }
        }
    }

}
