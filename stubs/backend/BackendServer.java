// Stand-in for the app's backend (the REST server behind ApiConfig.apiUrl / apiUrlV2, which cannot be had): a small
// HTTP server on 127.0.0.1 that answers exactly the paths the app's API classes call (common.api.ApiClient and
// ApiManager, cms.api.ApiManager, business.api.BusinessApi, account.api.AccountApi, feed.api.FeedApi,
// reverse.api.ReserveApi) from a JSON data file, and applies each write to its in-memory copy of that data.
// Unknown paths and missing ids answer 404 with {"errorCode", "errorMessage"}. "${server}" in the data file
// stands for this server's own address (for files it serves under files/<name>, stored base64 in "files").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackendServer {

    // "METHOD path", * standing for one id segment
    private static final List<String> ROUTES = Arrays.asList(
            "GET adv", "GET share/domain", "GET gifts", "GET home/vouchers", "GET files/*",
            "GET users/*/sign", "POST users/*/sign",
            "GET boards/*", "POST boards/*/members",
            "GET posts/*", "POST posts/*/like", "DELETE posts/*/like", "POST posts/*/favor", "DELETE posts/*/favor",
            "POST users/*/follow", "DELETE users/*/follow",
            "POST comments/*/like", "DELETE comments/*/like", "DELETE comments/*",
            "GET cms/*", "POST cms/*/pay", "GET cms/*/replies", "POST replies/*/zan", "DELETE replies/*/zan",
            "DELETE replies/*",
            "GET categories/*", "GET mall/categories/*", "GET shop/categories/*", "GET mallshop/categories/*",
            "GET reserve/categories/*",
            "POST vouchers/*/receive", "POST reserve/vouchers/*/receive",
            "GET products", "GET products/*", "GET products/*/promotions",
            "GET mall/actives", "GET mall/freights/*", "GET freights/*",
            "POST users/*/order-fee", "PUT users/*/orders/*/status");

    private final String dataText;
    private JsonObject data;
    private HttpServer server;
    private int port;

    public BackendServer(File dataFile) throws IOException {
        dataText = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
    }

    /** Starts on 127.0.0.1 on a free port and returns that port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        port = server.getAddress().getPort();
        data = JsonParser.parseString(dataText.replace("${server}", url())).getAsJsonObject();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    /** The root URL to give ApiConfig.apiUrl and ApiConfig.apiUrlV2. */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String query = exchange.getRequestURI().getQuery();
        String[] segments = path.split("/");
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            String route = route(exchange.getRequestMethod(), segments);
            List<String> ids = new ArrayList<>();
            String[] pattern = route.substring(route.indexOf(' ') + 1).split("/");
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].equals("*")) {
                    ids.add(segments[i]);
                }
            }
            if (route.equals("GET files/*")) {
                answer = Base64.getDecoder().decode(find(data.getAsJsonObject("files"), ids.get(0)).getAsString());
                type = "application/octet-stream";
            } else {
                String text = new String(body, StandardCharsets.UTF_8);
                answer = answer(route, ids, params(query), text.isEmpty() ? null : JsonParser.parseString(text))
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound e) {
            status = 404;
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", 404);
            error.addProperty("errorMessage", e.getMessage());
            answer = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static String route(String method, String[] segments) {
        for (String route : ROUTES) {
            String[] parts = route.split(" ");
            String[] pattern = parts[1].split("/");
            if (!parts[0].equals(method) || pattern.length != segments.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                match = pattern[i].equals("*") || pattern[i].equals(segments[i]);
            }
            if (match) {
                return route;
            }
        }
        throw new NotFound("no such path: " + method + " /" + String.join("/", segments));
    }

    private JsonElement answer(String route, List<String> ids, Map<String, String> params, JsonElement body) {
        String id = ids.isEmpty() ? null : ids.get(0);
        switch (route) {
            case "GET adv":
                return data.get("adv");
            case "GET share/domain":
                return data.get("shareDomain");
            case "GET gifts":
                return results(data.getAsJsonArray("gifts"));
            case "GET home/vouchers": {
                JsonObject home = data.getAsJsonObject("homeVouchers").deepCopy();
                home.add("vouchers", data.get("vouchers"));
                return home;
            }
            case "GET users/*/sign":
                return item("signs", id);
            case "POST users/*/sign": {
                JsonObject sign = item("signs", id);
                // result: whether the user had already signed before this call
                JsonObject result = new JsonObject();
                result.addProperty("result", flag(sign, "isSign"));
                if (!flag(sign, "isSign")) {
                    sign.addProperty("isSign", true);
                    sign.addProperty("currentNum", sign.get("currentNum").getAsInt() + 1);
                }
                return result;
            }
            case "GET boards/*":
                return item("boards", id);
            case "POST boards/*/members":
                return set(item("boards", id), "isAttentionBoard", true);
            case "GET posts/*":
                return item("posts", id);
            case "POST posts/*/like":
            case "DELETE posts/*/like":
                return toggle(item("posts", id), "like", "likeCount", route.startsWith("POST"));
            case "POST posts/*/favor":
            case "DELETE posts/*/favor":
                return toggle(item("posts", id), "favorite", "favoriteCount", route.startsWith("POST"));
            case "POST users/*/follow":
            case "DELETE users/*/follow": {
                JsonArray posts = new JsonArray();
                for (JsonElement post : data.getAsJsonArray("posts")) {
                    if (id.equals(post.getAsJsonObject().get("authorId").getAsString())) {
                        posts.add(set(post.getAsJsonObject(), "follow", route.startsWith("POST")));
                    }
                }
                if (posts.size() == 0) {
                    throw new NotFound("no such user: " + id);
                }
                return posts;
            }
            case "POST comments/*/like":
            case "DELETE comments/*/like":
                return toggle(comment(id, false), "like", "likeCount", route.startsWith("POST"));
            case "DELETE comments/*":
                return comment(id, true);
            case "GET cms/*":
                return item("cms", id);
            case "POST cms/*/pay":
                return set(item("cms", id), "pay", true);
            case "GET cms/*/replies":
                item("cms", id); // an unknown article answers 404
                return results(select(data.getAsJsonArray("replies"), "cmsId", id));
            case "POST replies/*/zan":
            case "DELETE replies/*/zan":
                return toggle(item("replies", id), "isZan", "zanCount", route.startsWith("POST"));
            case "DELETE replies/*": {
                JsonObject reply = item("replies", id);
                data.getAsJsonArray("replies").remove(reply);
                return reply;
            }
            case "GET categories/*":
                return item("categories", id);
            case "GET mall/categories/*":
                return item("mallCategories", id);
            case "GET shop/categories/*":
                return item("shopCategories", id);
            case "GET mallshop/categories/*":
                return item("mallShopCategories", id);
            case "GET reserve/categories/*":
                return item("reserveCategories", id);
            case "POST vouchers/*/receive":
            case "POST reserve/vouchers/*/receive": {
                JsonObject voucher = set(set(item("vouchers", id), "get", true), "received", true);
                if (voucher.get("voucherEffectiveDateType").getAsInt() == 1) {
                    // valid for its number of days from the moment of receipt
                    JsonObject time = new JsonObject();
                    time.addProperty("begin", System.currentTimeMillis());
                    time.addProperty("end", System.currentTimeMillis() + voucher.get("effectiveDays").getAsLong() * 86400000L);
                    JsonArray times = new JsonArray();
                    times.add(time);
                    voucher.add("effectiveTimes", times);
                }
                return voucher;
            }
            case "GET products":
                return results(select(data.getAsJsonArray("products"), "id", params.get("ids")));
            case "GET products/*":
                return item("products", id);
            case "GET products/*/promotions": {
                JsonElement promotions = item("products", id).get("promotions");
                return promotions == null ? new JsonArray() : promotions;
            }
            case "GET mall/actives":
                return select(data.getAsJsonArray("mallActives"), "mallId", params.get("mallIds"));
            case "GET mall/freights/*":
                return item("mallFreights", id);
            case "GET freights/*":
                return item("freights", id);
            case "POST users/*/order-fee": {
                // one result per posted group, its fees from the stored record; its real price is what the group costs:
                // the posted items less its reductions, plus its delivery and additional fees, never below 0
                JsonObject fee = item("orderFees", id).deepCopy();
                JsonArray stored = fee.getAsJsonArray("itemsResult");
                JsonArray results = new JsonArray();
                for (JsonElement group : body.getAsJsonArray()) {
                    long realPrice = 0;
                    for (JsonElement posted : group.getAsJsonObject().getAsJsonArray("items")) {
                        JsonObject item = posted.getAsJsonObject();
                        realPrice += price(item("products", item.get("productId").getAsString()), item.get("customAttrKey"))
                                * item.get("count").getAsLong();
                    }
                    JsonObject result = stored.get(Math.min(results.size(), stored.size() - 1)).getAsJsonObject().deepCopy();
                    realPrice += result.get("freightFee").getAsLong() + result.get("additionalFee").getAsLong()
                            - result.get("specialOfferFee").getAsLong() - result.get("levelDiscountFee").getAsLong()
                            - result.get("maxVoucherFee").getAsLong() - result.get("giftCardPrice").getAsLong();
                    result.addProperty("realPrice", Math.max(0, realPrice));
                    results.add(result);
                }
                fee.add("itemsResult", results);
                return fee;
            }
            case "PUT users/*/orders/*/status": {
                JsonObject order = item("orders", ids.get(1));
                order.add("orderStatus", body.getAsJsonObject().get("orderStatus"));
                return order;
            }
            default:
                throw new NotFound(route);
        }
    }

    /** The object of collection {@code name} whose "id" or "objectId" is {@code id}. */
    private JsonObject item(String name, String id) {
        for (JsonElement element : data.getAsJsonArray(name)) {
            if (hasId(element.getAsJsonObject(), id)) {
                return element.getAsJsonObject();
            }
        }
        throw new NotFound("no such " + name + ": " + id);
    }

    /** The product's price, or its spec's where {@code attrKey} (the spec's ids joined by ".") names one. */
    private static long price(JsonObject product, JsonElement attrKey) {
        if (attrKey != null && !attrKey.isJsonNull() && product.has("customAttrs")) {
            for (JsonElement spec : product.getAsJsonArray("customAttrs")) {
                List<String> ids = new ArrayList<>();
                for (JsonElement specId : spec.getAsJsonObject().getAsJsonArray("ids")) {
                    ids.add(specId.getAsString());
                }
                if (String.join(".", ids).equals(attrKey.getAsString())) {
                    return spec.getAsJsonObject().get("price").getAsLong();
                }
            }
        }
        return product.get("price").getAsLong();
    }

    /** A comment of any post (they live in each post's "comments"), removed from it if {@code remove}. */
    private JsonObject comment(String id, boolean remove) {
        for (JsonElement post : data.getAsJsonArray("posts")) {
            JsonArray comments = post.getAsJsonObject().getAsJsonArray("comments");
            if (comments == null) {
                continue;
            }
            for (Iterator<JsonElement> it = comments.iterator(); it.hasNext(); ) {
                JsonObject comment = it.next().getAsJsonObject();
                if (hasId(comment, id)) {
                    if (remove) {
                        it.remove();
                    }
                    return comment;
                }
            }
        }
        throw new NotFound("no such comment: " + id);
    }

    private static boolean hasId(JsonObject object, String id) {
        JsonElement value = object.has("id") ? object.get("id") : object.get("objectId");
        return value != null && value.getAsString().equals(id);
    }

    private static JsonElement find(JsonObject map, String key) {
        if (!map.has(key)) {
            throw new NotFound("no such file: " + key);
        }
        return map.get(key);
    }

    private static JsonArray select(JsonArray all, String key, String values) {
        List<String> wanted = Arrays.asList(values == null ? new String[0] : values.split(","));
        JsonArray selected = new JsonArray();
        for (JsonElement element : all) {
            if (wanted.contains(element.getAsJsonObject().get(key).getAsString())) {
                selected.add(element);
            }
        }
        return selected;
    }

    private static JsonObject results(JsonArray list) {
        JsonObject response = new JsonObject();
        response.add("results", list);
        return response;
    }

    private static boolean flag(JsonObject object, String name) {
        return object.has(name) && object.get(name).getAsBoolean();
    }

    private static JsonObject set(JsonObject object, String name, boolean value) {
        object.addProperty(name, value);
        return object;
    }

    /** Sets the flag and moves its count by one when the flag changes. */
    private static JsonObject toggle(JsonObject object, String flag, String count, boolean on) {
        if (flag(object, flag) != on) {
            object.addProperty(flag, on);
            if (object.has(count)) {
                object.addProperty(count, object.get(count).getAsInt() + (on ? 1 : -1));
            }
        }
        return object;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    /** Runs the server until killed: java backend.BackendServer stubs/backend/data.json */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(new File(args.length > 0 ? args[0] : "stubs/backend/data.json"));
        backend.start();
        System.out.println(backend.url());
    }
}
