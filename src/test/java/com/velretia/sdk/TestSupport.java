package com.velretia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velretia.stub.GameServer;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in game server, and waiting for replies that come back through the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in game server on a free loopback port and points the SdkConstants URLs at it. */
    public static GameServer startServer() throws Exception {
        GameServer server = GameServer.start(0);
        server.pointSdk();
        return server;
    }

    /** Idles the main looper until the condition holds; replies arrive on a background thread first. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
