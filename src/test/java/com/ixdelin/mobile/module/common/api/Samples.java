/*
 * Reads stubs/backend/data.json directly and replaces each ${server} marker with the running
 * server's url. It then turns entries of one collection, picked by id, into the app's models with
 * Gson, so tests can compare a screen with the data being served.
 */
package com.ixdelin.mobile.module.common.api;

import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import backend.BackendServer;

/** The stand-in's sample data read into the app's models. */
public class Samples {

    /** The items of a collection of stubs/backend/data.json with these ids, in this order, read as {@code type}. */
    public static <T> ArrayList<T> list(BackendServer server, String collection, Class<T> type, String... ids)
            throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text.replace("${server}", server.url())).getAsJsonObject();
        ArrayList<T> items = new ArrayList<>();
        // Items come out in the order the ids are given, and a repeated id adds the same entry
        // twice.
        for (String id : ids) {
            JsonElement found = null;
            for (JsonElement element : data.getAsJsonArray(collection)) {
                JsonObject object = element.getAsJsonObject();
                // An entry is matched on its id, or on its objectId when it has no id.
                JsonElement key = object.has("id") ? object.get("id") : object.get("objectId");
                if (key.getAsString().equals(id)) {
                    // The inner loop has no break, so when several entries share an id the last
                    // one wins.
                    found = element;
                }
            }
            if (found == null) {
                // fail throws, so a missing id never reaches Gson.
                fail("no " + collection + " " + id + " in the sample data");
            }
            items.add(new Gson().fromJson(found, type));
        }
        return items;
    }
}
