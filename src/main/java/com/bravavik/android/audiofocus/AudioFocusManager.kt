/*
 * Manages Android audio focus for one player, turning playback intent into focus requests and
 * system focus changes into a state, a result and a volume that are reported through a callback.
 * updatePlayWhenReady decides whether to request or abandon focus. requestFocus and
 * abandonAudioFocus use the API 26 AudioFocusRequest path or the legacy stream-based call,
 * depending on SDK level. The system calls FocusListener, which forwards to handleFocusChange;
 * that routes state through setFocusState and then notifies focusCallback. focusState acts as a
 * guard: requests are skipped while it is FOCUS_GAIN, and abandons are skipped while it is
 * FOCUS_NONE.
 */
package com.bravavik.android.audiofocus

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.bravavik.android.audio.AudioAttributesCompat
import com.bravavik.android.log.LogKt
import com.bravavik.android.util.AndroidUtilKt

class AudioFocusManager(val context: Context) {

    private var audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    private val audioAttributes: AudioAttributesCompat = AudioAttributesCompat.DEFAULT
    /**
     * Computed once from the fixed default attributes, and used as the legacy gain type and to
     * build the first AudioFocusRequest.
     */
    private var focusGainType: Int = resolveFocusGainType(audioAttributes)

    /**
     * One listener instance is passed to every request, so the legacy abandon call names the same
     * listener that was registered.
     */
    private var focusListener = FocusListener()

    /**
     * Set to FOCUS_ALLOWED on gain, FOCUS_LOSS on permanent loss and FOCUS_NONE on transient loss;
     * a duckable loss leaves it unchanged.
     */
    private var focusResult: Int = FOCUS_ALLOWED
    private var focusState: Int = FOCUS_NONE
    private var volume: Float = VOLUME_FULL

    /**
     * Checked and cleared only by requestFocusApi26; while true, the next request rebuilds the
     * cached AudioFocusRequest.
     */
    private var rebuildRequired: Boolean = false
    private var focusRequest: AudioFocusRequest? = null

    var focusCallback: FocusChangeCallback? = null

    /**
     * Skipped when no focus is held, so repeated release or idle calls never reach the system;
     * resetting to FOCUS_NONE also restores full volume.
     */
    private fun abandonAudioFocus() {
        if (focusState == FOCUS_NONE)
            return;

        if (AndroidUtilKt.SDK_INT >= Build.VERSION_CODES.O) {
            abandonFocusApi26()
        } else {
            abandonLegacyFocus()
        }

        setFocusState(FOCUS_NONE);
    }

    private fun isSpeechContent(): Boolean {
        return audioAttributes.contentType == AudioAttributes.CONTENT_TYPE_SPEECH
    }

