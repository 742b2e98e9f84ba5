package stubserver;

import java.awt.Color;

/**
 * Stand-in for the feed pictures that Ration's descriptions load from the site's own /images/
 * folder (the other feeds' pictures come from cdn.newsapp.example, see Images): plain placeholders.
 */
final class RationImages {

    private RationImages() {
    }

    static void register(StubServer server) {
        server.onPrefix("www.farmersjournal.ie", "/images/", request ->
                request.send(200, "image/png", StubServer.placeholderPng(new Color(0xC8, 0xA9, 0x6E))));
    }
}
