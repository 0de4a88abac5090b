/*
 * Handles the reply command: it looks up the sender's stored last messaging partner, checks that
 * the server-wide player registry knows that partner, and then issues the reply as another command
 * carrying the partner's name and the typed words. All text fragments come from a static table
 * that is filled when the class loads. That table is indexed through a parallel int array, which
 * must be built before it.
 */
package me.activated.core.commands.impl.essential.messages;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.entity.Player;

public class ReplyCommand
  extends AquaCommand
{
  @Override
  @CommandArgs(name="reply", aliases={"r"}, async=true)
  public void execute(CommandArguments arguments)
  {
    // The handler is declared async=true, so the final command is issued from inside a Tasks.run
    // task instead of being performed directly here.
    Player player = arguments.getPlayer();
    String[] args = arguments.getArgs();
    
    PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
    // With no words there is nothing to send, so a usage line is shown, built around the label the
    // player typed so that the alias r appears as used.
    if (args.length == 0)
    {
      player.sendMessage(CC.translate(strings[constants[0]] + arguments.getLabel() + strings[constants[1]]));
      return;
    }
    // A player who has never messaged anyone gets the same not-online text as one whose partner
    // has left.
    if (playerData.getMessageSystem().getLastMessage() == null)
    {
      player.sendMessage(Language.NOT_ONLINE.toString());
      return;
    }
    // The stored partner is resolved through the global player registry; a null result is treated
    // as the partner being offline.
    GlobalPlayer globalPlayer = this.plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(playerData.getMessageSystem().getLastMessage());
    if (globalPlayer == null)
    {
      player.sendMessage(Language.NOT_ONLINE.toString());
      return;
    }
    // The outgoing command is the text in slot constants[2], the partner's name, the text in slot
    // constants[3], then the arguments joined by StringUtils.buildMessage from index constants[0].
    Tasks.run(this.plugin, () -> player.performCommand(new StringBuilder().append(strings[constants[2]]).append(globalPlayer.getName()).append(strings[constants[3]]).append(StringUtils.buildMessage(args, constants[0])).toString()));
  }
  

  private static int[] constants;
  
  /**
   * initConstants must run first, because initStrings and both decoders index into constants,
   * which stays null until it is filled.
   */
  static
  {
    initConstants();
    initStrings();
  }
  
  private static String[] strings;
  
  private static void initStrings()
  {
    // Four slots of the constants[4]-sized table are filled, each by one of the two decoders.
    strings = new String[constants[4]];
    strings[constants[0]] = decodeXor("", "");
    strings[constants[1]] = decryptDes("", "");
    strings[constants[2]] = decryptDes("", "");
    strings[constants[3]] = decryptDes("", "");
  }
  
  // Base64-decodes the input, then XORs it with the repeating key
  private static String decodeXor(String encoded, String key)
  {
    // The Base64 bytes are turned into a UTF-8 string first, so the XOR below works on chars
    // rather than on raw bytes.
    encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder stringBuilder = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = constants[0];
    char[] chars = encoded.toCharArray();int i = chars.length; for (int k = constants[0]; k < i; k++) { char c = chars[k];
      // keyIndex advances in step with k and the modulo wraps it, so with a three-character key
      // the fourth character reuses the first key character.
      stringBuilder.append((char)(c ^ keyChars[(keyIndex % keyChars.length)]));
      
      "".length(); keyIndex++;
      
      "".length();
    }
    return String.valueOf(stringBuilder);
  }
  
  private static String decryptDes(String encoded, String key) {
    try {
      // The key text is hashed, and Arrays.copyOf cuts or zero-pads the digest to constants[5]
      // bytes to form the DES key.
      SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      // constants[2] is the length of two spaces, 2, which is the value of Cipher.DECRYPT_MODE, so
      // the cipher decrypts the Base64-decoded input.
      cipher.init(constants[2], keySpec);
      return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
    catch (Exception e) {
      // Any failure is printed and yields null, so the table slot then holds null instead of text.
      e.printStackTrace();
      return null;
    }
  }
  
  private static void initConstants()
  {
    // Entries 1 to 3 are the lengths of one, two and three spaces; the other entries come from bit
    // arithmetic on literals.
    constants = new int[6];
    constants[0] = (0x4A ^ 0x7A ^ (0x5E ^ 0x61) & (0x46 ^ 0x2A ^ (0x1B ^ 0x78) ^ -" ".length()));
    constants[1] = " ".length();
    constants[2] = "  ".length();
    constants[3] = "   ".length();
    constants[4] = (0xAB ^ 0xAF);
    constants[5] = (0x5D ^ 0x55);
  }
}
