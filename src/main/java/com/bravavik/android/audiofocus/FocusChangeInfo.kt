package com.bravavik.android.audiofocus

/** What FocusChangeCallback.onFocusChanged receives: focus state and result (AudioFocusManager's codes) and volume. */
data class FocusChangeInfo(
    val extra: Any?,
    val focusState: Int,
    val focusResult: Int,
    val volume: Float,
)
