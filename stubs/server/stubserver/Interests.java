package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * www.agri-press.example's interests, from stubs/data/interests.json: the writers, the mailing
 * lists, and what each reader (by email; found from the token sign-in issued, which the app sends
 * as cid) follows: topics (the tags of the articles) and writers, and the mailing lists the reader
 * is on. The news feed is the articles of what the reader follows, newest first.
 */
final class Interests {

    /** What one reader follows and the mailing lists the reader is on. */
    private static final class Reader {
        final List<String> topics = new ArrayList<>();
        final List<String> writers = new ArrayList<>();
        final List<String> lists = new ArrayList<>();
    }

    private static JsonArray writers;
    private static JsonArray mailingLists;
    private static final Map<String, Reader> READERS = new HashMap<>();

    private Interests() {
    }

    static synchronized void register(StubServer server) {
        JsonObject data = server.data("interests.json").getAsJsonObject();
        writers = data.getAsJsonArray("writers");
        mailingLists = data.getAsJsonArray("mailinglists");
        READERS.clear();
        for (Map.Entry<String, JsonElement> each : data.getAsJsonObject("readers").entrySet()) {
            JsonObject saved = each.getValue().getAsJsonObject();
            Reader reader = byEmail(each.getKey());
            saved.getAsJsonArray("topics").forEach(topic -> reader.topics.add(topic.getAsString()));
            saved.getAsJsonArray("writers").forEach(writer -> reader.writers.add(writer.getAsString()));
            saved.getAsJsonArray("mailinglists").forEach(list -> reader.lists.add(list.getAsString()));
        }

        String site = Articles.HOST;
        server.on(site, "/api/newsfeed/newsfeedtopics.php", Interests::followed);
        server.on(site, "/api/newsfeed/newsfeedarticles.php", Interests::newsFeed);
        server.on(site, "/api/topics/alltopics.php", request -> request.json(Collections.rows(topics(""), limit(request))));
        server.on(site, "/api/searchtags.php", request -> {
            // a bare array, unlike the other lists
            JsonArray found = new JsonArray();
            Articles.page(topics(request.param("term").trim()), 0, limit(request)).forEach(found::add);
            request.json(found);
        });
        server.on(site, "/api/writers/allwriters.php", request -> request.json(Collections.rows(writers.asList(), limit(request))));
        server.on(site, "/api/topics/addremovefavouritetopic.php", Interests::followTopic);
        server.on(site, "/api/writers/addremovefavouritewriter.php", Interests::followWriter);
        server.on(site, "/api/mailchimp/check_mailchimp_list.php", Interests::mailingLists);
        server.on(site, "/api/mailchimp/update_mailchimp_list.php", Interests::updateMailingList);
    }

    private static Reader byEmail(String email) {
        return READERS.computeIfAbsent(email.trim().toLowerCase(Locale.ROOT), key -> new Reader());
    }

    /** The reader the token was issued to, or null. */
    private static Reader byToken(String token) {
        JsonObject user = Accounts.userByToken(token);
        return user == null ? null : byEmail(user.get("email").getAsString());
    }

    private static int limit(StubServer.Request request) {
        return Articles.number(request.param("limit"), 50);
    }

    /** Every tag of the articles containing term (any case), in alphabetical order, as topics. */
    private static List<JsonObject> topics(String term) {
        TreeSet<String> tags = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject article : Articles.ALL) {
            article.getAsJsonArray("tags").forEach(tag -> tags.add(tag.getAsString()));
        }
        List<JsonObject> found = new ArrayList<>();
        for (String tag : tags) {
            if (tag.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT))) {
                found.add(item("1", tag));
            }
        }
        return found;
    }

    private static JsonObject item(String type, String tag) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("tag", tag);
        return item;
    }

    /** The reader's topics (type 1) and writers (type 2, tagged by sysuser). */
    private static synchronized void followed(StubServer.Request request) throws IOException {
        Reader reader = byToken(request.param("cid"));
        List<JsonElement> results = new ArrayList<>();
        if (reader != null) {
            reader.topics.forEach(topic -> results.add(item("1", topic)));
            reader.writers.forEach(writer -> results.add(item("2", writer)));
        }
        request.json(Collections.rows(results, Articles.number(request.param("limit"), 100)));
    }

    private static synchronized void newsFeed(StubServer.Request request) throws IOException {
        Reader reader = byToken(request.param("cid"));
        List<JsonObject> feed = new ArrayList<>();
        for (JsonObject article : Articles.ALL) {
            boolean followed = reader != null && reader.writers.contains(article.get("author").getAsString());
            for (int i = 0; reader != null && i < reader.topics.size(); i++) {
                followed |= Articles.hasTag(article, reader.topics.get(i));
            }
            if (followed) {
                feed.add(article);
            }
        }
        request.json(Articles.reply(Articles.page(feed, 0, Articles.number(request.param("limit"), 20))));
    }

    private static synchronized void followTopic(StubServer.Request request) throws IOException {
        Reader reader = byToken(request.param("cid"));
        String tag = null;
        for (JsonObject topic : topics("")) {
            if (topic.get("tag").getAsString().equalsIgnoreCase(request.param("tagname").trim())) {
                tag = topic.get("tag").getAsString();
            }
        }
        request.json(Collections.response(reader != null && tag != null
                && follow(reader.topics, tag, request.param("action")) ? "done" : "failed"));
    }

    private static synchronized void followWriter(StubServer.Request request) throws IOException {
        Reader reader = byToken(request.param("cid"));
        String sysuser = null;
        for (JsonElement writer : writers) {
            if (writer.getAsJsonObject().get("sysuser").getAsString().equalsIgnoreCase(request.param("sysuser").trim())) {
                sysuser = writer.getAsJsonObject().get("sysuser").getAsString();
            }
        }
        request.json(Collections.response(reader != null && sysuser != null
                && follow(reader.writers, sysuser, request.param("action")) ? "done" : "failed"));
    }

    /** Adds or removes the name as action says; false for any other action. */
    private static boolean follow(List<String> followed, String name, String action) {
        if ("add".equals(action)) {
            if (!followed.contains(name)) {
                followed.add(name);
            }
            return true;
        }
        if ("remove".equals(action)) {
            followed.remove(name);
            return true;
        }
        return false;
    }

    /** Every mailing list, each with whether the email is on it ("subscribber" 1 or 0). */
    private static synchronized void mailingLists(StubServer.Request request) throws IOException {
        Reader reader = byEmail(request.param("email"));
        JsonArray results = new JsonArray();
        for (JsonElement each : mailingLists) {
            JsonObject list = each.getAsJsonObject().deepCopy();
            list.addProperty("subscribber", reader.lists.contains(list.get("listid").getAsString()) ? "1" : "0");
            results.add(list);
        }
        JsonObject fields = new JsonObject();
        fields.add("results", results);
        request.json(Accounts.api(fields));
    }

    /** Puts the email on the list (status 1) or takes it off (status 0). */
    private static synchronized void updateMailingList(StubServer.Request request) throws IOException {
        String listId = request.param("group_id");
        String status = request.param("status");
        boolean known = false;
        for (JsonElement list : mailingLists) {
            known |= list.getAsJsonObject().get("listid").getAsString().equals(listId);
        }
        boolean done = known && !request.param("email").trim().isEmpty() && (status.equals("1") || status.equals("0"));
        if (done) {
            Reader reader = byEmail(request.param("email"));
            reader.lists.remove(listId);
            if (status.equals("1")) {
                reader.lists.add(listId);
            }
        }
        request.json(Collections.response(done ? "done" : "failed"));
    }
}
