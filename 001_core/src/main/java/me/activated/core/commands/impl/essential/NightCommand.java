/*
 * Handles the night command: it stores a decoded value as the player's world time in their
 * PlayerData, pins that player's client clock at 20000 ticks, and sends the configured
 * confirmation message. The static initializer fills the integer table first and then decodes the
 * string table, because decoding reads both its indexes and the cipher mode from that table.
 */
package me.activated.core.commands.impl.essential;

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

import org.bukkit.entity.Player;

public class NightCommand extends AquaCommand {

    @CommandArgs(name = "night", permission = "aqua.command.night", async = true)
    @Override
    public void execute(CommandArguments command) {
        final Player player = command.getPlayer();
        final PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        // TIME[0] evaluates to 0, so this reads the only decoded entry, which is null if
        // decryption failed.
        playerData.setWorldTime(StringArray[TIME[0]]);
        // TIME[0] is 0, so relative is false and the player's clock stays fixed at 20000 ticks
        // instead of following the world time.
        player.setPlayerTime(20000L, TIME[0] != 0);

        player.sendMessage(Language.PLAYER_NIGHT_SET.toString());
    }
    //Constants
     private static int[] TIME;
 private static String[] StringArray;
     
     // Decodes a Base64 DES-encrypted string, the key being the first 8 bytes of the MD5 of the salt
     private static String decrypt(String string, String salt) {
          try {
               SecretKeySpec key =
            	       new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(salt.getBytes(StandardCharsets.UTF_8)), 8), "DES");
               Cipher cipher =
            	       Cipher.getInstance("DES");
               // TIME[3] is 2, the value of Cipher.DECRYPT_MODE.
               cipher.init(TIME[3], key);

               byte[] result = null;

               result = cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)));
               return new String(result, StandardCharsets.UTF_8);
          }
          catch (Exception ex) {
               // Any failure, such as bad Base64, bad padding or a missing algorithm, is printed
               // and turned into a null return instead of being thrown.
               ex.printStackTrace();
               return null;
          }
     }
     
 private static void loadStrings() {
  // TIME[1] is 1, which sizes the table for the single string that execute uses.
  StringArray = new String[TIME[1]];
  StringArray[TIME[0]] = decrypt("AS04frtOmOI=","aMsiv");
 }
 
 private static void loadConstants() {
  TIME = new int[4];
  // The left group works out to 76, and the right group is also 76 before being XORed with -1, so
  // the result is 76 & ~76 = 0.
  TIME[0] = (0x86 ^ 0xA6 ^ (0x62 ^ 0xE)) & (77 + 109 - 185 +
226 ^ 171 + 26 - 148 + 126 ^ -" ".length());
  TIME[1] = " ".length();
  TIME[2] = 0x5A ^ 0x52;
  TIME[3] = "  ".length();
 }
 static {
  // Constants must load before strings, because loadStrings and decrypt index TIME, and a null
  // TIME would fail class initialization.
  loadConstants();
  loadStrings();
 }	
}
