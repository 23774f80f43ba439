/*
 * Robolectric tests of AudioFocusManager against ShadowAudioManager. Each test first asks for
 * focus through updatePlayWhenReady. It then plays the system's part by calling the listener
 * recorded with the last focus request. Finally it checks the FocusChangeInfo values the callback
 * collected into changes, and whether the shadow saw the request abandoned.
 */
package com.bravavik.android.audiofocus

import android.content.Context
import android.media.AudioManager
import com.bravavik.android.audiofocus.AudioFocusManager.Companion.FOCUS_ALLOWED
import com.bravavik.android.audiofocus.AudioFocusManager.Companion.FOCUS_GAIN
import com.bravavik.android.audiofocus.AudioFocusManager.Companion.FOCUS_LOSS
import com.bravavik.android.audiofocus.AudioFocusManager.Companion.FOCUS_LOSS_CAN_DUCK
import com.bravavik.android.audiofocus.AudioFocusManager.Companion.FOCUS_LOSS_TRANSIENT
import com.bravavik.android.audiofocus.AudioFocusManager.Companion.FOCUS_NONE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioFocusManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val audioManager = shadowOf(context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
    private val changes = mutableListOf<FocusChangeInfo>()
    private val manager = AudioFocusManager(context).apply {
        focusCallback = object : AudioFocusManager.FocusChangeCallback {
            override fun onFocusChanged(focusInfo: FocusChangeInfo) {
                changes += focusInfo
            }
        }
    }

    /**
     * Needs a focus request to have been made first, since the listener is taken from the last
     * recorded request.
     */
    private fun systemSays(focusChange: Int) =
        audioManager.lastAudioFocusRequest.listener.onAudioFocusChange(focusChange)

    @Test
    fun playingRequestsFocusAndSystemChangesReachTheCallback() {
        assertEquals(FOCUS_ALLOWED, manager.updatePlayWhenReady(true, 3))
        assertNotNull(audioManager.lastAudioFocusRequest.audioFocusRequest)
        // Worked: a transient loss is expected as state FOCUS_LOSS_TRANSIENT with result
        // FOCUS_NONE at volume 1. The regain that follows gives FOCUS_GAIN with FOCUS_ALLOWED.
        systemSays(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        systemSays(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(
            listOf(FocusChangeInfo(null, FOCUS_LOSS_TRANSIENT, FOCUS_NONE, 1f), FocusChangeInfo(null, FOCUS_GAIN, FOCUS_ALLOWED, 1f)),
            changes
        )
        manager.release()
        assertNotNull(audioManager.lastAbandonedAudioFocusRequest)
    }

    @Test
    fun deniedRequestIsRetriedAndIdleAbandons() {
        // The shadow refuses only the next request, so updatePlayWhenReady returns FOCUS_LOSS. The
        // following call asks again and is granted.
        audioManager.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        assertEquals(FOCUS_LOSS, manager.updatePlayWhenReady(true, 3))
        audioManager.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        assertEquals(FOCUS_ALLOWED, manager.updatePlayWhenReady(true, 3))
        // Neither the refusal nor the later grant abandons anything.
        assertNull(audioManager.lastAbandonedAudioFocusRequest)
        // Calling with false and 1 (the case the test name calls idle) gives up focus: it returns
        // FOCUS_LOSS and abandons the request.
        assertEquals(FOCUS_LOSS, manager.updatePlayWhenReady(false, 1))
        assertNotNull(audioManager.lastAbandonedAudioFocusRequest)
    }

    @Test
    fun duckLowersVolumeGainRestoresAndLossAbandons() {
        manager.updatePlayWhenReady(true, 3)
        systemSays(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        systemSays(AudioManager.AUDIOFOCUS_GAIN)
        systemSays(AudioManager.AUDIOFOCUS_LOSS)
        // Ducking keeps the result FOCUS_ALLOWED but lowers the volume to 0.2, and a gain brings
        // it back to 1. A full loss reports state FOCUS_NONE with result FOCUS_LOSS and abandons
        // focus without any release call.
        assertEquals(
            listOf(
                FocusChangeInfo(null, FOCUS_LOSS_CAN_DUCK, FOCUS_ALLOWED, 0.2f),
                FocusChangeInfo(null, FOCUS_GAIN, FOCUS_ALLOWED, 1f),
                FocusChangeInfo(null, FOCUS_NONE, FOCUS_LOSS, 1f),
            ),
            changes
        )
        assertNotNull(audioManager.lastAbandonedAudioFocusRequest)
    }
}
