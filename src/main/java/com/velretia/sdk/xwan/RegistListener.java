package com.velretia.sdk.xwan;

/**
 * Told about each new registration.
 */
public interface RegistListener {
    void success(String suid, String username);
}
