package com.velretia.sdk.login.view;

/**
 * State of a code input: IDLE (may request), SENT (request accepted), COUNTDOWN (button disabled).
 */
public enum CodeState {
    IDLE, SENT, COUNTDOWN
}
