/*
 * Refills a target player's hunger to food level 20 and saturation 20, then reports it to the
 * sender. With no arguments, it schedules the sender to run the same label with their own name
 * appended, so feeding oneself goes through the target path. Texts come from a two-slot strings
 * array, decoded at class load using indices from the constants array, which must be built first.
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
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FeedCommand extends AquaCommand
{
    private static String[] strings;
    private static int[] constants;

    @Override
    @CommandArgs(name = "feed", permission = "aqua.command.feed", async = true)
    public void execute(final CommandArguments commandArgs) {
        final Player player = commandArgs.getPlayer();
        final String[] args = commandArgs.getArgs();
        // Without arguments the command is re-run on the main thread with the sender as target
        if (args.length == FeedCommand.constants[0]) {
            Tasks.run(FeedCommand.plugin, () -> {
                // The rebuilt command is the label, then strings[1], then the sender's name, so
                // the second run has one argument and skips this branch.
                player.performCommand(String.valueOf(commandArgs.getLabel()) + FeedCommand.strings[FeedCommand.constants[2]] + player.getName());
                "".length();
                return;
            });
            return;
        }
        final Player target = Bukkit.getPlayer(args[FeedCommand.constants[0]]);
        if (target == null) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }
        // constants[1] evaluates to (0x32 ^ 0x34) ^ (0x44 ^ 0x56) = 0x06 ^ 0x12 = 20, the full
        // food bar.
        target.setFoodLevel(FeedCommand.constants[1]);
        target.setSaturation(20.0f);
        player.sendMessage(Language.FEED_OTHER.toString().replace(FeedCommand.strings[FeedCommand.constants[0]], target.getDisplayName()));
    }
    
    private static void initStrings() {
        (FeedCommand.strings = new String[FeedCommand.constants[3]])[FeedCommand.constants[0]] = decryptCipher("", "");
        FeedCommand.strings[FeedCommand.constants[2]] = decryptCipher("", "");
    }
    
    private static String decryptCipher(final String data, final String salt) {
        try {
            final SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(salt.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // Mode constants[3] = 2 is Cipher.DECRYPT_MODE; errors are printed and give null.
            cipher.init(FeedCommand.constants[3], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    private static void initIntConstants() {
        (FeedCommand.constants = new int[4])[0] = ((0x44 ^ 0x0) & ~(0x30 ^ 0x74));
        FeedCommand.constants[1] = (0x32 ^ 0x34 ^ (0x44 ^ 0x56));
        FeedCommand.constants[2] = " ".length();
        FeedCommand.constants[3] = "  ".length();
    }
    
    static {
        initIntConstants();
        initStrings();
    }
}
