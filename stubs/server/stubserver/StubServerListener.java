package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire calls this before the first test of a run: it brings the stand-in server up, so each
 * run starts from the data files in stubs/data.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StubServer.start();
        // One handshake now, before Robolectric installs its own security provider, sets the
        // server's TLS up with the JDK's providers; it cannot set up with Robolectric's later.
        ((java.net.HttpURLConnection) new java.net.URL("https://marketdata.example/").openConnection()).getResponseCode();
    }
}
