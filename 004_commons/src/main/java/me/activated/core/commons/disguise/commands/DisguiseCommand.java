/*
 * Starts a disguise by opening a SkinChooseMenu for a chosen name. Players who already have
 * disguise data are refused. The menu name comes from one of two places: a random name taken from
 * the handler's skin data, or the typed name once it passes a character and length check. Both
 * paths build the menu with the same false flag and open it for the sender.
 */
package me.activated.core.commons.disguise.commands;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commons.disguise.menu.SkinChooseMenu;
import me.activated.core.enums.Language;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.command.AquaCommand;
import me.activated.core.utilities.command.CommandArgs;
import me.activated.core.utilities.command.argument.CommandArguments;

import org.bukkit.entity.Player;

public class DisguiseCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "disguise", permission = "aqua.command.disguise", async = true)
    public void execute(CommandArguments command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();

        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        if (playerData.getDisguiseData() != null) {
            sendPlayer(player, Language.DISGUISE_ALREADY_DISGUISED.toString().replace("<name>", player.getName()));

            return;
        }

        // Without a name argument or the permission to pick one, a random cached name is used
        if (args.length == 0 || !player.hasPermission("aqua.command.disguise.name")) {
            String name = generateRandomName();

            new SkinChooseMenu(name, false).open(command.getPlayer());

            return;
        }

        // A name must use only letters, digits and underscores and be 3 to 16 characters long. For
        // example, "ab" fails the length check and "a-b" fails the pattern. The pattern alone
        // would accept an empty string, but the length check rejects it.
        if (!Pattern.compile("[a-zA-Z0-9_]*").matcher(args[0]).matches() || (args[0].length() < 3 || args[0].length() > 16)) {
            sendPlayer(player, Language.DISGUISE_WRONG_NAME_PATTERN.toString());

            return;
        }

        new SkinChooseMenu(args[0], false).open(player);
    }

    /**
     * Picks a uniformly random entry from the handler's skin data list and returns that entry's
     * "name" string. An empty list makes nextInt(0) throw IllegalArgumentException, so this relies
     * on the cache holding at least one entry.
     */
    private String generateRandomName() {
        List<JsonObject> skinData = plugin.getDisguiseHandler().getSkinData();

        JsonObject random = skinData.get(ThreadLocalRandom.current().nextInt(skinData.size()));

        return random.get("name").getAsString();
    }

}
