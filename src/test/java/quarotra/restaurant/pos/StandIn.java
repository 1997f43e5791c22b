/*
 * Starts an external HTTPS server process for the tests, once per test JVM, and drives it through
 * a plain HTTP control port. start launches a child JVM only when port 443 or the control port
 * does not yet accept connections. It then polls until both ports answer. It always ends by
 * posting "reset" through control, so every caller begins with a cleared server. control sends an
 * empty POST and returns the reply text whatever the status code.
 */
package quarotra.restaurant.pos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test side of the cloud stand-in (stubs/standin/CloudStandIn): starts it once per test JVM as a
 * child process on 127.0.0.1:80/443 and talks to its control port.
 */
public class StandIn {
    /**
     * Passed to the child process as its last argument and used by control to build every URL, so
     * both sides agree on the port.
     */
    static final int CONTROL = 18080;

    /**
     * Opens and closes a connection. Any failure, including the 200 ms connect timeout, counts as
     * not listening.
     */
    static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the stand-in unless one already answers, and clears what it holds. */
    public static synchronized void start() throws Exception {
        if (!listening(443) || !listening(CONTROL)) {
            ProcessBuilder pb = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Dstandin.watchStdin=true", "-cp", "target/classes", "standin.CloudStandIn",
                    "target/standin-keystore.p12", "standin123", String.valueOf(CONTROL));
            pb.redirectErrorStream(true).redirectOutput(new File("target/standin.log"));
            final Process p = pb.start();
            // The shutdown hook ends the child when the test JVM exits, so the process does not
            // outlive the test run.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            // Waits at most 100 × 100 ms, about ten seconds, then carries on even if the ports
            // never opened; the reset call below then fails with a connection error.
            for (int i = 0; i < 100 && !(listening(443) && listening(CONTROL)); i++) Thread.sleep(100);
        }
        control("reset");
    }

    /** Calls /__standin/PATH on the control port and returns the reply body. */
    public static String control(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + CONTROL + "/__standin/" + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Closing the empty output stream sends the POST with no body.
        c.getOutputStream().close();
        // Statuses of 400 and up are read from the error stream, so an error reply returns its
        // body instead of throwing. A null stream yields an empty string.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
