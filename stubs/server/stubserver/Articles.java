package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * www.agri-press.example's articles, from stubs/data/articles.json: each with the fields the app's
 * Article reads, in a level-1 channel (TLID) and a level-2 channel (TLID2), with its tags.
 * Other areas (news feed, knowledge hub, markets) read ALL and page(..) to serve their own lists.
 */
final class Articles {

    static final String HOST = "www.agri-press.example";

    /** Every article, newest first. */
    static final List<JsonObject> ALL = new ArrayList<>();

    private Articles() {
    }

    static void register(StubServer server) {
        ALL.clear();
        for (JsonElement article : server.data("articles.json").getAsJsonArray()) {
            ALL.add(article.getAsJsonObject());
        }
        ALL.sort(Comparator.comparing((JsonObject a) -> a.get("releasedate").getAsString()).reversed());

        server.on(HOST, "/api/apps/fj_articles.php", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject article : ALL) {
                if (request.param("tag").isEmpty() ? inChannel(article, request.param("id"), request.param("level"))
                        : hasTag(article, request.param("tag"))) {
                    found.add(article);
                }
            }
            request.json(reply(page(found, number(request.param("rowsfrom"), 0), number(request.param("rowsto"), 20))));
        });
        server.on(HOST, "/api/articles/getarticle.php", request -> {
            JsonObject article = byId(request.param("articleid"));
            // an id it no longer has: an empty articles list
            request.json(reply(article == null ? List.of() : List.of(article)));
        });
    }

    /** The article with this productid, or null. */
    static JsonObject byId(String productId) {
        for (JsonObject article : ALL) {
            if (article.get("productid").getAsString().equals(productId)) {
                return article;
            }
        }
        return null;
    }

    /** Level 1 is the article's top channel (TLID), level 2 its sub-channel (TLID2). */
    static boolean inChannel(JsonObject article, String id, String level) {
        String channel = "1".equals(level) ? "TLID" : "2".equals(level) ? "TLID2" : null;
        return channel != null && article.get(channel).getAsString().equals(id);
    }

    /** Tags match whatever their case (tag links arrive in lower case). */
    static boolean hasTag(JsonObject article, String tag) {
        for (JsonElement each : article.getAsJsonArray("tags")) {
            if (each.getAsString().equalsIgnoreCase(tag.trim())) {
                return true;
            }
        }
        return false;
    }

    /** count articles from offset from on. */
    static List<JsonObject> page(List<JsonObject> articles, int from, int count) {
        return articles.subList(Math.min(from, articles.size()), Math.min(from + count, articles.size()));
    }

    /** {"fjapp":[{"articles":[...]}]}, the shape both the list and the single article come in. */
    static JsonObject reply(List<JsonObject> articles) {
        JsonArray list = new JsonArray();
        articles.forEach(list::add);
        JsonObject app = new JsonObject();
        app.add("articles", list);
        JsonArray fjapp = new JsonArray();
        fjapp.add(app);
        JsonObject reply = new JsonObject();
        reply.add("fjapp", fjapp);
        return reply;
    }

    static int number(String value, int otherwise) {
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
