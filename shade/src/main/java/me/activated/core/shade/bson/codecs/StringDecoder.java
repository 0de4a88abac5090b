package me.activated.core.shade.bson.codecs;

/**
 * The plug-in's own string helper, kept under this name because the code imports it so.
 * It decodes nothing: it gives back the text it is handed.
 */
public class StringDecoder {

    public static String decode(String text, int key) {
        return text;
    }
}
