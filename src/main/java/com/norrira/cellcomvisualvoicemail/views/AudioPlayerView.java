/*
 * A compound view of a seek bar, time labels, rewind, fast-forward, play/pause and a speaker
 * toggle that drives an attached AudioPlayer and mirrors its progress. attachPlayer registers the
 * view as the player's progress listener. From then on onProgress enables the controls, onSeek
 * moves the seek bar and onPlaybackCompleted resets the play state. The playing flag holds the
 * wanted state: setPlaying updates it and the button icon first, then togglePlayback calls play or
 * pause from it. release disables everything and detaches the player, and an optional
 * PlaybackListener hears starts and pauses.
 */
package com.norrira.cellcomvisualvoicemail.views;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.util.CompatUtil;
import com.norrira.cellcomvisualvoicemail.util.UiUtil;

import audio.AudioPlayer;
import audio.PlayerControls;

public class AudioPlayerView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AudioPlayer.PlaybackListener, PlayerControls {
    /**
     * Gate for play, pause, rewind and fastForward. It is false from initViews until the first
     * onProgress.
     */
    private boolean controlsEnabled;
    protected AudioPlayer player;
    /**
     * The wanted playback state, not the player's own. A seek-bar drag pauses the player without
     * clearing this flag, so the drag can resume playback afterwards.
     */
    private boolean playing;
    private PlaybackListener listener;

    public interface PlaybackListener {
        void onPlaybackStarted();
        void onPlaybackPaused();
    }

