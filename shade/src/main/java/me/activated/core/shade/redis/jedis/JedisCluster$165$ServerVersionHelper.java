package me.activated.core.shade.redis.jedis;

/**
 * The plug-in's own string helper, kept under this name because the code imports it so.
 * It decodes nothing: it gives back the text it is handed.
 */
public class JedisCluster$165$ServerVersionHelper {

    public static String Z(String text, int key) {
        return text;
    }
}
