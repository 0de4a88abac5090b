/*
 * Handles the disguise command by opening a skin selection menu with a disguise name, unless the
 * player already has disguise data. A player who gives an argument and holds a further permission
 * supplies the name, which must match a pattern and be 3 to 16 characters long. Otherwise the name
 * is read from a random entry of the disguise handler's skin data.
 */
package me.activated.core.commands.impl.disguise;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.menus.disguise.SkinChooseMenu;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.gson.JsonObject;

import org.bukkit.entity.Player;

public class DisguiseCommand extends AquaCommand {
    @Override
    @CommandArgs(name = "disguise", permission = "aqua.command.disguise", async = true)
    public void execute(final CommandArguments command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();
        final PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData.getDisguiseData() != null) {
            // A token in the message is replaced with the player's own name before it is sent.
            player.sendMessage(Language.DISGUISE_ALREADY_DISGUISED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", 5762587), player.getName()));
            return;
        }
        if (args.length != 0 && player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -1008194643))) {
            // The name must pass the pattern and both length bounds, so a two-character name is
            // rejected even if it matches.
            if (!Pattern.compile(PatternCodec$ListCollectionsOperation$1.Y("", 1339008727)).matcher(args[0]).matches()
                    || (args[0].length() < 3)
                    || (args[0].length() > 16)) {
                player.sendMessage(Language.DISGUISE_WRONG_NAME_PATTERN.toString());
                return;
            }
            // Only the first argument is read; any further arguments are ignored.
            new SkinChooseMenu(args[0], false).open(player);
            return;
        }
        // Without a chosen name (or permission to choose one), use the name of a random stored skin
        final String name = generateRandomName();
        new SkinChooseMenu(name, false).open(player);
    }

    private String generateRandomName() {
        final List<JsonObject> skinData = plugin.getDisguiseHandler().getSkinData();
        // nextInt(size) picks an index from 0 to size minus 1, so an empty list makes it throw
        // IllegalArgumentException.
        final JsonObject object = skinData.get(ThreadLocalRandom.current().nextInt(skinData.size()));
        return object.get(PatternCodec$ListCollectionsOperation$1.Y("", 1917902575)).getAsString();
    }
}
