/*
 * Runs stubs/server.py on port 18080 as one external process that the whole test run shares, and
 * provides the waits that tests use. start launches the process only when nothing answers on the
 * port yet, then polls until it does. stop finds the process by its command line and waits until
 * the port refuses connections. offline empties the shadow connectivity state, and idleUntil
 * alternates main-looper idling with short sleeps so the app's background requests can finish on
 * their own threads.
 */
package com.tortetor.atalah;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Starts stubs/server.py where Constant points, once per test run, and waits on the app's tasks. */
final class Backend {

    /**
     * Passed to the server as its second argument.
     */
    static final File REPORTS = new File("target/reports.jsonl");

    static synchronized void start() throws Exception {
        // A listening port makes start idempotent across test classes and across restarts after
        // stop.
        if (answers()) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "stubs/server.py", "18080", REPORTS.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        // The process is otherwise destroyed only by stop, so this hook kills it when the JVM
        // exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Waits up to 100 × 100 ms, about 10 s. If the port never answers, start returns without
        // error and tests fail later on their own waits.
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops the server, so that the app's requests get no answer. */
    static void stop() throws Exception {
        // The match depends on the arguments being joined as "stubs/server.py 18080", which is how
        // start passes them.
        ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().orElse("").contains("stubs/server.py 18080"))
                .forEach(ProcessHandle::destroy);
        // Returning only after the port refuses ensures the next request really gets no answer.
        while (answers()) {
            Thread.sleep(50);
        }
    }

    private static boolean answers() {
        // A successful TCP connect is the only check that the server is up.
        try (Socket socket = new Socket("127.0.0.1", 18080)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Takes the device's network away, so that the app sends no request. */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app treats as being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until done holds; AsyncTasks and their requests run on real threads. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Gives up after 500 rounds of 20 ms sleep plus idle time, roughly 10 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
