/*
 * mCurrentState tracks what the player has reached, and mTargetState tracks what the caller asked
 * for. onPrepared closes the gap by applying a pending seek and starting if start() came early.
 * openVideo releases any earlier player and builds a fresh IjkMediaPlayer, resetting the video
 * size and state with it. The surface callback and openVideo both attach the display, so whichever
 * runs second finds the other ready. onMeasure aspect-fits the SurfaceView using the size read in
 * onPrepared.
 */
package com.dalralin.student.widght.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A FrameLayout holding the SurfaceView the video is drawn on, playing through IjkMediaPlayer.
 * The player is opened as soon as a path is set; the surface is attached whenever it exists.
 * start() before the player is prepared plays once it is; after stopPlayback() it opens the
 * same path again.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * ERROR, IDLE and PREPARING are the states in which isInPlaybackState blocks calls to the
     * player; PREPARED, PLAYING, PAUSED and COMPLETED allow them.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private IMediaPlayer mMediaPlayer;
    private String mPath;
    private int mCurrentState = STATE_IDLE;
    /**
     * Set by start, pause and stopPlayback even when the player cannot act yet. onPrepared starts
     * playback only if this is STATE_PLAYING.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Position in ms held until preparing ends; 0 also means no seek is pending.
     */
    private int mSeekWhenPrepared;
    /**
     * Both stay 0 until onPrepared reads them, and onMeasure treats 0 as an unknown size.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /** Size given by the parent before the first switch to full screen; restored by ScreenMode.Small. */
    private int mSmallWidth;
    private int mSmallHeight;
    /**
     * Set by the first switchMode call, so later calls keep that first saved size.
     */
    private boolean mSmallSizeSaved;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    private void initVideoView() {
        mSurfaceView = new SurfaceView(getContext());
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface may appear before or after a player exists, so it is kept for
                // openVideo as well as attached here.
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the holder stops a later openVideo from handing a destroyed surface to
                // the player.
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        // Although declared MATCH_PARENT, onMeasure measures the surface exactly at the fitted
        // size, and Gravity.CENTER centres it in the frame.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        mPath = path;
        // A new path drops any seek still pending for the previous one.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // Frees the old player and sets the state to IDLE before the new one is built.
        release();
        mVideoWidth = 0;
        mVideoHeight = 0;
        IMediaPlayer player = new IjkMediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mPreparedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        try {
            player.setDataSource(mPath);
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            // prepareAsync returns at once; mPreparedListener is called later.
            player.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A setup failure goes through the same handler as player errors, so the state becomes
            // STATE_ERROR and the caller's error listener is told.
            mErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            requestLayout();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // This runs in STATE_PREPARED, so seekTo seeks at once and clears the pending value
            // before playback starts.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // For example, start() called while preparing only recorded STATE_PLAYING, and
            // playback begins here.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_COMPLETED;
            mTargetState = STATE_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                return mOnErrorListener.onError(mp, what, extra);
            }
            // Without a caller listener the error counts as handled.
            return true;
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void start() {
        // Because COMPLETED counts as a playback state, start() after the end calls the player's
        // start directly. While preparing, only the target is recorded.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        } else if (mMediaPlayer == null && mCurrentState == STATE_IDLE) {
            // stopped: play the same path again from the start
            openVideo();
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Even when nothing is paused, the target changes, so a start() that was still waiting for
        // preparing will not begin playback.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public void stopPlayback() {
        if (isInPlaybackState()) {
            mMediaPlayer.stop();
        }
        release();
        // This leaves a null player in STATE_IDLE, the case start() uses to reopen mPath.
        mTargetState = STATE_IDLE;
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The state goes to IDLE even when there was no player.
        mCurrentState = STATE_IDLE;
    }

    /** Seeks now when prepared, else right after preparing. */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Held until onPrepared applies it.
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /** Duration in ms, or -1 while it is not known. */
    public int getDuration() {
        if (isInPlaybackState()) {
            long duration = mMediaPlayer.getDuration();
            // A duration of zero or less from the player is also reported as -1.
            return duration > 0 ? (int) duration : -1;
        }
        return -1;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    /**
     * Full fills the parent; Small gives back the size the view had before its first switch to
     * Full. The video keeps its aspect ratio inside either way.
     */
    public void switchMode(ScreenMode mode) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        // Only the first call saves, so repeated Full calls never overwrite the small size with
        // MATCH_PARENT.
        if (!mSmallSizeSaved) {
            mSmallWidth = lp.width;
            mSmallHeight = lp.height;
            mSmallSizeSaved = true;
        }
        if (mode == ScreenMode.Full) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = mSmallWidth;
            lp.height = mSmallHeight;
        }
        // Passing the changed params back makes the parent lay this view out again.
        setLayoutParams(lp);
    }

    /**
     * The view takes an exact size when told one, otherwise the video's aspect-fitted size within
     * the room it has (all of it while the video size is unknown); the surface is aspect-fitted and
     * centred inside.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An unbounded side falls back to the video size, which is 0 before preparing.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? mVideoWidth : MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = heightMode == MeasureSpec.UNSPECIFIED ? mVideoHeight : MeasureSpec.getSize(heightMeasureSpec);
        int fitWidth = maxWidth;
        int fitHeight = maxHeight;
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // The aspect ratios are compared by cross-multiplying in long to avoid int overflow.
            // For example, a 1920x1080 video in 1000x1000 gives 1920000 > 1080000, so the fitted
            // height is 1000*1080/1920 = 562 and the width stays 1000.
            if ((long) mVideoWidth * maxHeight > (long) maxWidth * mVideoHeight) {
                fitHeight = (int) ((long) maxWidth * mVideoHeight / mVideoWidth);
            } else {
                fitWidth = (int) ((long) maxHeight * mVideoWidth / mVideoHeight);
            }
        }
        // An exact size is kept and leaves empty space around the surface; otherwise the view
        // shrinks to the fitted size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? maxWidth : fitWidth,
                heightMode == MeasureSpec.EXACTLY ? maxHeight : fitHeight);
        // The surface gets exactly the fitted size whatever this view measured.
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(fitWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fitHeight, MeasureSpec.EXACTLY));
    }
}
