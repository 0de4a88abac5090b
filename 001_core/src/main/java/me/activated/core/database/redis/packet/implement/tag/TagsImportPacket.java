/*
 * Defines a Redis packet that carries no data; when it arrives, the receiving server reloads all
 * tags through the tag management's loadTags. Only its identifier comes from the static table,
 * which holds a single string and is built at class load.
 */
package me.activated.core.database.redis.packet.implement.tag;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;

public class TagsImportPacket extends RedisPacket {

    @Override
    public void onReceive(JsonObject data) {
        // The payload is ignored, so any JSON body, empty or not, triggers the same full reload.
        plugin.getTagManagement().loadTags();
    }

    @Override
    public JsonBuilder getData() {
        // Returns an empty builder, since the receiver needs nothing but the identifier.
        return new JsonBuilder();
    }

    @Override
    public String getIdentifier() {
        return stringTable[0];
    }
    
    
    private static String[] stringTable;
    
    private static int[] intTable;
    
    static {
        // The int table has to exist first, because the string table takes its length from entry 1
        // and its index from entry 0.
        TagsImportPacket.initIntTable();
        TagsImportPacket.initStringTable();
    }
    
    private static void initStringTable() {
        TagsImportPacket.stringTable = new String[TagsImportPacket.intTable[1]];
        
        TagsImportPacket.stringTable[TagsImportPacket.intTable[0]] = decryptDes("", "");

    }
    
    private static String decryptDes(String encryptedString, final String key) {
    	try {
		// The digest is trimmed to entry 2 bytes for the DES key, and entry 3 (2, DECRYPT_MODE)
		// sets the cipher to decrypt; on any exception the trace is printed and null is returned,
		// so getIdentifier would then return null.
		final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(
				MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), TagsImportPacket.intTable[2]), "DES");
		final Cipher cipher = Cipher.getInstance("DES");
		cipher.init(TagsImportPacket.intTable[3], secretKey);
		return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))),
				StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    private static void initIntTable() {
        // Four slots; entries 1 and 3 are the lengths of one and two spaces, giving 1 and 2.
        TagsImportPacket.intTable = new int[4];
        
        TagsImportPacket.intTable[0] = (0x17 ^ 0xf) & ~(0x58 ^ 0x40);

        TagsImportPacket.intTable[1] = " ".length();

        TagsImportPacket.intTable[2] = 0x91 ^ 0xa2 ^ (0x24 ^ 0x1f);

        TagsImportPacket.intTable[3] = "  ".length();

    }
}
