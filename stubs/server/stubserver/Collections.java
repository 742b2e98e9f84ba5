package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * www.agri-press.example's saved collections, from stubs/data/collections.json: each reader's
 * (keyed by the cid the app sends, its token) named collections of story ids.
 */
public final class Collections {

    /** One collection: its id, its name and the stories saved to it, in the order saved. */
    static final class Collection {
        final String cID;
        String name;
        final List<String> storyIds = new ArrayList<>();

        Collection(String cID, String name) {
            this.cID = cID;
            this.name = name;
        }
    }

    /** Each cid's collections, in the order they were started. */
    static final Map<String, List<Collection>> BY_CID = new LinkedHashMap<>();
    private static int lastId;

    private Collections() {
    }

    static synchronized void register(StubServer server) {
        BY_CID.clear();
        lastId = 0;
        for (Map.Entry<String, JsonElement> reader : server.data("collections.json").getAsJsonObject().entrySet()) {
            List<Collection> collections = new ArrayList<>();
            for (JsonElement each : reader.getValue().getAsJsonArray()) {
                JsonObject saved = each.getAsJsonObject();
                Collection collection = new Collection(saved.get("cID").getAsString(), saved.get("name").getAsString());
                saved.getAsJsonArray("storyids").forEach(id -> collection.storyIds.add(id.getAsString()));
                lastId = Math.max(lastId, Integer.parseInt(collection.cID));
                collections.add(collection);
            }
            BY_CID.put(reader.getKey(), collections);
        }

        server.on(Articles.HOST, "/api/collections/addcollectionitem.php", request -> {
            String cid = request.param("cid");
            String storyId = request.param("storyid");
            String name = request.param("collectionname").trim();
            boolean done = !cid.isEmpty() && !name.isEmpty() && Articles.byId(storyId) != null;
            if (done) {
                synchronized (Collections.class) {
                    Collection collection = named(cid, name);
                    if (collection == null) {
                        collection = new Collection(String.valueOf(++lastId), name);
                        BY_CID.computeIfAbsent(cid, key -> new ArrayList<>()).add(collection);
                    }
                    if (!collection.storyIds.contains(storyId)) {
                        collection.storyIds.add(storyId);
                    }
                }
            }
            request.json(response(done ? "done" : "failed"));
        });
    }

    /** cid's collection of this name (whatever its case), or null. */
    static synchronized Collection named(String cid, String name) {
        for (Collection collection : BY_CID.getOrDefault(cid, List.of())) {
            if (collection.name.equalsIgnoreCase(name)) {
                return collection;
            }
        }
        return null;
    }

    /** The story ids in cid's collection of this name (empty when there is none). */
    public static synchronized List<String> storyIds(String cid, String name) {
        Collection collection = named(cid, name);
        return collection == null ? List.of() : new ArrayList<>(collection.storyIds);
    }

    /** {"fjapp":[{"api":[{"response":...}]}]}. */
    static String response(String response) {
        return "{\"fjapp\":[{\"api\":[{\"response\":\"" + response + "\"}]}]}";
    }
}
