/*
 * Defines a Redis packet that tells servers to refresh or remove one tag by name. getData sends
 * the name and a delete flag. onReceive reads both back into the fields and looks up the tag. It
 * then deletes the tag, reloads it, or creates, loads and registers a new one. The JSON keys and
 * the identifier come from a static string table, which is built at class load from the int table.
 */
package me.activated.core.database.redis.packet.implement.tag;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.api.tags.Tag;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;

@AllArgsConstructor
@NoArgsConstructor
public class TagUpdatePacket extends RedisPacket {

    /**
     * Unlike the fields of the staff switch packet, these fields are overwritten by each received
     * packet.
     */
    private String name;
    private boolean delete;

    @Override
    public void onReceive(JsonObject data) {
        // The keys at entries 0 and 1 have to match those getData writes at entries 2 and 3; a
        // missing key makes get return null, and the getAs call then throws.
        name = data.get(stringTable[0]).getAsString(); delete = data.get(stringTable[1]).getAsBoolean();

        Tag tag = plugin.getTagManagement().getTag(name);

        if(delete) {
            // Asking to delete a tag this server does not know has no effect.
            if(tag != null) {
                tag.delete();
            }
        } else {
            if(tag != null) {
                tag.load();
            } else {
                // An unknown name makes a new tag, and it is loaded before it is added, so in this
                // path the list never holds an unloaded tag.
                tag = new Tag(plugin, name);
                tag.load();
                plugin.getTagManagement().getTags().add(tag);
            }
        }
    }

    @Override
    public JsonBuilder getData() {
        // The flag goes out as a JSON boolean, which matches getAsBoolean on the receiving side.
        return new JsonBuilder().addProperty(stringTable[2], name).addProperty(stringTable[3], delete);
    }

    @Override
    public String getIdentifier() {
        return stringTable[4];
    }

    
    
    private static String[] stringTable;
    
    private static int[] intTable;
    
    static {
        // The int table comes first, because the string table takes its size and indices from it.
        TagUpdatePacket.initIntTable();
        TagUpdatePacket.initStringTable();
    }
    
    private static void initStringTable() {
        TagUpdatePacket.stringTable = new String[TagUpdatePacket.intTable[5]];
        
        TagUpdatePacket.stringTable[TagUpdatePacket.intTable[0]] = decodeXorString("", "");

        TagUpdatePacket.stringTable[TagUpdatePacket.intTable[1]] = decodeXorString("", "");

        TagUpdatePacket.stringTable[TagUpdatePacket.intTable[2]] = decryptDes("", "");

        TagUpdatePacket.stringTable[TagUpdatePacket.intTable[3]] = decryptDes("", "");

        TagUpdatePacket.stringTable[TagUpdatePacket.intTable[4]] = decodeXorString("", "");

    }
    
    private static String decryptDes(String encryptedString, final String key) {
    	try {
		// The digest is trimmed to entry 6 bytes for the DES key; any failure prints the stack
		// trace and returns null for that slot.
		final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(
				MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), TagUpdatePacket.intTable[6]), "DES");
		final Cipher cipher = Cipher.getInstance("DES");
		cipher.init(TagUpdatePacket.intTable[2], secretKey);
		return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))),
				StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    // Base64-decodes the text and XORs each char with the repeating key
    private static String decodeXorString(String encodedString, final String key) {
    	encodedString = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)),
		StandardCharsets.UTF_8);
		final StringBuilder decodedString = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		// The key index starts at entry 0 and moves up one per char, so the key repeats in a cycle
		// over the text.
		int j = TagUpdatePacket.intTable[0];
		for (final char c : encodedString.toCharArray()) {
		decodedString.append((char) (c ^ keyChars[j % keyChars.length]));
		"".length();
		j++;
		}
		return String.valueOf(decodedString);

    }
    
    private static void initIntTable() {
        // Seven slots; entries 1, 2 and 3 equal 1, 2 and 3, and entry 2 also serves as the cipher
        // mode.
        TagUpdatePacket.intTable = new int[7];
        
        TagUpdatePacket.intTable[0] = (0x5e ^ 0x7b) & ~(0x1b ^ 0x3e);

        TagUpdatePacket.intTable[1] = " ".length();

        TagUpdatePacket.intTable[2] = "  ".length();

        TagUpdatePacket.intTable[3] = "   ".length();

        TagUpdatePacket.intTable[4] = 0x89 ^ 0xb3 ^ (0x82 ^ 0xbc);

        TagUpdatePacket.intTable[5] = 0x65 ^ 0x23 ^ (0x76 ^ 0x35);

        TagUpdatePacket.intTable[6] = 16 + 48 - -42 + 21 ^ (0x4d ^ 0x3a);

    }
}
