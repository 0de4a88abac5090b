/*
 * Checks that JsonBuilder chains properties of several kinds into a JsonObject whose text keeps
 * the order they were added in and parses back to an equal object.
 */
package me.activated.core.database.redis;

import static org.junit.jupiter.api.Assertions.*;

import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.gson.JsonParser;

import org.junit.jupiter.api.Test;

/**
 * A packet's data, built with JsonBuilder, survives its JSON text (the form sent over Redis).
 */
class JsonBuilderTest {

    @Test
    void aBuiltObjectSurvivesItsJsonText() {
        JsonArray list = new JsonArray();
        list.add("a");
        // Each call returns the builder, and get() gives the object; a char becomes a one-letter
        // string, and a nested builder's object is kept as an object.
        JsonObject built = new JsonBuilder().addProperty("name", "Alice").addProperty("coins", 5)
                .addProperty("online", true).addProperty("colour", 'c').add("list", list)
                .addProperty("inner", new JsonBuilder().addProperty("k", "v").get()).get();
        assertEquals("{\"name\":\"Alice\",\"coins\":5,\"online\":true,\"colour\":\"c\",\"list\":[\"a\"],\"inner\":{\"k\":\"v\"}}",
                built.toString());
        // JsonObject equality compares members, so the parsed text must match in every value.
        assertEquals(built, new JsonParser().parse(built.toString()));
    }
}
