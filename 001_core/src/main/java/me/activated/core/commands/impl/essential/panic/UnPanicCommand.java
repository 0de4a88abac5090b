/*
 * Handles the unpanic command. A sender names an online player, and if that player's panic system
 * reports them in panic, it is turned off and both the sender and the target are told. The usage
 * line and the placeholder tokens replaced in the Language messages are built by the static
 * initializer. That initializer fills constants first and then decodes the messages table, so
 * execute relies on that order.
 */
package me.activated.core.commands.impl.essential.panic;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UnPanicCommand extends AquaCommand {

	@Override
	@CommandArgs(
			name = "unpanic",
			permission = "aqua.command.unpanic"
	)
	public void execute(CommandArguments arguments) {
		Player player = arguments.getPlayer();
		String[] args = arguments.getArgs();

		if(args.length == 0) {
			player.sendMessage(CC.translate(messages[constants[0]]));
			return;
		}

		// Only args[0] is read and extra words are ignored; Bukkit.getPlayer returns null when no
		// online player matches the name.
		Player target = Bukkit.getPlayer(args[constants[0]]);

		if(target == null) {
			player.sendMessage(Language.NOT_ONLINE.toString());
			return;
		}

		PlayerData playerData = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());

		if(!playerData.getPanicSystem().isInPanic()) {
			player.sendMessage(Language.UNPANIC_NOT_IN_PANIC.toString().replace(messages[constants[1]], target.getName()));
			return;
		}

		playerData.getPanicSystem().unPanicPlayer();

		// Each message swaps its own decoded token for a name: the sender sees the target's name,
		// and the target sees the sender's.
		player.sendMessage(Language.UNPANIC_UNPANICED_SENDER.toString().replace(messages[constants[2]], target.getName()));
		target.sendMessage(Language.UNPANIC_UNPANICED_TARGET.toString().replace(messages[constants[3]], player.getName()));
	}

	private static String[] messages;
	private static int[] constants;

	static {
		// Must run before initMessages, which sizes and indexes its array from constants and whose
		// decoders read constants for the key length, start index and cipher mode.
		initConstants();
		initMessages();
	}

	private static void initMessages() {
		messages = new String[constants[4]];
		messages[constants[0]] = xorDecode("", "");
		messages[constants[1]] = xorDecode("", "");
		messages[constants[2]] = decryptDes("", "");
		messages[constants[3]] = decryptWithDigestKey("", "");
	}

	private static String decryptDes(String string, String key) {
		String cipherString = null;

		try {
			// The key's digest is cut or padded to constants[5] bytes by Arrays.copyOf, because
			// DES takes an 8-byte key.
			SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			// constants[2] doubles as a message index and as the Cipher mode, where 2 is
			// Cipher.DECRYPT_MODE, so changing it for indexing would also change decryption.
			cipher.init(constants[2], secret);
			cipherString = new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cipherString;
	}

	private static String decryptWithDigestKey(String string, String key) {
		String cipherString = null;

		try {
			SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[2], secret);
			cipherString = new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cipherString;
	}

	private static String xorDecode(String src, String key) {
		src = new String(Base64.getDecoder().decode(src.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int j = constants[0];

		for (char c : src.toCharArray()) {
			// The key repeats: with a 3-char key, the fifth char (j = 4) is XORed with
			// keyChars[1].
			sb.append((char) (c ^ keyChars[j % keyChars.length]));
			"".length();
			++j;
			"".length();
		}

		return String.valueOf(sb);
	}

	// Evaluates to 0, 1, 2, 3, 4 and 8 (DES key length)
	private static void initConstants() {
		constants = new int[6];
		constants[0] = (0x3d ^ 0x25 ^ (0x35 ^ 0x76)) & (0x65 ^ 0x59 ^ (0x1e ^ 0x79) ^ -" ".length());
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = 15 + 97 - 46 + 131 ^ 108 + 191 - 175 + 69;
		constants[5] = 0x6b ^ 0x71 ^ (0x49 ^ 0x5b);
	}
}
