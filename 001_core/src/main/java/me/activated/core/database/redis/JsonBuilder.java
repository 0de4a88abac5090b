/*
 * Wraps one Gson JsonObject in a fluent builder. Each add or addProperty call writes one member
 * into it and returns the same builder, so packet classes can chain calls and finish with get().
 * get returns the live object itself, so any builder call made afterwards still changes what was
 * returned.
 */
package me.activated.core.database.redis;

import me.activated.core.shade.gson.JsonElement;
import me.activated.core.shade.gson.JsonObject;

public class JsonBuilder {

    private JsonObject json;

    public JsonBuilder() {
        this.json = new JsonObject();
    }

    public JsonBuilder addProperty(String element, String propertyValue) {
        this.json.addProperty(element, propertyValue);
        return this;
    }

    public JsonBuilder add(String element, JsonElement jsonElement) {
        this.json.add(element, jsonElement);
        return this;
    }

    public JsonBuilder addProperty(String element, Number propertyValue) {
        this.json.addProperty(element, propertyValue);
        return this;
    }

    public JsonBuilder addProperty(String element, Boolean propertyValue) {
        this.json.addProperty(element, propertyValue);
        return this;
    }

    public JsonBuilder addProperty(String element, Character propertyValue) {
        this.json.addProperty(element, propertyValue);
        return this;
    }

    /**
     * Unlike the other addProperty overloads, this one stores the value through add, so it is
     * written as a nested JSON object rather than a primitive.
     */
    public JsonBuilder addProperty(String element, JsonObject propertyValues) {
        this.json.add(element, propertyValues);
        return this;
    }

    public JsonObject get() {
        return this.json;
    }

}
