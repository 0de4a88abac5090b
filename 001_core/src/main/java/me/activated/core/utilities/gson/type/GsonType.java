package me.activated.core.utilities.gson.type;

import java.lang.reflect.Type;

import me.activated.core.data.other.systems.MessageSystem;
import me.activated.core.shade.gson.reflect.TypeToken;

/**
 * The types Gson reads and writes the packets' JSON as.
 */
public class GsonType {

    public static final Type MESSAGE_SYSTEM = new TypeToken<MessageSystem>() {}.getType();
}
