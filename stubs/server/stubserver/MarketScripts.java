package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.awt.Color;

/**
 * www.agri-press.example's markets-data entries for the knowledge hub
 * (/api/marketdata/getscripts.php, from stubs/data/marketscripts.json) and a placeholder picture,
 * one colour each, at every entry's imagePath.
 */
final class MarketScripts {

    private static final Color[] COLOURS = {new Color(0x8D, 0x5B, 0x3A), new Color(0x5C, 0x8A, 0x4E),
            new Color(0xC8, 0xA2, 0x32), new Color(0x4A, 0x78, 0xA8)};

    private MarketScripts() {
    }

    static void register(StubServer server) {
        JsonArray entries = server.data("marketscripts.json").getAsJsonArray();
        server.on(Articles.HOST, "/api/marketdata/getscripts.php", request -> request.json(entries));
        int i = 0;
        for (JsonElement entry : entries) {
            Color colour = COLOURS[i++ % COLOURS.length];
            server.on(Articles.HOST, entry.getAsJsonObject().get("imagePath").getAsString(), request ->
                    request.send(200, "image/png", StubServer.placeholderPng(colour)));
        }
    }
}
