/* Stand-in for the server internals (Mojang's authlib, not served here): only the members the plug-ins call. */
package com.mojang.authlib.properties;

/**
 * A named, signed value of a profile (for "textures", the skin).
 */
public class Property {

    private final String name;
    private final String value;
    private final String signature;

    public Property(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Property{name=" + name + ", value=" + value + ", signature=" + signature + "}";
    }
}
