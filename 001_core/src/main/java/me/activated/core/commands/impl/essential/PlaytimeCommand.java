/*
 * Shows how long a player has played, either the caller or a named online player, by reading a
 * Bukkit statistic and formatting it as a duration. The statistic name is one of two decoded
 * names, chosen by whether Utilities.isOver1_12() reports a newer server. The names and message
 * placeholders are decoded once in the static initializer, all with Blowfish except one with DES.
 * This happens after loadConstants has built the index table they all rely on.
 */
package me.activated.core.commands.impl.essential;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.general.DateUtils;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;

public class PlaytimeCommand extends AquaCommand {

    @CommandArgs(name = "playtime", permission = "aqua.command.playtime", aliases = "pt", async = true)
    @Override
    public void execute(CommandArguments command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();
        // Statistic.valueOf throws IllegalArgumentException if the chosen name matches no constant
        // on the running server, so the version check must pick a name that server defines.
        final String stats = Utilities.isOver1_12() ? StringArray[TIME[0]] : StringArray[TIME[1]];

        if (args.length == 0) {
            // The statistic is counted in ticks and multiplied by 50 ms per tick, so 72000 ticks
            // becomes 3,600,000 ms, one hour.
            final long time = player.getStatistic(Statistic.valueOf(stats));
            player.sendMessage(Language.PLAYTIME_SELF.toString()
                    .replace(StringArray[TIME[2]], DateUtils.formatTimeMillis(time * 50)));
            return;
        }

        // TIME[0] is 0, so the first argument names the target, and null means no online player
        // matched.
        final Player target = Bukkit.getPlayer(args[TIME[0]]);
        if (target == null) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        final long time = target.getStatistic(Statistic.valueOf(stats));
        // This path uses the plain name rather than the display name, with placeholders from
        // entries 3 and 4.
        player.sendMessage(Language.PLAYTIME_OTHER.toString()
                .replace(StringArray[TIME[3]], DateUtils.formatTimeMillis(time * 50))
                .replace(StringArray[TIME[4]], target.getName())
        );
    }
    //Constants
     private static int[] TIME;
   private static String[] StringArray;
     
     // Decodes a Base64 Blowfish-encrypted string, the key being the MD5 of the salt
     private static String decrypt(String string, String salt) {
          try {
               SecretKeySpec key =
            	       new SecretKeySpec(MessageDigest.getInstance("MD5").digest(salt.getBytes(StandardCharsets.UTF_8)), "Blowfish");
               Cipher cipher =
            	       Cipher.getInstance("Blowfish");
               // TIME[2] is 2, the value of Cipher.DECRYPT_MODE, in both decrypt methods.
               cipher.init(TIME[2], key);

               byte[] result = null;

               result = cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)));
               return new String(result, StandardCharsets.UTF_8);
          }
          catch (Exception ex) {
               // Exceptions are printed and null is returned, so a failed entry stays null in the
               // table.
               ex.printStackTrace();
               return null;
          }
     }
     
     // Decodes a Base64 DES-encrypted string, the key being the first 8 bytes of the MD5 of the salt
     private static String decryptDes(String string, String salt) {
          try {
               SecretKeySpec key =
            	       new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(salt.getBytes(StandardCharsets.UTF_8)), TIME[6]), "DES");
               Cipher cipher =
            	       Cipher.getInstance("DES");
               cipher.init(TIME[2], key);

               byte[] result = null;

               result = cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)));
               return new String(result, StandardCharsets.UTF_8);
          }
          catch (Exception ex) {
               ex.printStackTrace();
               return null;
          }
     }
 private static void loadStrings() {
  // TIME[5] is 5, giving one slot for each decoded string below.
  StringArray = new String[TIME[5]];
  StringArray[TIME[0]] = decrypt("Yq2+5TPmf9PDPltpm519aQ==","LOtaw");
  StringArray[TIME[1]] = decrypt("FVB1ZK4SS6H2zCUfWfESvg==","oVUFW");
  StringArray[TIME[2]] = decrypt("p/vQQnV0gR8BXp+JoPIE7A==","yQfsU");
  // Only this entry goes through DES; every other entry goes through the Blowfish method, despite
  // its plain name.
  StringArray[TIME[3]] = decryptDes("Geb+UKSSHbdCzEcljR5ztA==","fuxKx");
  StringArray[TIME[4]] = decrypt("JxHllLXsh3ljzH5As7OIaQ==","OKFBb");
 }
 
 private static void loadConstants() {
  TIME = new int[7];
  // The left group is 221 ^ 156 = 65, and the right group is 65 before being XORed with -1, so the
  // AND gives 65 & ~65 = 0.
  TIME[0] = (160 + 190 - 267 + 138 ^ 132 + 146 - 174 + 52) & (0xD8 ^ 0xBF ^ (0x7C ^ 0x5A) ^ -" ".length());
  TIME[1] = " ".length();
  TIME[2] = "  ".length();
  TIME[3] = "   ".length();
  // These three evaluate to 4, 5 and 8: a placeholder index, the table size and the DES key
  // length.
  TIME[4] = 0xE6 ^ 0xBA ^ (0x50 ^ 0x8);
  TIME[5] = 0xE5 ^ 0xAE ^ (0x8 ^ 0x46);
  TIME[6] = 0x9D ^ 0xAA ^ (0xF ^ 0x30);
 }
 static {
  // Constants must come first, because loadStrings and both decrypt methods index TIME, and TIME
  // is null until loadConstants runs.
  loadConstants();
  loadStrings();
 }
}
