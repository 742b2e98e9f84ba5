package stubserver;

/**
 * marketdata.example: this week's mart prices per cattle type, from stubs/data/martprices.json.
 */
final class MartPrices {

    private MartPrices() {
    }

    static void register(StubServer server) {
        server.on("marketdata.example", "/knowledgehub/main.json", request ->
                request.json(server.data("martprices.json")));
    }
}
