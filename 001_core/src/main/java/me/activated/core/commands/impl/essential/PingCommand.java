/*
 * Reports network latency. With no arguments it sends callers their own ping; otherwise it looks
 * up the named online player and sends that player's display name, coloured name and ping. Message
 * templates come from Language, and their placeholders are swapped for values. The placeholder
 * texts are stored encrypted and decoded once in the static initializer, some with DES and some
 * with Blowfish. loadConstants must run before loadStrings, because both the table indexes and the
 * cipher mode come from TIME.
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
import me.activated.core.utilities.Utilities;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PingCommand extends AquaCommand {

    @CommandArgs(name = "ping", aliases = {"latency", "ms"}, async = true)
    @Override
    public void execute(CommandArguments command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();

        // Only the no-argument case reports on the caller; on the other path, arguments after the
        // first are ignored.
        if (args.length == 0) {
            player.sendMessage(Language.PING_SELF.toString()
                    .replace(StringArray[TIME[0]], String.valueOf(Utilities.getPing(player)))
            );
            return;
        }

        // TIME[0] is 0, so the first argument is the target name, and Bukkit.getPlayer returns
        // null when no online player matches it.
        final Player target = Bukkit.getPlayer(args[TIME[0]]);
        if (target == null) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        // This is fetched only after the null check, so target is an online player here.
        final PlayerData targetData = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());
        // Entries 1 to 3 supply the three placeholders, and each replace call swaps every
        // occurrence of its placeholder, not just the first.
        player.sendMessage(Language.PING_OTHER.toString()
                .replace(StringArray[TIME[1]], target.getDisplayName())
                .replace(StringArray[TIME[2]], targetData.getNameWithColor())
                .replace(StringArray[TIME[3]], String.valueOf(Utilities.getPing(target)))
        );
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
               // TIME[2] is 2, the value of Cipher.DECRYPT_MODE.
               cipher.init(TIME[2], key);

               byte[] result = null;

               result = cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)));
               return new String(result, StandardCharsets.UTF_8);
          }
          catch (Exception ex) {
               // On any exception the trace is printed and null is returned, which leaves that
               // table slot null.
               ex.printStackTrace();
               return null;
          }
     }
     
 private static void loadStrings() {
  // TIME[4] is 4, giving one slot for each placeholder that execute uses.
  StringArray = new String[TIME[4]];
  StringArray[TIME[0]] = decrypt("ajP0tjCDPIo=","Sgqim");
  StringArray[TIME[1]] = decryptBlowfish("wRtw5NIIOtxMtocJCrWxYw==","CZgsk");
  StringArray[TIME[2]] = decryptBlowfish("vp4W2sk6tCISmaIE+k19dg==","AHsCx");
  StringArray[TIME[3]] = decrypt("uQHbvvCI6kk=","QTNdo");
 }
 
   private static void loadConstants() {
    TIME = new int[6];
    // Both bracketed groups evaluate to 0x45, and 0x45 & (0x45 ^ -1) is 0, so TIME[0] is 0.
    TIME[0] = (0x2F ^ 0x3 ^ (0x7C ^ 0x15)) & (0xAA ^ 0x8E ^ (0x30 ^ 0x51) ^ -" ".length());
    TIME[1] = " ".length();
    TIME[2] = "  ".length();
    TIME[3] = "   ".length();
    TIME[4] = 0x80 ^ 0x84;
    TIME[5] = 0xCA ^ 0xC2;
}
   static {
    // The order matters: loadStrings sizes and indexes its table from TIME, and both decrypt
    // methods read their cipher mode from it.
    loadConstants();
    loadStrings();
   }
   
   // Decodes a Base64 Blowfish-encrypted string, the key being the MD5 of the salt
   private static String decryptBlowfish(String string, String salt) {
        try {
             SecretKeySpec key =
            	       new SecretKeySpec(MessageDigest.getInstance("MD5").digest(salt.getBytes(StandardCharsets.UTF_8)), "Blowfish");
             Cipher cipher =
            	       Cipher.getInstance("Blowfish");
             cipher.init(TIME[2], key);

             byte[] result = null;

             result = cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)));
             return new String(result, StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
             // A failure here is handled the same way as in the DES method: the trace is printed
             // and null is stored for that entry.
             ex.printStackTrace();
             return null;
        }
   }
}
