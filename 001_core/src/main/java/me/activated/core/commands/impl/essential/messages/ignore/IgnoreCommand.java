/*
 * Handles the ignore command, whose first argument picks one of three subcommands: list the
 * player's ignore list through a configured template, add a name, or remove one. With no arguments
 * it prints a seven-line help text. Input it cannot place, such as too few arguments or an unknown
 * subcommand, re-runs the bare label so that help appears again. The ignore list lives in the
 * player's message system and is changed in place. Subcommand words, settings keys, placeholders
 * and text fragments all come from a static table decoded at class load and indexed through a
 * constants array that is built first.
 */
package me.activated.core.commands.impl.essential.messages.ignore;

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
import me.activated.core.utilities.general.Tasks;

import org.bukkit.entity.Player;

public class IgnoreCommand
  extends AquaCommand
{
  @Override
  @CommandArgs(name="ignore", async=true)
  public void execute(CommandArguments arguments)
  {
    Player player = arguments.getPlayer();
    String[] args = arguments.getArgs();
    
    PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
    // Seven help lines are sent; the third goes out without CC.translate, unlike the rest.
    if (args.length == 0)
    {
      player.sendMessage(CC.translate(messages[constants[0]]));
      player.sendMessage(CC.translate(messages[constants[1]]));
      player.sendMessage(messages[constants[2]]);
      player.sendMessage(CC.translate(messages[constants[3]]));
      player.sendMessage(CC.translate(messages[constants[4]]));
      player.sendMessage(CC.translate(messages[constants[5]]));
      player.sendMessage(CC.translate(messages[constants[6]]));
      return;
    }
    // The list subcommand needs only its own word, so it is checked before the argument-count test
    // below.
    if (args[constants[0]].equalsIgnoreCase(messages[constants[7]]))
    {
      // An empty list gets a single message instead of the template.
      if (playerData.getMessageSystem().getIgnoreList().size() > 0)
      {
        // Each line of the settings string list stored under the key in slot constants[8] is sent
        // in order; a line containing the marker in slot constants[16] is replaced by the joined
        // names.
        this.plugin.getSettings().getStringList(messages[constants[8]]).forEach(s -> {
          if (s.contains(messages[constants[16]]))
          {
            StringBuilder builder = new StringBuilder();
            
            // Each ignored name is wrapped in the texts from slots constants[18] and
            // constants[19], in the list's iteration order.
            playerData.getMessageSystem().getIgnoreList().forEach(ignore -> builder.append(messages[constants[18]]).append(ignore).append(messages[constants[19]]));
            
            // This guards the trim below, which needs a non-empty builder.
            if (String.valueOf(builder).length() > 0)
            {
              // The last constants[4] characters, the tail after the final name, are dropped
              // before the translated closing text from slot constants[17] is appended.
              builder.setLength(builder.length() - constants[4]);
              builder.append(CC.translate(messages[constants[17]]));
              
              "".length();
              player.sendMessage(CC.translate(String.valueOf(builder)));
            }
            
          }
          else
          {
            // Template lines without the marker go out unchanged and untranslated.
            player.sendMessage(s);
            
            "".length();
          }
        });
        
        "".length();
      }
      else
      {
        player.sendMessage(Language.MESSAGES_IGNORE_LIST_EMPTY.toString());
      }
      return;
    }
    // From here on args[constants[1]] is read, so at least two arguments are required. Otherwise
    // the label is re-run with no arguments, which in this method reaches the help branch.
    if (args.length < constants[2])
    {
      Tasks.run(this.plugin, () -> player.performCommand(arguments.getLabel()));
      
      "".length(); return;
    }
    if (args[constants[0]].equalsIgnoreCase(messages[constants[9]]))
    {
      // The self check compares names without regard to case.
      if (args[constants[1]].equalsIgnoreCase(player.getName()))
      {
        player.sendMessage(CC.translate(new StringBuilder().append(Language.PREFIX.toString()).append(messages[constants[10]]).toString()));
        return;
      }
      // Whether the name is already listed is decided by isIgnoring, not by a direct lookup in the
      // list.
      if (playerData.getMessageSystem().isIgnoring(args[constants[1]]))
      {
        // The placeholder in slot constants[11] within the language text is replaced by the typed
        // name; the other replies do the same with their own slots.
        player.sendMessage(Language.MESSAGES_IGNORE_ALREADY_IGNORING.toString().replace(messages[constants[11]], args[constants[1]]));
        return;
      }
      // The name is stored exactly as typed.
      playerData.getMessageSystem().getIgnoreList().add(args[constants[1]]);
      
      "".length();
      player.sendMessage(Language.MESSAGES_IGNORE_IGNORED.toString().replace(messages[constants[12]], args[constants[1]]));
      return;
    }
    if (args[constants[0]].equalsIgnoreCase(messages[constants[13]]))
    {
      // Removal is refused when isIgnoring reports the name absent; otherwise remove is called
      // with the typed string.
      if (!playerData.getMessageSystem().isIgnoring(args[constants[1]]))
      {
        player.sendMessage(Language.MESSAGES_IGNORE_NOT_IGNORING.toString().replace(messages[constants[14]], args[constants[1]]));
        return;
      }
      playerData.getMessageSystem().getIgnoreList().remove(args[constants[1]]);
      
      "".length();
      player.sendMessage(Language.MESSAGES_IGNORE_UNIGNORED.toString().replace(messages[constants[15]], args[constants[1]]));
      return;
    }
    // An unrecognised subcommand falls back to the help text in the same way as too few arguments.
    Tasks.run(this.plugin, () -> player.performCommand(arguments.getLabel()));
    
    "".length();
  }
  

  private static int[] constants;
  
  static
  {
    // Order matters: initMessages and the three decoders read constants, which stays null until
    // initConstants runs.
    initConstants();
    initMessages();
  }
  
  private static String[] messages;
  
  private static void initMessages()
  {
    // All twenty slots of the constants[20]-sized table are filled, using a mix of the three
    // decoders.
    messages = new String[constants[20]];
    messages[constants[0]] = decryptDes("", "");
    messages[constants[1]] = decryptWithDigestKey("", "");
    messages[constants[2]] = decryptDes("", "");
    messages[constants[3]] = decodeXor("", "");
    messages[constants[4]] = decryptWithDigestKey("", "");
    messages[constants[5]] = decryptDes("", "");
    messages[constants[6]] = decodeXor("", "");
    messages[constants[7]] = decryptWithDigestKey("", "");
    messages[constants[8]] = decodeXor("", "");
    messages[constants[9]] = decryptDes("", "");
    messages[constants[10]] = decodeXor("", "");
    messages[constants[11]] = decodeXor("", "");
    messages[constants[12]] = decryptDes("", "");
    messages[constants[13]] = decryptDes("", "");
    messages[constants[14]] = decryptWithDigestKey("", "");
    messages[constants[15]] = decodeXor("", "");
    messages[constants[16]] = decryptWithDigestKey("", "");
    messages[constants[17]] = decryptDes("", "");
    messages[constants[18]] = decodeXor("", "");
    messages[constants[19]] = decryptDes("", "");
  }
  
  private static String decryptDes(String encoded, String key) {
    try {
      // constants[8] serves twice: as a table index elsewhere and here as the byte length the
      // digest is cut or zero-padded to for the DES key.
      SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      // constants[2] is both message slot 2 and the Cipher.DECRYPT_MODE value, so this call
      // decrypts.
      cipher.init(constants[2], keySpec);
      return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // This line is reached only after an exception was printed, and the slot then holds null.
    return null;
  }
  
  // Uses the full digest of the key as the secret key
  private static String decryptWithDigestKey(String encoded, String key) {
    try {
      // Unlike decryptDes, this uses the whole digest as the key, with the algorithm named by the
      // literal argument.
      SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
      Cipher cipher = Cipher.getInstance("");
      cipher.init(constants[2], keySpec);
      return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  // Base64-decodes the input, then XORs it with the repeating key
  private static String decodeXor(String encoded, String key) {
    encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder stringBuilder = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = constants[0];
    char[] chars = encoded.toCharArray();int i = chars.length; for (int k = constants[0]; k < i; k++) { char c = chars[k];
      // keyIndex moves in step with k and wraps by modulo, so key characters repeat once the key
      // is used up.
      stringBuilder.append((char)(c ^ keyChars[(keyIndex % keyChars.length)]));
      
      "".length(); keyIndex++;
      
      "".length();
    }
    return String.valueOf(stringBuilder);
  }
  
  private static void initConstants()
  {
    // Entries 1 to 3 come from the lengths of one to three spaces; the others come from bit
    // arithmetic on literals.
    constants = new int[21];
    constants[0] = (0x65 ^ 0x5E) & (0x78 ^ 0x43 ^ -" ".length());
    constants[1] = " ".length();
    constants[2] = "  ".length();
    constants[3] = "   ".length();
    constants[4] = (146 + 24 - 137 + 137 ^ 50 + 84 - 0 + 40);
    constants[5] = (0xC3 ^ 0xC6);
    constants[6] = (0x34 ^ 0x6A ^ (0x56 ^ 0xE));
    constants[7] = (45 + 114 - 104 + 124 ^ 104 + 75 - 154 + 155);
    constants[8] = (0x31 ^ 0x39);
    constants[9] = (0xBF ^ 0xB6);
    constants[10] = (70 + 156 - 51 + 7 ^ 82 + 29 - 66 + 143);
    constants[11] = (31 + 60 - 0 + 57 ^ 98 + 135 - 102 + 28);
    constants[12] = (0xE ^ 0x5D ^ (0x38 ^ 0x67));
    constants[13] = (0x1C ^ 0x11);
    constants[14] = (30 + 150 - 151 + 143 ^ 39 + 155 - 120 + 88);
    constants[15] = (138 + 28 - 132 + 118 ^ 86 + 4 - 39 + 100);
    constants[16] = (0x49 ^ 0x59);
    constants[17] = (0x9E ^ 0x8F);
    constants[18] = (0x7E ^ 0x6C);
    constants[19] = (0x77 ^ 0x49 ^ (0x6C ^ 0x41));
    constants[20] = (0xA4 ^ 0xB0);
  }
}