    private fun handleFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                setFocusState(FOCUS_GAIN)
                focusResult = FOCUS_ALLOWED
                focusCallback?.onFocusChanged(
                    FocusChangeInfo(
                            null,
                            focusState,
                            focusResult,
                            volume,
                    )
                )
            }

            // focusResult is set before abandoning, so the callback reports FOCUS_LOSS together
            // with focusState FOCUS_NONE.
            AudioManager.AUDIOFOCUS_LOSS -> {
                focusResult = FOCUS_LOSS
                abandonAudioFocus()
                focusCallback?.onFocusChanged(
                    FocusChangeInfo(
                            null,
                            focusState,
                            focusResult,
                            volume,
                    )
                )
            }

            // A duckable loss only lowers volume to VOLUME_DUCKED (0.2) through setFocusState and
            // keeps the previous result.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    focusResult = FOCUS_NONE
                    setFocusState(FOCUS_LOSS_TRANSIENT);
                } else {
                    setFocusState(FOCUS_LOSS_CAN_DUCK);
                }
                focusCallback?.onFocusChanged(
                    FocusChangeInfo(
                            null,
                            focusState,
                            focusResult,
                            volume,
                    )
                )
            }

            else -> LogKt.logger.warn("Unknown focus change type: $focusChange")
        }
    }

    // playback state 1 is the idle state
    private fun Int.shouldAbandonFocus(): Boolean = this == 1 || focusGainType != AudioManager.AUDIOFOCUS_GAIN;

    /**
     * Any response that is not a grant yields FOCUS_LOSS and resets state, including
     * AUDIOFOCUS_REQUEST_FAILED when no AudioManager exists.
     */
    private fun requestFocus(): Int {
        if (focusState == FOCUS_GAIN) {
            return FOCUS_ALLOWED
        }

        val response = if (AndroidUtilKt.SDK_INT >= Build.VERSION_CODES.O) requestFocusApi26() else requestFocusLegacy()
        return when (response) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                setFocusState(FOCUS_GAIN);
                FOCUS_ALLOWED;
            }

            else -> {
                this.setFocusState(FOCUS_NONE)
                FOCUS_LOSS;
            }
        }
    }

    /**
     * Only FOCUS_LOSS_CAN_DUCK maps to VOLUME_DUCKED; every other state maps to VOLUME_FULL. For
     * example, a move from FOCUS_LOSS_CAN_DUCK to FOCUS_GAIN takes volume from 0.2 to 1.0.
     */
    private fun setFocusState(audioFocusState: Int) {
        if (focusState == audioFocusState) {
            return
        }
        focusState = audioFocusState
        val targetVolume = if (audioFocusState == FOCUS_LOSS_CAN_DUCK) VOLUME_DUCKED else VOLUME_FULL
        if (volume == targetVolume) {
            return
        }
        volume = targetVolume
    }

    private fun requestFocusLegacy(): Int = audioManager?.requestAudioFocus(
            focusListener,
            AndroidUtilKt.getStreamTypeForAudioUsage(audioAttributes.usage),
            focusGainType,
    ) ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED;

    /**
     * Media, game and unknown usages get permanent gain; calls and alarms get transient gain;
     * notifications and sonification get duckable transient gain; any unlisted usage gets
     * AUDIOFOCUS_NONE.
     */
    private fun resolveFocusGainType(audioAttributes: AudioAttributesCompat?): Int {
        if (audioAttributes == null) return AudioManager.AUDIOFOCUS_NONE

        return when (audioAttributes.usage) {
            AudioAttributes.USAGE_UNKNOWN,
            AudioAttributes.USAGE_MEDIA,
            AudioAttributes.USAGE_GAME -> AudioManager.AUDIOFOCUS_GAIN
            AudioAttributes.USAGE_VOICE_COMMUNICATION,
            AudioAttributes.USAGE_ALARM -> AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            AudioAttributes.USAGE_NOTIFICATION,
            AudioAttributes.USAGE_NOTIFICATION_RINGTONE,
            AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST,
            AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT,
            AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED,
            AudioAttributes.USAGE_NOTIFICATION_EVENT,
            AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE,
            AudioAttributes.USAGE_ASSISTANCE_SONIFICATION -> AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
            AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY -> {
                if (audioAttributes.contentType == AudioAttributes.CONTENT_TYPE_SPEECH) {
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                } else {
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                }
            }
            AudioAttributes.USAGE_ASSISTANT -> {
                if (
                        AndroidUtilKt.SDK_INT >= Build.VERSION_CODES.KITKAT
                ) {
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
                } else {
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                }
            }
            else -> AudioManager.AUDIOFOCUS_NONE
        }
    }

    private fun abandonLegacyFocus() {
        audioManager?.abandonAudioFocus(focusListener)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun abandonFocusApi26() {
        // With no cached request, nothing was registered on this path, so there is nothing to
        // abandon.
        val request = focusRequest ?: return
        audioManager?.abandonAudioFocusRequest(request)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestFocusApi26(): Int {
        // On a rebuild, the existing request is copied and its attributes and listener are
        // reapplied. For speech, willPauseWhenDucked makes the system send a duck event to the
        // listener instead of ducking the stream itself.
        if (focusRequest == null || rebuildRequired) {
            focusRequest = (if (focusRequest == null) {
                AudioFocusRequest.Builder(focusGainType)
            } else {
                AudioFocusRequest.Builder(focusRequest!!)
            }).setAudioAttributes(audioAttributes.toAudioAttributes()).setWillPauseWhenDucked(isSpeechContent())
                .setOnAudioFocusChangeListener(focusListener)
                .build()
            rebuildRequired = false
        }

        return audioManager?.requestAudioFocus(focusRequest!!) ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
    }

    interface FocusChangeCallback {
        fun onFocusChanged(focusInfo: FocusChangeInfo)
    }

    fun release() {
        abandonAudioFocus()
    }

    /**
     * When shouldAbandonFocus holds (state 1, or any gain type other than AUDIOFOCUS_GAIN), focus
     * is released and the result just mirrors playWhenReady. Otherwise, focus is requested only
     * when playback is wanted.
     */
    fun updatePlayWhenReady(
            playWhenReady: Boolean,
            playbackState: Int,
    ): Int {
        val shouldAbandonFocus = playbackState.shouldAbandonFocus();
        if (shouldAbandonFocus) {
            abandonAudioFocus();
            return if (playWhenReady) FOCUS_ALLOWED else FOCUS_LOSS;
        }

        return if (playWhenReady) {
            requestFocus();
        } else {
            FOCUS_LOSS;
        }
    }

    /**
     * Declared as an inner class so the system callback can reach this manager's state.
     */
    internal inner class FocusListener : AudioManager.OnAudioFocusChangeListener {

        override fun onAudioFocusChange(focusChange: Int) {
            this@AudioFocusManager.handleFocusChange(focusChange)
        }
    }

    companion object {
        /**
         * State codes and result codes overlap: FOCUS_GAIN equals FOCUS_ALLOWED (1), and
         * FOCUS_NONE equals FOCUS_WAIT (0).
         */
        const val FOCUS_GAIN = 1
        const val FOCUS_LOSS = -1
        const val FOCUS_NONE = 0
        const val FOCUS_LOSS_CAN_DUCK = 3
        const val FOCUS_LOSS_TRANSIENT = 2
        const val FOCUS_ALLOWED = 1
        const val FOCUS_WAIT = 0

        const val VOLUME_DUCKED = 0.2f
        const val VOLUME_FULL = 1.0f
    }
}
