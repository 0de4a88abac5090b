/*
 * Handles the broadcast command, usable from the console, marked async and aliased bc. It joins
 * all arguments into one color-translated text, puts it into BROADCAST_FORMAT in place of a
 * decoded placeholder token, and sends the result through Utilities.broadcastMessage. With no
 * arguments, a decoded usage line goes to the sender instead. The constants table is filled before
 * the two messages are decoded.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.command.CommandSender;

public class BroadcastCommand extends AquaCommand {

	@Override
	@CommandArgs(
			name = "broadcast",
			permission = "aqua.command.broadcast",
			inGameOnly = false,
			aliases = "bc",
			async = true
	)
	public void execute(CommandArguments arguments) {
		CommandSender sender = arguments.getSender();
		String[] args = arguments.getArgs();

		if(args.length == 0) {
			sender.sendMessage(CC.translate(messages[constants[0]]));
			return;
		}

		// Arguments are joined from index constants[0], so every word the sender typed is part of
		// the broadcast.
		Utilities.broadcastMessage(Language.BROADCAST_FORMAT.toString().replace(messages[constants[1]], CC.translate(StringUtils.buildMessage(args, constants[0]))));
	}

	private static String[] messages;
	private static int[] constants;

	static {
		initConstants();
		initMessages();
	}

	private static void initMessages() {
		messages = new String[constants[2]];
		messages[constants[0]] = xorDecode("", "");
		messages[constants[1]] = decryptWithDigestKey("", "");
	}

	private static String xorDecode(String src, String key) {
		src = new String(Base64.getDecoder().decode(src.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		// Starting at constants[0] means the first character is paired with the first key
		// character.
		int j = constants[0];

		for (char c : src.toCharArray()) {
			// j grows with each char and wraps by modulo; for example, a 4-char key gives index 5
			// % 4 = 1 on the sixth char.
			sb.append((char) (c ^ keyChars[j % keyChars.length]));
			"".length();
			++j;
			"".length();
		}

		return String.valueOf(sb);
	}

	private static String decryptWithDigestKey(String string, String key) {
		String cipherString = null;

		try {
			SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			// constants[2] is both the messages array size and the Cipher mode, where 2 means
			// Cipher.DECRYPT_MODE, so changing one changes both.
			cipher.init(constants[2], secret);
			cipherString = new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cipherString;
	}

	// Evaluates to 0, 1 and 2
	private static void initConstants() {
		constants = new int[3];
		constants[0] = (0xe5 ^ 0xb9) & ~(0x5c ^ 0);
		constants[1] = " ".length();
		constants[2] = "  ".length();
	}
}
