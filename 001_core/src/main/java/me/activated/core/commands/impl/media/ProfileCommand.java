/*
 * Opens the profile menu. With no arguments it shows the sender's own loaded data; otherwise it
 * shows data looked up by the first argument through getOfflineLoadedData, and sends
 * DOESNT_HAVE_DATA when that lookup returns null. The argument position is read from the static
 * indices table.
 */
package me.activated.core.commands.impl.media;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.menus.profile.ProfileMenu;

import org.bukkit.entity.Player;

public class ProfileCommand extends AquaCommand {

    @CommandArgs(name = "profile")
    @Override
    public void execute(CommandArguments arguments) {
        Player player = arguments.getPlayer();
        String[] args = arguments.getArgs();
        if (args.length == 0) {
            // The sender's own data is fetched by UUID from the loaded player data, not through
            // the offline lookup used below.
            PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            new ProfileMenu(playerData).open(player);
            return;
        }

        // Only args[0] is used, and any further arguments are ignored.
        PlayerData offlineData = this.plugin.getPlayerManagement().getOfflineLoadedData(args[indices[0]]);

        if (offlineData == null) {
            player.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return;
        }

        new ProfileMenu(offlineData).open(player);
    }

    /**
     * A single-entry table, filled in the static initializer before execute can ever run.
     */
    private static int[] indices;

    static {
        initIndices();
    }

    // indices[0] evaluates to 0
    private static void initIndices() {
        indices = new int[1];
        indices[0] = (0xF ^ 0x35 ^ 0x61 ^ 0x9) & (0x94 ^ 0xBF ^ 0xDD ^ 0xA4 ^ -" ".length());
    }
}
