// Stand-in for the Matomo (Piwik) Android SDK's Dispatcher (not on Maven Central).
package talnolor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Sends queued requests to the API URL (HTTP GET) on a thread of its own; a failed request is
 * retried after a pause (ended early by releasing sleepToken), up to three times.
 */
public final class EventDispatcher {

    public final String apiUrl;
    public final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();
    public final Semaphore sleepToken = new Semaphore(0);
    public volatile int retryCounter;
    private boolean running;

    public EventDispatcher(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    void submit(String query) {
        queue.add(query);
        launch();
    }

    /** Starts the sending thread; false when it is running already. */
    public synchronized boolean launch() {
        if (running) {
            return false;
        }
        running = true;
        new Thread(this::run, "TrackingDispatcher").start();
        return true;
    }

    private void run() {
        while (true) {
            synchronized (this) {
                if (queue.isEmpty() || retryCounter > 3) {
                    running = false;
                    return;
                }
            }
            if (send(queue.peek())) {
                queue.poll();
                retryCounter = 0;
            } else {
                retryCounter++;
                try {
                    sleepToken.tryAcquire(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private boolean send(String query) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(apiUrl + (apiUrl.contains("?") ? "&" : "?") + query).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            try (InputStream in = con.getInputStream()) {
                in.readAllBytes();
            }
            return con.getResponseCode() < 400;
        } catch (Exception e) {
            return false;
        }
    }
}
