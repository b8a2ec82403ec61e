/*
 * Stand-in for the app's PHP backend at http://203.0.113.10/ and for FCM's /fcm/send, which
 * cannot be reached here: a small HTTP server on a loopback port with its state in memory. The
 * app reaches it through the JVM's proxy settings (use()) and the "fcm.url" setting. Every
 * <name>.php answers from the request's query and form values as the app's screens expect;
 * uploaded pictures are kept and served under /files/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    static final String HOST = "http://203.0.113.10/";
    static final String[] U13 = {"uid", "name", "birthdate", "picture", "latitude", "longitude", "description", "gender",
            "last_seen", "allowed", "language", "interested_lang", "join_date"};
    static final String[] RESTRICTIONS = {"blocked_countries", "gender_restr", "continent_restr", "verified", "age_restr", "img2", "img3"};

    final HttpServer server;
    final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    final Map<String, String[]> chats = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> messages = new HashMap<>();
    final Set<String> blocks = new HashSet<>();
    final Map<String, Map<String, String>> groups = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> groupMessages = new HashMap<>();
    final Map<String, Map<String, String>> posts = new LinkedHashMap<>();
    final Map<String, Set<String>> postLikes = new HashMap<>();
    final List<Map<String, String>> comments = new ArrayList<>();
    final Map<String, Boolean> likes = new LinkedHashMap<>();
    final Map<String, Boolean> matches = new LinkedHashMap<>();
    final Set<String> visits = new LinkedHashSet<>();
    final Set<String> featured = new LinkedHashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The bodies posted to /fcm/send, in order. */
    public final List<String> fcmMessages = new CopyOnWriteArrayList<>();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the app's plain-http traffic and its FCM posts at this server. */
    public BackendServer use() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("fcm.url", "http://127.0.0.1:" + port() + "/fcm/send");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        String type = "text/html";
        try (InputStream in = exchange.getRequestBody()) {
            String path = exchange.getRequestURI().getPath();
            byte[] body = in.readAllBytes();
            // Every post is recorded and answered with 200 here, without looking at the
            // Authorization header or checking the body, unlike FCM's /fcm/send, which answers 401
            // to a missing or wrong server key and 400 to a body that is not valid JSON.
            if (path.equals("/fcm/send")) {
                fcmMessages.add(new String(body, StandardCharsets.UTF_8));
                out = ("{\"message_id\":" + fcmMessages.size() + "}").getBytes(StandardCharsets.US_ASCII);
                type = "application/json";
            } else if (path.startsWith("/files/")) {
                synchronized (this) {
                    out = files.get(path.substring("/files/".length()));
                }
                if (out == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                type = "image/jpeg";
            } else {
                Map<String, String> p = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), p);
                parseForm(new String(body, StandardCharsets.UTF_8), p);
                String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
                String reply;
                synchronized (this) {
                    reply = answer(name, p);
                }
                out = reply.getBytes(StandardCharsets.US_ASCII);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = ("error: " + e).getBytes(StandardCharsets.US_ASCII);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty() || form.startsWith("{")) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- JSON out (ASCII only)

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                sb.append(first ? "" : ",");
                first = false;
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<Object>) value) {
                sb.append(first ? "" : ",");
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (value instanceof Number) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char c : String.valueOf(value == null ? "" : value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> pick(Map<String, String> from, String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : keys) {
            map.put(key, from.getOrDefault(key, ""));
        }
        return map;
    }

    Map<String, Object> userJson(String uid) {
        Map<String, String> u = users.getOrDefault(uid, Collections.emptyMap());
        Map<String, Object> map = pick(u, U13);
        map.put("uid", uid);
        map.put("mode", u.getOrDefault("mode", "public"));
        map.put("points", u.getOrDefault("points", "0"));
        return map;
    }

    List<Object> usersJson(Iterable<String> uids) {
        List<Object> list = new ArrayList<>();
        for (String uid : uids) {
            if (users.containsKey(uid)) {
                list.add(userJson(uid));
            }
        }
        return list;
    }

    String store(String base64, String name) {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String file = name == null || name.isEmpty() || name.startsWith("null") ? "img" + files.size() + ".jpg" : name;
        files.put(file, bytes);
        return HOST + "files/" + file;
    }

    static String pair(String a, String b) {
        return a + "|" + b;
    }

    // ---------------------------------------------------------------- endpoints

    String answer(String name, Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        Map<String, String> user = users.get(uid);
        switch (name) {
            // users
            case "insert_data_query": {
                Map<String, String> u = new HashMap<>();
                String[][] keys = {{"name", "name"}, {"dateofbirth", "birthdate"}, {"picture", "picture"},
                        {"description", "description"}, {"gender", "gender"}, {"latitude", "latitude"},
                        {"longitude", "longitude"}, {"lastSeen", "last_seen"}, {"allowed", "allowed"},
                        {"native_language", "language"}, {"interested_language", "interested_lang"}, {"mode", "mode"},
                        {"joinDate", "join_date"}, {"points", "points"}};
                for (String[] key : keys) {
                    u.put(key[1], p.getOrDefault(key[0], ""));
                }
                String[][] defaults = {{"verified", "n"}, {"blocked_countries", ""}, {"gender_restr", "both"},
                        {"continent_restr", "all"}, {"age_restr", "18-79"}, {"img2", ""}, {"img3", ""}, {"continent", ""}, {"country", ""}};
                for (String[] d : defaults) {
                    u.put(d[0], d[1]);
                }
                users.put(uid, u);
                return "Insert Successful";
            }
            case "get_current_user02": {
                if (user == null) {
                    return json(obj("success", 0));
                }
                Map<String, Object> u = userJson(uid);
                u.putAll(pick(user, RESTRICTIONS));
                return json(obj("success", 1, "users", Collections.singletonList(u)));
            }
            case "update_location3":
                if (user != null) {
                    for (String key : new String[]{"latitude", "longitude", "last_seen", "continent", "country", "age_restr",
                            "continent_restr", "gender_restr", "blocked_countries"}) {
                        if (p.containsKey(key)) {
                            user.put(key, p.get(key));
                        }
                    }
                }
                return "updated";
            case "update_mode":
            case "update_interested_language":
            case "update_description": {
                String key = name.equals("update_mode") ? "mode" : name.equals("update_description") ? "description" : "interested_lang";
                if (user != null) {
                    user.put(key, p.getOrDefault(key, ""));
                }
                return name.equals("update_description") ? "Description Updated" : "updated";
            }
            case "increase_point":
                if (user != null) {
                    user.put("points", String.valueOf(Integer.parseInt(user.getOrDefault("points", "0")) + 1));
                }
                return "point_increased";
            case "delete_account":
                users.remove(uid);
                featured.remove(uid);
                return "deleted";
            case "account_total": {
                int total = 0;
                for (Map.Entry<String, String[]> chat : chats.entrySet()) {
                    if (uid.equals(chat.getValue()[0]) || uid.equals(chat.getValue()[1])) {
                        for (Map<String, String> m : messages.getOrDefault(chat.getKey(), Collections.emptyList())) {
                            if (!m.get("uid").equals(uid) && m.get("seen").equals("no")) {
                                total++;
                            }
                        }
                    }
                }
                return json(obj("counter", 1, "activity", Collections.singletonList(obj("total", String.valueOf(total)))));
            }
            case "get_user_restr1":
                return user == null ? json(obj("success", 0))
                        : json(obj("success", 1, "info", Collections.singletonList(pick(user, RESTRICTIONS))));
            // featured
            case "featured_users_query_new":
                return json(obj("success", 1, "users", usersJson(featured)));
            case "feature_profile": {
                if (user == null || featured.contains(uid)) {
                    return "Already featured";
                }
                int points = Integer.parseInt(user.getOrDefault("points", "0"));
                if (points < 12) {
                    return "Not enough points";
                }
                user.put("points", String.valueOf(points - 12));
                featured.add(uid);
                return "Insert Successful";
            }
            case "cancel_feature":
                featured.remove(uid);
                return "cancel_feature";
            // chats
            case "check_create_chat": {
                String me = p.get("my_uid"), other = p.get("other_uid");
                for (Map.Entry<String, String[]> chat : chats.entrySet()) {
                    String[] pair = chat.getValue();
                    if ((pair[0].equals(me) && pair[1].equals(other)) || (pair[0].equals(other) && pair[1].equals(me))) {
                        return json(obj("chat_id", 1, "id", Collections.singletonList(obj("chat_id", chat.getKey()))));
                    }
                }
                chats.put(p.get("chat_id"), new String[]{me, other});
                messages.put(p.get("chat_id"), new ArrayList<>());
                return "created";
            }
            case "send_message": {
                List<Map<String, String>> list = messages.get(p.getOrDefault("chat_id", ""));
                if (list == null || !users.containsKey(uid)) {
                    return "not_sent";
                }
                Map<String, String> m = new HashMap<>();
                m.put("message_id", p.get("msg_id"));
                m.put("uid", uid);
                m.put("message_content", p.getOrDefault("message_content", ""));
                m.put("timestamp", p.getOrDefault("timestamp", now()));
                m.put("seen", "no");
                String attachment = p.getOrDefault("attachment", "");
                m.put("attachment", attachment.isEmpty() ? "" : store(attachment, p.get("msg_id") + ".jpg"));
                list.add(m);
                return attachment.isEmpty() ? "sent" : "attachment_sent";
            }
            case "get_chat2": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> m : messages.getOrDefault(p.getOrDefault("chat_id", ""), Collections.emptyList())) {
                    list.add(pick(m, "uid", "message_content", "message_id", "timestamp", "seen", "attachment"));
                }
                return json(obj("success", 1, "chat", list));
            }
            case "mark_chat_read2":
                for (Map<String, String> m : messages.getOrDefault(p.getOrDefault("chat_id", ""), Collections.emptyList())) {
                    if (m.get("uid").equals(uid)) {
                        m.put("seen", "yes");
                    }
                }
                return "marked_read";
            case "delete_chat1":
                chats.remove(p.getOrDefault("chat_id", ""));
                messages.remove(p.getOrDefault("chat_id", ""));
                return "deleted";
            case "get_user_chats": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String[]> chat : chats.entrySet()) {
                    String[] pair = chat.getValue();
                    String other = pair[0].equals(uid) ? pair[1] : pair[1].equals(uid) ? pair[0] : null;
                    List<Map<String, String>> msgs = messages.get(chat.getKey());
                    if (other == null || msgs.isEmpty() || !users.containsKey(other)) {
                        continue;
                    }
                    Map<String, String> last = msgs.get(msgs.size() - 1);
                    int unread = 0;
                    for (Map<String, String> m : msgs) {
                        unread += !m.get("uid").equals(uid) && m.get("seen").equals("no") ? 1 : 0;
                    }
                    Map<String, Object> row = userJson(other);
                    row.put("uid_sender", last.get("uid"));
                    row.put("seen", last.get("seen"));
                    row.put("message_content", last.get("message_content"));
                    row.put("chat_id", chat.getKey());
                    row.put("timestamp", last.get("timestamp"));
                    row.put("count_unread", String.valueOf(unread));
                    list.add(row);
                }
                return json(obj("success", 1, "users", list));
            }
            // blocks
            case "block_user":
                blocks.add(pair(p.get("sender_uid"), p.get("receiver_uid")));
                return "userHasBeenBlocked";
            case "unblock_user":
                blocks.remove(pair(p.get("sender_uid"), p.get("receiver_uid")));
                return "userUnblocked";
            case "is_user_blocked":
            case "am_i_blocked2":
                return blocks.contains(pair(p.get("sender_uid"), p.get("receiver_uid")))
                        ? (name.equals("is_user_blocked") ? "userIsBlocked" : "amBlocked") : "notBlocked";
            case "am_i_blocked":
                return blocks.contains(pair(p.get("receiver_uid"), p.get("sender_uid"))) ? "amBlocked" : "notBlocked";
            // groups
            case "create_group_chat1": {
                if (user == null) {
                    return "Error";
                }
                for (Map<String, String> g : groups.values()) {
                    if (g.get("uid").equals(uid)) {
                        return "Error:Creation";
                    }
                }
                Map<String, String> g = new HashMap<>();
                for (String key : new String[]{"group_id", "uid", "group_name", "group_description", "age_restr", "gender_restr", "allowed_conts"}) {
                    g.put(key, p.getOrDefault(key, ""));
                }
                g.put("timestamp", p.getOrDefault("timestamp", now()));
                g.put("image", p.getOrDefault("image", "").isEmpty() ? "" : store(p.get("image"), p.get("group_id") + ".jpg"));
                groups.put(g.get("group_id"), g);
                groupMessages.put(g.get("group_id"), new ArrayList<>());
                user.put("points", String.valueOf(Integer.parseInt(user.getOrDefault("points", "0")) - 6));
                return "GroupCreated";
            }
            case "get_group_chats": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> g : groups.values()) {
                    list.add(pick(g, "group_id", "uid", "group_name", "group_description", "image", "timestamp", "age_restr", "gender_restr", "allowed_conts"));
                }
                return json(obj("success", 1, "groups", list));
            }
            case "delete_group":
                groups.remove(p.getOrDefault("group_id", ""));
                groupMessages.remove(p.getOrDefault("group_id", ""));
                return "deleted";
            case "send_group_message": {
                List<Map<String, String>> list = groupMessages.get(p.getOrDefault("group_id", ""));
                if (list == null || !users.containsKey(uid)) {
                    return "error";
                }
                list.add(new HashMap<>(p));
                return "sent";
            }
            case "get_group_chat": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> m : groupMessages.getOrDefault(p.getOrDefault("group_id", ""), Collections.emptyList())) {
                    Map<String, Object> row = userJson(m.get("uid"));
                    row.putAll(pick(m, "message_content", "message_id", "time", "group_id"));
                    list.add(row);
                }
                return json(obj("success", 1, "chat", list));
            }
            // posts
            case "publish_post2": {
                if (user == null) {
                    return "Error";
                }
                String today = now().substring(0, 10);
                for (Map<String, String> post : posts.values()) {
                    if (post.get("uid").equals(uid) && post.get("timestamp").startsWith(today)) {
                        return "Error:PublishPost";
                    }
                }
                Map<String, String> post = new HashMap<>();
                post.put("post_id", p.get("post_id"));
                post.put("uid", uid);
                post.put("post_content", p.getOrDefault("post_content", ""));
                post.put("timestamp", now());
                post.put("confirmed", "n");
                post.put("image", p.getOrDefault("image", "").isEmpty() ? "" : store(p.get("image"), p.get("post_id") + ".jpg"));
                posts.put(p.get("post_id"), post);
                postLikes.put(p.get("post_id"), new LinkedHashSet<>());
                return "Published";
            }
            case "confirm_post": {
                Map<String, String> post = posts.get(p.getOrDefault("post_id", ""));
                if (post == null) {
                    return "Post not found";
                }
                post.put("confirmed", "y");
                return "confirmed";
            }
            case "delete_post2":
            case "delete_post": {
                String postId = p.getOrDefault("post_id", "");
                if (posts.remove(postId) == null) {
                    return "Post not found";
                }
                postLikes.remove(postId);
                comments.removeIf(c -> c.get("post_id").equals(postId));
                return "deleted";
            }
            case "insert_post_like": {
                Set<String> likers = postLikes.get(p.getOrDefault("post_id", ""));
                if (likers == null || !likers.add(uid)) {
                    return "AlreadyLiked";
                }
                return "Liked";
            }
            case "submit_comment": {
                if (!posts.containsKey(p.getOrDefault("post_id", ""))) {
                    return "Post not found";
                }
                Map<String, String> comment = new HashMap<>(p);
                comment.put("timestamp", now());
                comments.add(comment);
                return "Commented";
            }
            case "delete_comment":
                comments.removeIf(c -> c.get("comment_id").equals(p.get("comment_id")));
                return "deleted";
            case "get_posts": {
                List<Object> list = new ArrayList<>();
                List<Map<String, String>> newestFirst = new ArrayList<>(posts.values());
                Collections.reverse(newestFirst);
                for (Map<String, String> post : newestFirst) {
                    Map<String, Object> row = userJson(post.get("uid"));
                    row.put("verified", users.getOrDefault(post.get("uid"), Collections.emptyMap()).getOrDefault("verified", "n"));
                    row.putAll(pick(post, "post_id", "post_content", "image", "timestamp", "confirmed"));
                    row.put("likes", String.valueOf(postLikes.get(post.get("post_id")).size()));
                    row.put("comments", String.valueOf(comments.stream().filter(c -> c.get("post_id").equals(post.get("post_id"))).count()));
                    list.add(row);
                }
                return json(obj("success", 1, "posts", list));
            }
            case "get_post_comments": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> c : comments) {
                    if (c.get("post_id").equals(p.get("post_id"))) {
                        Map<String, Object> row = userJson(c.get("uid"));
                        row.putAll(pick(c, "comment_id", "post_id", "comment_content", "timestamp"));
                        list.add(row);
                    }
                }
                return json(obj("success", 1, "comments", list));
            }
            case "get_post_likes":
                return json(obj("success", 1, "likers", usersJson(postLikes.getOrDefault(p.getOrDefault("post_id", ""), Collections.emptySet()))));
            // likes, matches, visits
            case "set_like_button3": {
                String sender = p.get("sender_uid"), receiver = p.get("receiver_uid");
                if (likes.containsKey(pair(sender, receiver))) {
                    return "liked";
                }
                likes.put(pair(sender, receiver), false);
                if (likes.containsKey(pair(receiver, sender))) {
                    matches.put(pair(sender, receiver), false);
                    matches.put(pair(receiver, sender), false);
                    return "MatchAdded";
                }
                return "likeAdded";
            }
            case "get_profile_likes1":
            case "get_profile_matches3":
            case "get_profile_visits": {
                List<String> others = new ArrayList<>();
                Iterable<String> keys = name.equals("get_profile_likes1") ? likes.keySet()
                        : name.equals("get_profile_matches3") ? matches.keySet() : visits;
                for (String key : keys) {
                    String[] pair = key.split("\\|");
                    String other = name.equals("get_profile_matches3") ? pair[1] : pair[0];
                    String self = name.equals("get_profile_matches3") ? pair[0] : pair[1];
                    if (self.equals(uid)) {
                        others.add(other);
                    }
                }
                return json(obj(name.equals("get_profile_matches3") ? "succeed" : "success", 1, "users", usersJson(others)));
            }
            case "mark_likes_seen":
            case "mark_matches_seen": {
                Map<String, Boolean> seen = name.equals("mark_likes_seen") ? likes : matches;
                for (String key : seen.keySet()) {
                    if (key.split("\\|")[name.equals("mark_likes_seen") ? 1 : 0].equals(uid)) {
                        seen.put(key, true);
                    }
                }
                return "marked";
            }
            case "add_user_visit_new":
                return visits.add(pair(p.get("sender_uid"), p.get("receiver_uid"))) ? "VisitAdded" : "VisitAlreadyExists";
            // verification and moderation
            case "upload_verification_img":
                if (user == null) {
                    return "error";
                }
                user.put("verification_img", store(p.getOrDefault("encoded_string", ""), p.get("image_name")));
                user.put("verified", "p");
                return "success";
            case "get_users_to_verify": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, String>> u : users.entrySet()) {
                    if ("p".equals(u.getValue().get("verified"))) {
                        Map<String, Object> row = pick(u.getValue(), "verification_img", "picture", "name", "gender", "birthdate", "latitude", "longitude");
                        row.put("uid", u.getKey());
                        list.add(row);
                    }
                }
                return json(obj("success", 1, "users", list));
            }
            case "approve_user":
            case "reject_user":
            case "ban_user":
                if (user != null) {
                    if (name.equals("ban_user")) {
                        user.put("allowed", "no");
                    } else {
                        user.put("verified", name.equals("approve_user") ? "y" : "n");
                    }
                }
                return name.equals("ban_user") ? "user_banned" : name.equals("approve_user") ? "approved" : "rejected";
            // pictures
            case "upload_user_image":
            case "upload_user_image2": {
                if (user == null) {
                    return "error";
                }
                String url = store(p.getOrDefault("encoded_string", ""), p.get("image_name"));
                user.put(name.equals("upload_user_image") ? "picture" : p.getOrDefault("img", "img2"), url);
                return "success#" + url;
            }
            case "delete_image":
                if (user != null && (p.getOrDefault("img", "").equals("img2") || p.getOrDefault("img", "").equals("img3"))) {
                    user.put(p.get("img"), "");
                    return "deleted";
                }
                return "error";
            // people near me
            case "get_users_nearby":
                return json(obj("success", 1, "users", usersJson(nearby(uid, p))));
            default:
                return "error: no script " + name;
        }
    }

    List<String> nearby(String uid, Map<String, String> p) {
        List<String> found = new ArrayList<>();
        double lat = Double.parseDouble(p.getOrDefault("latitude", "0"));
        double lon = Double.parseDouble(p.getOrDefault("longitude", "0"));
        int distance = Integer.parseInt(p.getOrDefault("distance", "1000"));
        double unit = "miles".equals(p.get("unit")) ? 1.609344 : 1;
        String[] ages = p.getOrDefault("age_restr", "18-79").split("-");
        String gender = p.getOrDefault("gender_restr", "both");
        String continents = p.getOrDefault("continent_restr", "all");
        for (Map.Entry<String, Map<String, String>> e : users.entrySet()) {
            Map<String, String> u = e.getValue();
            String other = e.getKey();
            if (other.equals(uid) || !"yes".equals(u.get("allowed")) || blocks.contains(pair(uid, other)) || blocks.contains(pair(other, uid))) {
                continue;
            }
            int age = age(u.getOrDefault("birthdate", ""));
            if (age < Integer.parseInt(ages[0].trim()) || age > Integer.parseInt(ages[1].trim())) {
                continue;
            }
            if (!gender.equals("both") && !gender.equals(u.get("gender"))) {
                continue;
            }
            if (!continents.equals("all") && !continents.contains(u.getOrDefault("continent", "?"))) {
                continue;
            }
            double km = haversine(lat, lon, Double.parseDouble(u.getOrDefault("latitude", "0")), Double.parseDouble(u.getOrDefault("longitude", "0")));
            if (distance < 1000 && km / unit > distance) {
                continue;
            }
            found.add(other);
        }
        return found;
    }

    static int age(String birthdate) {
        try {
            String[] parts = birthdate.split("-");
            java.util.Calendar birth = java.util.Calendar.getInstance();
            java.util.Calendar today = java.util.Calendar.getInstance();
            birth.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            int age = today.get(java.util.Calendar.YEAR) - birth.get(java.util.Calendar.YEAR);
            birth.set(java.util.Calendar.YEAR, today.get(java.util.Calendar.YEAR));
            return today.get(java.util.Calendar.DAY_OF_YEAR) < birth.get(java.util.Calendar.DAY_OF_YEAR) ? age - 1 : age;
        } catch (Exception e) {
            return 0;
        }
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
