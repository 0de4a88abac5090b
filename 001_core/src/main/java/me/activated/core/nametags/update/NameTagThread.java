/*
 * Applies each online player's chosen NameTag to every tracked viewer's scoreboard as Bukkit
 * teams. run loops on its own thread and hands each pass to Tasks.run, and inside a pass tick is
 * called once per viewer. tick walks all online players, asks the adapter for their tags, picks
 * one, moves the player out of the team recorded in previousTeams when needed and into the tag's
 * team, then assigns the board to the viewer.
 */
package me.activated.core.nametags.update;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.nametags.NameTag;
import me.activated.core.nametags.adapter.NameTagAdapter;
import me.activated.core.nametags.board.NameTagBoard;
import me.activated.core.nametags.handler.NameTagHandler;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Refreshes team names, prefixes and colors on every player's board, handing a pass to the main
 * thread every 50 ms, as the boards are the server's. The scheduler reports exceptions from a pass,
 * and the loop continues.
 */
public class NameTagThread extends Thread {
    private final AquaCore plugin;
    private final NameTagHandler nameTagHandler;
    private final NameTagAdapter adapter;
    /**
     * Maps a player's UUID to the last team name that player was added to; one map serves all
     * viewers' boards, so the name written while handling one viewer is the one looked up for the
     * next.
     */
    private Map<UUID, String> previousTeams = new HashMap<>();
    private static String[] strings;
    private static int[] numbers;

    static {
        initNumbers();
        initStrings();
    }

    public NameTagThread(AquaCore plugin, NameTagHandler nameTagHandler, NameTagAdapter adapter) {
        this.plugin = plugin;
        this.nameTagHandler = nameTagHandler;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // This loop runs until the thread is interrupted.
        while (true) {
            try {
                Tasks.run(this.plugin, () -> Utilities.getOnlinePlayers().forEach(this::tick));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try {
                Thread.sleep(50L);
            } catch (InterruptedException exception) {
                // An interrupt during the sleep is the only way out of the loop; the interrupt
                // flag is restored before returning.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * player is the viewer whose board is changed and online is the player whose tag is applied,
     * so each pass does work for every pair of online players.
     */
    private void tick(Player player) {
        if (this.plugin.isDisabling()) return;
        Utilities.getOnlinePlayers().forEach(online -> {
            // The lookup uses the viewer's UUID, so a viewer without a board, or with a board that
            // has not been set up, gets no changes at all.
            NameTagBoard nameTagBoard = this.nameTagHandler.getNameTagsData().get(player.getUniqueId());

            if (nameTagBoard == null) return;
            if (nameTagBoard.getScoreboard() == null) return;

            // Only available tags raise this value, so if none beats the start value, only an
            // available tag exactly at it can be picked. Example: with a lower start value,
            // available tags at 3 and 7 and an unavailable one at 9 give 7.
            int highestPriority = numbers[0];

            for (NameTag tag : adapter.getTags(online)) {
                if (tag.getPriority() > highestPriority && tag.isAvailable()) {
                    highestPriority = tag.getPriority();
                }
            }

            int finalHighest = highestPriority;
            // getTags is called a second time here, so it has to yield the same priorities again;
            // otherwise no tag may match and this player is skipped.
            NameTag tag = this.adapter.getTags(online).stream().filter(tag2 -> tag2.getPriority() == finalHighest && tag2.isAvailable()).findFirst().orElse(null);

            if (tag == null) return;

            if (tag.getPrefix() != null) {
                // The translation overwrites the prefix stored on the tag, and the team prefix
                // below uses that translated text.
                tag.setPrefix(CC.translate(tag.getPrefix()));
            }

            Scoreboard scoreboard = nameTagBoard.getScoreboard();

            if (previousTeams.containsKey(online.getUniqueId())) {
                Team oldTeam = scoreboard.getTeam(previousTeams.get(online.getUniqueId()));

                // Since && binds tighter than ||, the entry is removed when the recorded team's
                // name differs from the tag's name, or whenever invisCheck is set; a null tag name
                // with invisCheck false never removes it.
                if (oldTeam != null && (tag.getName() != null && !oldTeam.getName().equalsIgnoreCase(tag.getName()) || tag.isInvisCheck())) {
                    oldTeam.removeEntry(online.getName());
                }
            }

            if (tag.getName() != null) {
                // A null tag name skips team assignment and leaves previousTeams unchanged, but
                // the board is still assigned to the viewer below.
                Team newTeam = scoreboard.getTeam(tag.getName());

                if (newTeam == null) newTeam = scoreboard.registerNewTeam(tag.getName());
                if (tag.getPrefix() != null) {
                    newTeam.setPrefix(tag.getPrefix());
                    if (Utilities.isOver1_12()) {
                        // One string-table entry in the prefix is replaced by the other, and
                        // getByChar reads the first character of the result, which is why an empty
                        // result is filtered out first; an unknown character yields null and
                        // leaves the color unchanged.
                        String colorCode = tag.getPrefix().replace(strings[numbers[0]], strings[numbers[1]]);
                        ChatColor replaceChatColor = colorCode.isEmpty() ? null : ChatColor.getByChar(colorCode);
                        if (replaceChatColor != null) newTeam.setColor(replaceChatColor);
                    }
                }

                // The hasEntry check keeps the same name from being added again on every pass.
                if (!newTeam.hasEntry(online.getName())) {
                    newTeam.addEntry(online.getName());
                }

                previousTeams.put(online.getUniqueId(), newTeam.getName());
            }

            // Reached only when a tag was found; it puts the viewer back on the tracked board,
            // overriding any scoreboard assigned to the viewer in between.
            player.setScoreboard(scoreboard);
        });
    }

    public AquaCore getPlugin() {
        return this.plugin;
    }

    public NameTagHandler getNameTagHandler() {
        return this.nameTagHandler;
    }

    public NameTagAdapter getAdapter() {
        return this.adapter;
    }

    public Map<UUID, String> getPreviousTeams() {
        return this.previousTeams;
    }

    /**
     * Both entries feed the team-color lookup in tick.
     */
    private static void initStrings() {
        strings = new String[numbers[2]];
        strings[numbers[0]] = decrypt("9lP/gn+eqww=", "gwNyg");
        strings[numbers[1]] = decrypt("U5uh4waPvRQ=", "lLibu");
    }

    // Decodes a Base64 DES ciphertext, keyed by the first bytes of the key's MD5 digest
    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), numbers[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Index 2 both sizes the string table and is the mode passed to Cipher.init; index 3 is the
     * key length passed to Arrays.copyOf.
     */
    private static void initNumbers() {
        numbers = new int[4];
        numbers[0] = (0xac ^ 0x86 ^ (0x31 ^ 0x3f)) & (103 + 90 - 80 + 18 ^ 21 + 164 - 168 + 150 ^ -" ".length());
        numbers[1] = " ".length();
        numbers[2] = "  ".length();
        numbers[3] = 0x5b ^ 0x53;
    }

}
