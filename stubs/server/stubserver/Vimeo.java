/*
 * Answers Vimeo-style API requests from the albums and videos that register loads out of
 * vimeo.json; register must run before any request, since every handler reads the static maps it
 * refills.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for api.vimeo.com, on the albums and videos of stubs/data/vimeo.json: the account's
 * albums (/me/albums), an album's videos (/me/albums/{id}/videos) with their thumbnail sizes and
 * their files, a file link (/external/{video}.{quality}.mp4) that redirects to the file itself
 * (/progressive/{video}/{quality}.mp4, a few bytes of video/mp4) and placeholder thumbnails.
 */
final class Vimeo {

    private static final String HOST = "api.vimeo.com";
    private static final String BASE = "https://" + HOST;
    /** The thumbnail sizes Vimeo lists for a video, smallest first: the first "sizes" of them where vimeo.json gives that. */
    private static final int[][] SIZES = {{100, 75}, {200, 150}, {295, 166}, {640, 360}};
    private static final Pattern ALBUM_VIDEOS = Pattern.compile("/me/albums/([^/]+)/videos");
    private static final Pattern LINK = Pattern.compile("/external/([^/.]+)\\.([a-z]+)\\.mp4");
    private static final Pattern FILE = Pattern.compile("/progressive/([^/]+)/([a-z]+)\\.mp4");
    private static final Pattern THUMBNAIL = Pattern.compile("/thumbnails/([^/_]+)_(\\d+)x(\\d+)\\.png");

    private static String user;
    private static final Map<String, JsonObject> albums = new LinkedHashMap<>();
    private static final Map<String, JsonObject> videos = new LinkedHashMap<>();

    private Vimeo() {
    }

    static void register(StubServer server) {
        JsonObject data = server.data("vimeo.json").getAsJsonObject();
        user = data.get("user").getAsString();
        albums.clear();
        videos.clear();
        for (JsonElement album : data.getAsJsonArray("albums")) {
            albums.put(album.getAsJsonObject().get("id").getAsString(), album.getAsJsonObject());
        }
        for (JsonElement video : data.getAsJsonArray("videos")) {
            videos.put(video.getAsJsonObject().get("id").getAsString(), video.getAsJsonObject());
        }
        server.on(HOST, "/me/albums", Vimeo::albumList);
        server.onPrefix(HOST, "/me/albums/", Vimeo::albumVideos);
        server.onPrefix(HOST, "/external/", Vimeo::fileLink);
        server.onPrefix(HOST, "/progressive/", Vimeo::file);
        server.onPrefix(HOST, "/thumbnails/", Vimeo::thumbnail);
    }

    private static void albumList(StubServer.Request request) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject album : albums.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("uri", user + "/albums/" + album.get("id").getAsString());
            item.addProperty("name", album.get("name").getAsString());
            list.add(item);
        }
        request.json(page(list));
    }

    private static void albumVideos(StubServer.Request request) throws IOException {
        Matcher m = ALBUM_VIDEOS.matcher(request.path);
        JsonObject album = m.matches() ? albums.get(m.group(1)) : null;
        if (album == null) {
            notFound(request);
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : album.getAsJsonArray("videos")) {
            list.add(video(videos.get(id.getAsString())));
        }
        request.json(page(list));
    }

    /** A video as Vimeo lists it: its name, its thumbnail sizes and a link for each file. */
    private static JsonObject video(JsonObject stored) {
        String id = stored.get("id").getAsString();
        JsonObject video = new JsonObject();
        video.addProperty("uri", "/videos/" + id);
        video.addProperty("name", stored.get("name").getAsString());
        JsonArray sizes = new JsonArray();
        for (int[] size : Arrays.copyOf(SIZES, stored.has("sizes") ? stored.get("sizes").getAsInt() : SIZES.length)) {
            JsonObject item = new JsonObject();
            item.addProperty("width", size[0]);
            item.addProperty("height", size[1]);
            item.addProperty("link", BASE + "/thumbnails/" + id + "_" + size[0] + "x" + size[1] + ".png");
            sizes.add(item);
        }
        JsonObject pictures = new JsonObject();
        pictures.add("sizes", sizes);
        video.add("pictures", pictures);
        JsonArray files = new JsonArray();
        for (JsonElement quality : stored.getAsJsonArray("files")) {
            JsonObject file = new JsonObject();
            file.addProperty("quality", quality.getAsString());
            file.addProperty("type", "video/mp4");
            file.addProperty("link", BASE + "/external/" + id + "." + quality.getAsString() + ".mp4");
            files.add(file);
        }
        video.add("files", files);
        return video;
    }

    /**
     * The whole list is sent as one page with only "total" and "data", unlike Vimeo, which splits
     * long lists into pages and adds "page", "per_page" and "paging".
     */
    private static JsonObject page(JsonArray list) {
        JsonObject page = new JsonObject();
        page.addProperty("total", list.size());
        page.add("data", list);
        return page;
    }

    /** A file link answers with a redirect to the file, as Vimeo's links do. */
    private static void fileLink(StubServer.Request request) throws IOException {
        Matcher m = LINK.matcher(request.path);
        if (!m.matches() || !hasFile(m.group(1), m.group(2))) {
            notFound(request);
            return;
        }
        request.redirect(BASE + "/progressive/" + m.group(1) + "/" + m.group(2) + ".mp4");
    }

    private static void file(StubServer.Request request) throws IOException {
        Matcher m = FILE.matcher(request.path);
        if (!m.matches() || !hasFile(m.group(1), m.group(2))) {
            notFound(request);
            return;
        }
        // the start of an MP4 file: its ftyp box
        byte[] body = "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);
        // Only the file's opening ftyp box is sent, with no media data, so unlike a real Vimeo
        // file this body cannot be played.
        request.send(200, "video/mp4", body);
    }

    private static void thumbnail(StubServer.Request request) throws IOException {
        Matcher m = THUMBNAIL.matcher(request.path);
        if (!m.matches() || !videos.containsKey(m.group(1))) {
            notFound(request);
            return;
        }
        // The width and height in the path must match the pattern but are not passed on, so the
        // image does not depend on the size asked for, unlike Vimeo, whose thumbnails come in each
        // listed size.
        request.send(200, "image/png", StubServer.placeholderPng(new Color(0x54, 0x6E, 0x7A)));
    }

    private static boolean hasFile(String id, String quality) {
        JsonObject video = videos.get(id);
        if (video != null) {
            for (JsonElement q : video.getAsJsonArray("files")) {
                if (q.getAsString().equals(quality)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void notFound(StubServer.Request request) throws IOException {
        request.send(404, "application/json", "{\"error\":\"The requested resource couldn't be found.\"}");
    }
}
