/*
 * Shares one ApiServer across the tests in this JVM and sends HTTP traffic to it by setting the
 * http proxy system properties, so the app's requests reach it whatever host they name. waitUntil
 * polls while running the main looper.
 */
package com.jaltavo.timewheel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import example.api.ApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The API stand-in in this JVM, reached through the proxy setting, and waiting on the main looper. */
final class Host {

    private static ApiServer server;

    static ApiServer server() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through port().
        if (server == null) server = new ApiServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out");
    }
}
