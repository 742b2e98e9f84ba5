package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * www.agri-press.example's saved collections, from stubs/data/collections.json: each reader's
 * (keyed by the cid the app sends, its token) named collections of story ids, which My Journal
 * lists, shows, renames and deletes, and removes stories from.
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
        server.on(Articles.HOST, "/api/collections/showcollections.php", request -> {
            List<JsonElement> results = new ArrayList<>();
            synchronized (Collections.class) {
                for (Collection collection : BY_CID.getOrDefault(request.param("cid"), List.of())) {
                    JsonObject row = new JsonObject();
                    row.addProperty("cID", collection.cID);
                    row.addProperty("name", collection.name);
                    results.add(row);
                }
            }
            request.json(rows(results, Articles.number(request.param("limit"), 100)));
        });
        server.on(Articles.HOST, "/api/collections/showcollectionitems.php", request -> {
            List<String> storyIds = new ArrayList<>();
            synchronized (Collections.class) {
                Collection collection = byId(request);
                if (collection != null) {
                    storyIds.addAll(collection.storyIds);
                }
            }
            List<JsonElement> results = new ArrayList<>();
            for (String storyId : storyIds) {
                JsonObject article = Articles.byId(storyId);
                JsonObject row = new JsonObject();
                row.addProperty("storyid", storyId);
                for (String key : new String[] {"ctitle", "cstandfirst", "releasedate", "TLThumb"}) {
                    row.add(key, article.get(key));
                }
                results.add(row);
            }
            request.json(rows(results, Articles.number(request.param("limit"), 100)));
        });
        server.on(Articles.HOST, "/api/collections/deletecollectionitem.php", request -> change(request, collection ->
                collection.storyIds.remove(request.param("storyid"))));
        server.on(Articles.HOST, "/api/collections/deletewholecollection.php", request -> change(request, collection ->
                BY_CID.get(request.param("cid")).remove(collection)));
        server.on(Articles.HOST, "/api/collections/renamecollection.php", request -> change(request, collection -> {
            String name = request.param("newcollectionname").trim();
            Collection other = named(request.param("cid"), name);
            if (name.isEmpty() || (other != null && other != collection)) {
                return false;
            }
            collection.name = name;
            return true;
        }));
    }

    /** One change to the cid's collection of the given collectionid, answered done when it was made. */
    private interface Change {
        boolean make(Collection collection);
    }

    private static void change(StubServer.Request request, Change change) throws IOException {
        boolean done;
        synchronized (Collections.class) {
            Collection collection = byId(request);
            done = collection != null && change.make(collection);
        }
        request.json(response(done ? "done" : "failed"));
    }

    /** The request's cid's collection of its collectionid, or null. */
    private static synchronized Collection byId(StubServer.Request request) {
        for (Collection collection : BY_CID.getOrDefault(request.param("cid"), List.of())) {
            if (collection.cID.equals(request.param("collectionid"))) {
                return collection;
            }
        }
        return null;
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

    /** {"fjapp":[{"api":[{"numrows":"N","results":[...]}]}]} with the first limit results, the shape of My Journal's lists. */
    static String rows(List<? extends JsonElement> results, int limit) {
        JsonArray list = new JsonArray();
        results.subList(0, Math.min(limit, results.size())).forEach(list::add);
        JsonObject fields = new JsonObject();
        fields.addProperty("numrows", String.valueOf(list.size()));
        fields.add("results", list);
        return Accounts.api(fields);
    }

    /** {"fjapp":[{"api":[{"response":...}]}]}. */
    static String response(String response) {
        return "{\"fjapp\":[{\"api\":[{\"response\":\"" + response + "\"}]}]}";
    }
}
