package stubserver;

import java.awt.Color;

/**
 * Stand-in image host: every picture the app loads from cdn.newsapp.example is a plain placeholder.
 */
final class Images {

    private Images() {
    }

    static void register(StubServer server) {
        server.onPrefix("cdn.newsapp.example", "/", request ->
                request.send(200, "image/png", StubServer.placeholderPng(new Color(0x8D, 0xA5, 0x7B))));
    }
}
