/*
 * Runs a two-step check on a new thread: first whether the system reports an active connected
 * network, then whether a TCP connection to the backup host's port opens within the timeout. The
 * result is posted back to the main looper, so the listener always runs on the main thread,
 * whichever thread called.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks, off the main thread, that a network is active and that the backup server answers on
 * its HTTPS port, then reports the result on the main thread.
 */
public class InternetConnectivityChecker {

    private static final String HOST = "www.backup-host.example";
    private static final int PORT = 443;
    private static final int TIMEOUT_MS = 5000;

    public interface InternetCheckListener {
        void onInternetCheckResult(boolean isConnected);
    }

    public static void checkInternetConnectivity(final Context context, final InternetCheckListener listener) {
        // The handler is tied to the main looper here, before the worker starts.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean connected = isConnected(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInternetCheckResult(connected);
                    }
                });
            }
        }).start();
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no connected network, no socket is opened and the answer is false at once.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return false;
        }
        Socket socket = new Socket();
        try {
            // Only the TCP handshake is tried; no HTTPS request is sent. The InetSocketAddress
            // constructor resolves HOST before connect, so the name lookup does not count toward
            // the 5000 ms connect timeout.
            socket.connect(new InetSocketAddress(HOST, PORT), TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                // The socket is closed on both outcomes, and a failing close is ignored.
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
