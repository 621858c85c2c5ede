package cn.galdefen.dualsignal.php;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.AppServer;
import server.ServerState;

/** Starts the server replacement (stubs/server) for a test and waits for the app's background calls. */
public final class ServerHelper {

    private ServerHelper() {
    }

    public static ServerState start() throws Exception {
        AppServer.start();
        return AppServer.state();
    }

    /** Runs the main looper until the condition holds (the app's requests run on their own threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the server round trip", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
