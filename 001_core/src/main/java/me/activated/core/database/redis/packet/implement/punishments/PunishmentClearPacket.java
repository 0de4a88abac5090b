/*
 * Removes one punishment from a player's in-memory data when a Redis message names it. onReceive
 * parses two UUIDs into the instance fields. If that player is online here and has loaded
 * PlayerData, it removes every punishment whose id equals the second UUID. getData builds the
 * outgoing JSON from the same two fields, which only the two-argument constructor sets before
 * sending. JSON keys and the identifier come from strArray through numbers, both filled once in
 * the static block.
 */
package me.activated.core.database.redis.packet.implement.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PunishmentClearPacket extends RedisPacket {

	@Override
    public void onReceive(JsonObject object) {
		// UUID.fromString throws on malformed text, which ends handling before any lookup. The
		// fields are overwritten, so a reused instance would send the received values from
		// getData.
		this.uuid = UUID.fromString(object.get(strArray[numbers[0]]).getAsString());
		this.id = UUID.fromString(object.get(strArray[numbers[1]]).getAsString());

		// The online check comes first, so punishments of a player who is not connected here are
		// not touched by this code.
		Player target = Bukkit.getPlayer(this.uuid);
		if (target == null) return;

		PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(this.uuid);
		if (playerData == null) return;

		// removeIf drops every punishment with a matching id, not just the first one found.
		playerData.getPunishments().removeIf(punishment -> punishment.getId().equals(this.id));
    }

	@Override
	public JsonBuilder getData() {
		// If uuid or id is null, for example on an instance built with the no-argument constructor
		// and never received into, toString throws NullPointerException.
		return new JsonBuilder().addProperty(strArray[numbers[2]], this.uuid.toString()).addProperty(strArray[numbers[3]], this.id.toString());
	}

	@Override
	public String getIdentifier() {
		// The identifier comes from its own slot, separate from the four JSON key slots.
		return strArray[numbers[4]];
	}

	public PunishmentClearPacket(UUID uuid, UUID id) {
		this.uuid = uuid;
		this.id = id;
	}

	public PunishmentClearPacket() {}

    private static int[] numbers;
	private static String[] strArray;
	private UUID uuid;
	private UUID id;

	// Index table used to look up the encoded strings
	private static void initNumbers() {
		// Seven entries: numbers[5] sizes strArray and numbers[6] sets the DES key length; the
		// others index strArray or set the cipher mode.
		numbers = new int[7];
		PunishmentClearPacket.numbers[0] = (50 ^ 63) & ~(159 ^ 146);
		PunishmentClearPacket.numbers[1] = " ".length();
		PunishmentClearPacket.numbers[2] = "  ".length();
		PunishmentClearPacket.numbers[3] = "   ".length();
		PunishmentClearPacket.numbers[4] = 122 ^ 67 ^ (154 ^ 167);
		PunishmentClearPacket.numbers[5] = 236 ^ 191 ^ (110 ^ 56);
		PunishmentClearPacket.numbers[6] = 107 ^ 99;
	}

    private static void assign() {
		// Any slot whose decoder fails is left null, and a null JSON key would then break both
		// onReceive and getData.
		strArray = new String[PunishmentClearPacket.numbers[5]];
		strArray[PunishmentClearPacket.numbers[0]] = PunishmentClearPacket.xor("", "");
		strArray[PunishmentClearPacket.numbers[1]] = PunishmentClearPacket.xor("", "");
		strArray[PunishmentClearPacket.numbers[2]] = PunishmentClearPacket.decryptDes("", "");
		strArray[PunishmentClearPacket.numbers[3]] = PunishmentClearPacket.xor("", "");
		strArray[PunishmentClearPacket.numbers[4]] = PunishmentClearPacket.decryptCipher("", "");
	}

    // Base64-decodes the input and XORs it with the key characters
    private static String xor(String string, String string2) {
		// Position i of the Base64-decoded text is XORed with key character (numbers[0] + i)
		// modulo the key length, so the key repeats over the whole input.
		string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] arrc = string2.toCharArray();
		int n = numbers[0];
		char[] arrc2 = string.toCharArray();
		int n2 = arrc2.length;
		int n3 = numbers[0];
		while (n3 < n2) {
			char c = arrc2[n3];
			stringBuilder.append((char)(c ^ arrc[n % arrc.length]));
			++n;
			++n3;
		}
		return String.valueOf(stringBuilder);
	}

    private static String decryptCipher(String string, String string2) {
		try {
			// The digest of string2's UTF-8 bytes becomes the key, and numbers[2] is the mode
			// passed to init. Any exception is printed and null is returned.
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(numbers[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

    private static String decryptDes(String string, String string2) {
		try {
			// The digest is truncated or zero-padded to numbers[6] bytes before it becomes the DES
			// key.
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), numbers[6]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(numbers[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

    static {
		// initNumbers must come first because assign indexes and sizes strArray with entries of
		// numbers.
		PunishmentClearPacket.initNumbers();
		PunishmentClearPacket.assign();
	}
}
