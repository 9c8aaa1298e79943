/*
 * Plays one looping music asset through MediaPlayer and remembers whether it should be playing and
 * at what volume. load and reload build a new player and prepare it asynchronously. onPrepared
 * marks the player ready, starts or stops it according to mPlaying, and applies the saved volume.
 * start, stop, pause and setVolume act on the player only when it is prepared; otherwise they only
 * update the saved state.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MusicPlayer implements MediaPlayer.OnPreparedListener{

    private final String TAG = "MUSIC";

    private MediaPlayer mMediaPlayer;

    private String mMusicPath = null;
    private Context mContext;
    private AudioManager mAudioMgr;
    private boolean mInited = false;
    /**
     * Starts true, so a track plays as soon as it is prepared unless stop or pause ran first.
     */
    private boolean mPlaying = true;
    private float mVolume = 1.0f;

    public MusicPlayer(Context c) {
        mContext = c;

        mAudioMgr = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
    }

    public void load(String path) {
        mMusicPath = path;
        reload();
    }

    /**
     * Releases any existing player first, and mInited stays false until onPrepared. Errors while
     * opening the asset are logged and leave no prepared player.
     */
    public void reload()
    {
        if ( mMusicPath != null ) {
            try {
                if( null != mMediaPlayer )
                {
                    release();
                }

                Log.i(TAG, "load music:" + mMusicPath);

                AssetFileDescriptor afd = mContext.getAssets().openFd(mMusicPath);

                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(this);

                mInited = false;
            }
            catch ( Exception e ){
                Log.e(TAG, e.getMessage() );
            }
        }
    }

    public void release() {
        if ( mMediaPlayer != null )
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }

        mMediaPlayer = null;

        mInited = false;
    }

    public void start() {

        // Playback is left alone while other music is active on the device, but the player is
        // still marked as wanted. A player that is unprepared or stopped is rebuilt, and
        // onPrepared then starts it.
        if ( mAudioMgr != null && !mAudioMgr.isMusicActive()) {
            if ( mMediaPlayer != null && mInited == true)
                mMediaPlayer.start();
            else
                reload();

            Log.i(TAG, "music start:" + mMusicPath);
        }

        mPlaying = true;
    }

    public void stop() {
        mPlaying = false;

        // A stopped MediaPlayer must be prepared again before it can start, so mInited is cleared
        // and the next start reloads.
        if ( mMediaPlayer != null && mInited == true) {
            mMediaPlayer.stop();
            mInited = false;
        }

        Log.i(TAG, "music stop");
    }

    public void pause() {
        mPlaying = false;

        // Leaves mInited set, so start resumes the same player.
        if ( mMediaPlayer != null && mInited == true) {
            mMediaPlayer.pause();
        }
    }

    public void setVolume(float value) {
        try {
            if (mMediaPlayer != null && mInited == true) {
                mMediaPlayer.setVolume(value, value);
            }
            // Saved even when the player is unprepared, so onPrepared can apply it.
            mVolume = value;
        }
        catch ( Exception e ) {
            Log.w("Music Player", e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mInited = true;
        if ( mPlaying )
            mMediaPlayer.start();
        else
            stop();
        setVolume(mVolume);
    }

    public boolean isPlaying(){
        return mPlaying;
    }
    public float getVolume() { return mVolume; }
}
