/*
 * Handles the alert command, which the console or a player may run and which is marked async. With
 * no arguments it sends a usage line. Otherwise it joins every argument into one color-translated
 * message and sends it as a ServerAlertPacket. Its single message is decoded in the static
 * initializer after the constants table is filled.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.database.redis.packet.implement.other.ServerAlertPacket;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.command.CommandSender;

public class AlertCommand extends AquaCommand {

	@Override
	@CommandArgs(
			name = "alert",
			permission = "aqua.command.alert",
			inGameOnly = false,
			async = true
	)
	public void execute(CommandArguments arguments) {
		CommandSender sender = arguments.getSender();
		String[] args = arguments.getArgs();

		if(args.length == 0) {
			sender.sendMessage(CC.translate(messages[constants[0]]));
			return;
		}

		// constants[0] is the start index, so the whole argument list, from the first word on,
		// becomes the alert text.
		new ServerAlertPacket(CC.translate(StringUtils.buildMessage(args, constants[0]))).send();
	}

	private static String[] messages;
	private static int[] constants;

	static {
		// Runs first because initMessages takes its array size and index from constants, and
		// decryptDes reads the key length and cipher mode from it.
		initConstants();
		initMessages();
	}

	private static void initMessages() {
		messages = new String[constants[1]];
		messages[constants[0]] = decryptDes("", "");
	}

	private static String decryptDes(String string, String key) {
		String cipherString = null;

		try {
			// The key digest is cut to constants[2] bytes, the 8 DES expects; if any step throws,
			// the trace is printed and null is returned.
			SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[2]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			// constants[3] is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(constants[3], secret);
			cipherString = new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cipherString;
	}

	// Evaluates to 0, 1, 8 (DES key length) and 2
	private static void initConstants() {
		constants = new int[4];
		constants[0] = (138 + 175 - 152 + 36 ^ 38 + 57 - 63 + 132) & (80 + 181 - 64 + 6 ^ 20 + 164 - 52 + 38 ^ -" ".length());
		constants[1] = " ".length();
		constants[2] = 4 + 24 - 15 + 178 ^ 8 + 33 - -126 + 16;
		constants[3] = "  ".length();
	}
}
