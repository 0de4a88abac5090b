/*
 * Adds a player name's skin to the disguise skin cache. The command rejects a missing name and
 * stops early if getSkinFromCache already returns something for it. Otherwise it sends a wait
 * message, calls the disguise handler's cacheSkin, and turns the returned CacheSkinResponse into a
 * chat reply.
 */
package me.activated.core.commons.disguise.commands;

import me.activated.core.commons.disguise.DisguiseHandler;
import me.activated.core.enums.Language;
import me.activated.core.utilities.command.AquaCommand;
import me.activated.core.utilities.command.CommandArgs;
import me.activated.core.utilities.command.argument.CommandArguments;

import org.bukkit.entity.Player;

public class CacheDisguiseCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "cachedisguise", permission = "aqua.command.cachedisguise", async = true)
    public void execute(CommandArguments command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();

        if(args.length == 0) {
            sendPlayer(player, "&cCorrect usage: /cachedisguise <name>");

            return;
        }

        // A non-null cache entry counts as already cached, so cacheSkin is not called again for
        // that name from here.
        if(plugin.getDisguiseHandler().getSkinFromCache(args[0]) != null) {
            sendPlayer(player, Language.DISGUISE_CACHE_ALREADY_EXISTS.toString());

            return;
        }

        try {
            // The wait message goes out before cacheSkin so the player gets a reply before the
            // response is known.
            sendPlayer(player, Language.PREFIX.toString() + "&aPlease wait..");

            DisguiseHandler.CacheSkinResponse response = plugin.getDisguiseHandler().cacheSkin(args[0], true);

            // Only these three responses produce a follow-up message; any other response leaves
            // the player with just the wait message.
            if(response == DisguiseHandler.CacheSkinResponse.SUCCESS)
                sendPlayer(player, Language.DISGUISE_CACHED.toString().replace("<name>", args[0]));
            else if(response == DisguiseHandler.CacheSkinResponse.PROFILE_DATA_ERROR)
                sendPlayer(player, "&cCouldn't find profile information for that name, try another one!");
            else if(response == DisguiseHandler.CacheSkinResponse.PROFILE_DATA_NULL)
                sendPlayer(player, "&cAn error occurred while getting skin information from mojang's servers, try again later or try another name!");
        } catch (Exception e) {
            // Any exception thrown by cacheSkin or by the replies ends here: the trace is printed
            // and the player gets a generic failure message.
            e.printStackTrace();

            sendPlayer(player, "&cAn error occurred while adding that name to disguise cache, please try another one!");
        }
    }

}
