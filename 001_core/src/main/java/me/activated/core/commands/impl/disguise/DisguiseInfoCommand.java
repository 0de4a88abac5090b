/*
 * Answers a command that reports disguised players. With no arguments it lists every online player
 * whose data holds disguise data, using a configured message list and a per-player line template.
 * With an argument it looks up one online player and reports their real name, disguised name and
 * disguise rank. Settings keys and placeholder tokens come from a static string table that three
 * decoding helpers fill when the class loads. Every index into that table, and some numeric
 * arguments, is read from an int table in which entry k holds k.
 */
package me.activated.core.commands.impl.disguise;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.managers.disguise.player.DisguiseData;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DisguiseInfoCommand extends AquaCommand {
   /**
    * Thirteen decoded strings, used both as settings keys and as placeholder tokens in messages.
    */
   private static String[] stringTable;
   /**
    * Identity table: intTable[k] == k for k from 0 to 13.
    */
   private static int[] intTable;

   // Both lookup tables are built once when the class loads
   static {
      // initStringTable indexes intTable, so swapping these two calls would throw a
      // NullPointerException during class initialisation.
      initIntTable();
      initStringTable();
   }

   @Override
   @CommandArgs(
      name = "disguiseinfo",
      permission = "aqua.command.disguiseinfo",
      async = true
   )
   public void execute(CommandArguments commandArgs) {
      CommandSender sender = commandArgs.getSender();
      String[] args = commandArgs.getArgs();
      // intTable[0] is 0, so this branch runs only when no arguments were given; any other count
      // goes to the lookup of args[0].
      if (args.length == intTable[0]) {
         // Keeps only records whose player Bukkit currently finds online and that carry disguise
         // data, so offline records are left out.
         List<PlayerData> list = this.plugin
            .getPlayerManagement()
            .getPlayerData()
            .values()
            .stream()
            .filter(
               playerData -> Bukkit.getPlayer(playerData.getUniqueId()) != null && playerData.getDisguiseData() != null
            )
            .collect(Collectors.toList());
         if (list.size() == 0) {
            sender.sendMessage(this.plugin.getSettings().getString(stringTable[intTable[0]]));
         } else {
            // Each configured line is sent unchanged unless its lowercase form contains the marker
            // at stringTable[7]. That marker line expands into one formatted message per disguised
            // player, so three disguised players turn it into three messages.
            this.plugin.getSettings().getStringList(stringTable[intTable[1]]).forEach(line -> {
               if (!line.toLowerCase().contains(stringTable[intTable[7]])) {
                  sender.sendMessage(line);
               } else {
                  // The template is read once per marker line. String.replace returns new strings,
                  // so the same template serves every player.
                  String formatted = this.plugin.getSettings().getString(stringTable[intTable[8]]);
                  list.forEach(data -> {
                     DisguiseData disguiseData = data.getDisguiseData();
                     RankData rank = this.plugin.getRankManagement().getRank(disguiseData.getRank());
                     sender.sendMessage(
                        formatted.replace(stringTable[intTable[9]], data.getRealName())
                           .replace(stringTable[intTable[10]], disguiseData.getName())
                           .replace(stringTable[intTable[11]], rank != null ? rank.getDisplayName() : stringTable[intTable[12]])
                     );
                  });
               }
            });
         }
      } else {
         // Bukkit.getPlayer matches online players by name, and null here means no match.
         Player playerExact = Bukkit.getPlayer(args[intTable[0]]);
         if (playerExact == null) {
            sender.sendMessage(Language.NOT_ONLINE.toString());
         } else {
            PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(playerExact.getUniqueId());
            DisguiseData disguiseData = playerData.getDisguiseData();
            if (disguiseData == null) {
               sender.sendMessage(Language.DISGUISE_INFO_NONE.toString().replace(stringTable[intTable[2]], playerExact.getName()));
            } else {
               RankData rank = this.plugin.getRankManagement().getRank(disguiseData.getRank());
               sender.sendMessage(
                  Language.DISGUISE_INFO_FOUND
                     .toString()
                     .replace(stringTable[intTable[3]], playerData.getRealName())
                     .replace(stringTable[intTable[4]], disguiseData.getName())
                     .replace(stringTable[intTable[5]], rank != null ? rank.getDisplayName() : stringTable[intTable[6]])
               );
            }
         }
      }
   }

   private static void initStringTable() {
      stringTable = new String[intTable[13]];
      stringTable[intTable[0]] = decryptBase64Cipher("", "");
      stringTable[intTable[1]] = decodeXorString("", "");
      stringTable[intTable[2]] = decodeXorString("", "");
      stringTable[intTable[3]] = decodeXorString("", "");
      stringTable[intTable[4]] = decryptBase64Cipher("", "");
      stringTable[intTable[5]] = decryptBase64Cipher("", "");
      stringTable[intTable[6]] = decryptDesString("", "");
      stringTable[intTable[7]] = decryptDesString("", "");
      stringTable[intTable[8]] = decryptDesString("", "");
      stringTable[intTable[9]] = decryptDesString("", "");
      stringTable[intTable[10]] = decryptDesString("", "");
      stringTable[intTable[11]] = decryptDesString("", "");
      stringTable[intTable[12]] = decodeXorString("", "");
   }

   /**
    * Hashes the key with a MessageDigest, uses the digest bytes as the secret key, and decrypts
    * the Base64-decoded input. Mode intTable[2] is 2, which is Cipher.DECRYPT_MODE. Any exception
    * is printed and null is returned, leaving a null slot in the string table.
    */
   private static String decryptBase64Cipher(String str, String key) {
      try {
         SecretKeySpec secretKey = new SecretKeySpec(
            MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ""
         );
         Cipher cipher = Cipher.getInstance("");
         cipher.init(intTable[2], secretKey);
         return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Base64-decodes the input, then XORs each char with the key chars in a cycle; with a
    * three-char key, the char at index 4 uses keyChars[4 % 3], which is keyChars[1]. An empty key
    * would throw ArithmeticException from the modulo.
    */
   private static String decodeXorString(String str, String key) {
      str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = intTable[0];

      for (char c : str.toCharArray()) {
         builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         keyIndex++;
      }

      return String.valueOf(builder);
   }

   /**
    * Works like decryptBase64Cipher, but it trims the digest to intTable[8], which is 8 bytes, the
    * DES key length. Arrays.copyOf would zero-pad a shorter digest.
    */
   private static String decryptDesString(String str, String key) {
      try {
         SecretKeySpec secretKey = new SecretKeySpec(
            Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]),
            "DES"
         );
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(intTable[2], secretKey);
         return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Fourteen entries, so intTable[13] sizes the string table at 13 slots with indices 0 to 12.
    */
   private static void initIntTable() {
      intTable = new int[14];
      intTable[0] = 0;
      intTable[1] = 1;
      intTable[2] = 2;
      intTable[3] = 3;
      intTable[4] = 4;
      intTable[5] = 5;
      intTable[6] = 6;
      intTable[7] = 7;
      intTable[8] = 8;
      intTable[9] = 9;
      intTable[10] = 10;
      intTable[11] = 11;
      intTable[12] = 12;
      intTable[13] = 13;
   }
}