    public AudioPlayerView(Context context) {
        super(context);
        initViews();
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * With a positive total, as when a source loads, the seek bar restarts at 0, its max becomes
     * durationCentis so onSeek positions map onto it, and the labels show the total and 0. A total
     * of 0 or less, as sent by onSourceMissing, disables the seek bar and shows 0:00 in both
     * labels.
     */
    private void updateTimes(int durationCentis, int total) {
        SeekBar skbProgress = (SeekBar) findViewById(R.id.seekBar);
        if (total > 0) {
            skbProgress.setProgress(0);
            ((TextView) findViewById(R.id.totalTimeTextView)).setText(UiUtil.formatDuration(total));
            ((TextView) findViewById(R.id.elapsedTimeTextView)).setText(UiUtil.formatDuration(0));
            skbProgress.setMax(durationCentis);
            skbProgress.setEnabled(true);
            return;
        }
        skbProgress.setMax(0);
        skbProgress.setProgress(0);
        skbProgress.setEnabled(false);
        ((TextView) findViewById(R.id.totalTimeTextView)).setText("0:00");
        ((TextView) findViewById(R.id.elapsedTimeTextView)).setText("0:00");
    }

    /**
     * Acts on the flag rather than flipping it, so callers must set playing first. True plays and
     * reports a start, false pauses and reports a pause. With no player, nothing happens and the
     * listener is not called.
     */
    private void togglePlayback() {
        if (this.player != null) {
            if (playing) {
                player.play();
                if (listener != null) {
                    listener.onPlaybackStarted();
                }
            } else {
                player.pause();
                if (listener != null) {
                    listener.onPlaybackPaused();
                }
            }
        }
    }

    /**
     * Seek bar progress is converted with centisToSeconds before formatting, so the label reads
     * whole seconds.
     */
    private void updateElapsedTime() {
        ((TextView) findViewById(R.id.elapsedTimeTextView)).setText(UiUtil.formatDuration(AudioPlayer.centisToSeconds(((SeekBar) findViewById(R.id.seekBar)).getProgress())));
    }

    /**
     * Only a real change swaps the icon and content description. The button then shows the next
     * available action: pause while playing, play otherwise.
     */
    private void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            ImageButton playPauseImageButton = (ImageButton) findViewById(R.id.pausePlayImageButton);
            playPauseImageButton.setImageDrawable(CompatUtil.loadDrawable(getResources(), this.playing ? R.drawable.ic_pause : R.drawable.ic_play));
            playPauseImageButton.setContentDescription(getResources().getString(this.playing ? R.string.pause : R.string.play));
        }
    }

    @Override
    public void onSeek(int position) {
        SeekBar skbProgress = (SeekBar) findViewById(R.id.seekBar);
        // Clamps to the max set by updateTimes. A position past the end, or any position while the
        // max is 0, lands on the max.
        if (position > skbProgress.getMax()) {
            position = skbProgress.getMax();
        }
        skbProgress.setProgress(position);
    }

    @Override
    public void onProgress(int durationCentis, int total) {
        updateTimes(durationCentis, total);
        // Loading a source enables the controls and applies the toggle's current checked state, so
        // a choice made before loading still takes effect.
        setControlsEnabled(true);
        CompoundButton speakerPhoneCompoundButton = (CompoundButton) findViewById(R.id.speakerPhoneCompoundButton);
        this.player.setSpeakerOn(speakerPhoneCompoundButton.isChecked());
        speakerPhoneCompoundButton.setEnabled(true);
    }

    /**
     * With useMusicStream the music stream is used and the speaker toggle hidden. Otherwise the
     * toggle is shown, and it becomes enabled once progress arrives.
     */
    public void attachPlayer(AudioPlayer player, boolean useMusicStream) {
        // The player's progress callbacks come back to this view from here on.
        this.player = player;
        player.setProgressListener(this);
        if (useMusicStream) {
            player.setStreamType(AudioManager.STREAM_MUSIC);
            findViewById(R.id.speakerPhoneCompoundButton).setVisibility(View.GONE);
            return;
        }
        player.setStreamType(AudioManager.STREAM_VOICE_CALL);
        findViewById(R.id.speakerPhoneCompoundButton).setVisibility(View.VISIBLE);
    }

    @Override
    public void togglePlayPause() {
        if (this.playing) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void record() {
    }

    @Override
    public void onSourceMissing() {
        setControlsEnabled(false);
        updateTimes(0, 0);
    }

    @Override
    public void play() {
        if (this.controlsEnabled) {
            setPlaying(true);
            togglePlayback();
        }
    }

    @Override
    public void rewind() {
        if (this.controlsEnabled) {
            if (this.player != null) {
                this.player.seekBackward();
            }
        }
    }

    /**
     * Called from both constructors, and subclasses swap the layout through inflateLayout. In the
     * layout editor only the layout is inflated. Otherwise every button and the seek bar report to
     * this view, and the seek bar, speaker toggle and controls start disabled.
     */
    protected void initViews() {
        setOrientation(VERTICAL);
        inflateLayout();
        if (!isInEditMode()) {
            findViewById(R.id.rewindImageButton).setOnClickListener(this);
            findViewById(R.id.fastForwardImageButton).setOnClickListener(this);
            findViewById(R.id.pausePlayImageButton).setOnClickListener(this);
            CompoundButton speakerPhoneCompoundButton = (CompoundButton) findViewById(R.id.speakerPhoneCompoundButton);
            speakerPhoneCompoundButton.setOnClickListener(this);
            speakerPhoneCompoundButton.setEnabled(false);
            SeekBar skbProgress = (SeekBar) findViewById(R.id.seekBar);
            skbProgress.setOnSeekBarChangeListener(this);
            skbProgress.setEnabled(false);
            setControlsEnabled(false);
            this.playing = false;
        }
    }

    @Override
    public void pause() {
        if (this.controlsEnabled) {
            setPlaying(false);
            togglePlayback();
        }
    }

    @Override
    public void fastForward() {
        if (this.controlsEnabled) {
            if (this.player != null) {
                this.player.seekForward();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rewindImageButton:
                rewind();
                return;
            case R.id.fastForwardImageButton:
                fastForward();
                return;
            case R.id.pausePlayImageButton:
                togglePlayPause();
                return;
            // The toggle's checked state is read on each click and is ignored while no player is
            // attached.
            case R.id.speakerPhoneCompoundButton:
                if (this.player != null) {
                    this.player.setSpeakerOn(((CompoundButton) view).isChecked());
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the elapsed label in step with every progress change, whether it comes from the
        // user or from onSeek.
        updateElapsedTime();
    }

    @Override
    public void onPlaybackCompleted() {
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Fills the bar and resets the play state so the next press plays again. The listener
        // hears completion as a pause.
        seekBar.setProgress(seekBar.getMax());
        setPlaying(false);
        if (listener != null)
            listener.onPlaybackPaused();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses the player directly and leaves playing unchanged, so onStopTrackingTouch knows
        // whether to resume.
        if (this.player != null) {
            this.player.pause();
        }
    }

    /**
     * controlsEnabled gates play, pause, rewind and fastForward. The seek bar and speaker
     * toggle are enabled separately.
     */
    protected void setControlsEnabled(boolean enable) {
        this.controlsEnabled = enable;
        Context c = getContext();
        UiUtil.setImageButtonState(c, enable, (ImageButton) findViewById(R.id.rewindImageButton), R.drawable.ic_rewind);
        UiUtil.setImageButtonState(c, enable, (ImageButton) findViewById(R.id.fastForwardImageButton), R.drawable.ic_fast_forward);
        UiUtil.setImageButtonState(c, enable, (ImageButton) findViewById(R.id.pausePlayImageButton), R.drawable.ic_play);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    protected void setMediaPlayerPosition(int newProgress) {
        if (this.player != null) {
            this.player.seekTo(newProgress);
        }
    }

    @Override
    public void stop() {
        // Stop pauses through pause(), so it is also ignored while the controls are disabled.
        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateElapsedTime();
        if (this.player != null) {
            // Seeks to the dropped position, then resumes only if playback was wanted before the
            // drag. With no player attached, only the label updates.
            setMediaPlayerPosition(seekBar.getProgress());
            if (this.playing) {
                this.player.play();
            }
        }
    }

    protected void inflateLayout() {
        LinearLayout.inflate(getContext(), R.layout.merge_layout_audio_player_view, this);
    }

    public void reloadPlayer() {
        player.reload();
    }

    /**
     * Disables all controls. If a player is attached, it is reset, unhooked from this view and
     * dropped, so later toggles have no player to act on.
     */
    public void release() {
        CompoundButton speakerPhoneCompoundButton = (CompoundButton) findViewById(R.id.speakerPhoneCompoundButton);
        SeekBar skbProgress = (SeekBar) findViewById(R.id.seekBar);
        skbProgress.setEnabled(false);
        setControlsEnabled(false);
        speakerPhoneCompoundButton.setEnabled(false);
        if (this.player != null) {
            this.player.reset();
            this.player.setProgressListener(null);
            this.player = null;
        }
    }

    /**
     * Unlike play, this skips the controlsEnabled gate, so it can start playback before onProgress
     * has enabled the controls.
     */
    public void startPlayback() {
        setPlaying(true);
        togglePlayback();
    }
}
