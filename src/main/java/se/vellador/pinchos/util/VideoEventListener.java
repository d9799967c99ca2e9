/*
 * Sizes a SurfaceView inside its FrameLayout so the video fills the frame with its aspect ratio
 * kept, cropping the overflow, and mutes the player once it is ready. Two callbacks each set one
 * flag: onVideoEnabled marks that the video renderer is enabled, and onPlayerStateChanged marks
 * the READY state. Both then call applyAspectRatio, which does nothing until both flags are true,
 * so whichever callback arrives second does the layout. Neither flag is ever cleared. The other
 * listener methods are empty overrides.
 */
package se.vellador.pinchos.util;

import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

public class VideoEventListener implements VideoRendererEventListener, Player.EventListener {
    private final SimpleExoPlayer player;
    private final FrameLayout videoFrame;
    private final SurfaceView videoView;
    private boolean hasFormat;
    private boolean playerState;

    public VideoEventListener(FrameLayout videoFrame, SurfaceView videoView, SimpleExoPlayer player) {
        this.videoFrame = videoFrame;
        this.videoView = videoView;
        this.player = player;
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        hasFormat = true;
        applyAspectRatio(videoFrame, player);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_READY) {
            // Mutes on every call with STATE_READY, so any volume raised elsewhere is set back to
            // zero each time the player reaches READY.
            player.setVolume(0);
            playerState = true;
            applyAspectRatio(videoFrame, player);
        }
    }

    private void applyAspectRatio(FrameLayout vf, SimpleExoPlayer player) {
        if (playerState && hasFormat) {
            try
            {
                // Ratios are width over height, so a larger ratio means a relatively wider shape.
                float originalR = (float) player.getVideoFormat().width / player.getVideoFormat().height;
                float containerR = ((float) vf.getMeasuredWidth() / (float) vf.getMeasuredHeight());
                // Video wider than the frame: the view keeps the frame's height and is widened to
                // height times ratio, with equal negative side margins so it overhangs both edges.
                // Example: frame 1000x1000 and video 1920x1080 give a ratio of about 1.778, a
                // width of 1778 and a margin of -(778 / 2) = -389 on each side. Integer halving
                // drops an odd pixel.
                if (originalR > containerR) {
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    int m = -((Math.round(((float) vf.getMeasuredHeight() * originalR)) - vf.getMeasuredWidth()) / 2);
                    p.rightMargin = p.leftMargin = m;
                    videoView.setLayoutParams(p);
                } else {
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    p.gravity = Gravity.CENTER;
                    int m = -((Math.round((float) vf.getMeasuredWidth() / originalR) - vf.getMeasuredHeight()) / 2);
                    p.topMargin = p.bottomMargin = m;
                    videoView.setLayoutParams(p);
                }
            }
            catch (Exception e) {
                // Ignored: the video format may not be available yet
            }
        }
    }

    /**
     * The methods from here on are empty and only satisfy the two listener interfaces, so size
     * changes and errors do not re-run the layout.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {

    }

    @Override
    public void onRenderedFirstFrame(Object output, long renderTimeMs) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }
}
