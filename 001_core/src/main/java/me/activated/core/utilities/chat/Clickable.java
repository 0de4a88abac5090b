/*
 * Builds an interactive chat line from text components, each optionally carrying hover text and a
 * run-command click, and sends it to a player. Components accumulate in one list in call order.
 * The text and hoverText fields reflect only the latest three-argument add call or constructor.
 */
package me.activated.core.utilities.chat;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class Clickable {

    /**
     * A shared live list: getComponents exposes it, so outside changes alter what is sent.
     */
    private List<TextComponent> components = new ArrayList<>();
    private String text;
    private String hoverText;

    public Clickable(String rawText) {
        TextComponent component = new TextComponent(CC.translate(rawText));
        this.components.add(component);
        this.text = rawText;
    }

    public Clickable(String text, String hoverText, String clickEvent) {
        this.add(text, hoverText, clickEvent);
        this.text = text;
        this.hoverText = hoverText;
    }

    /**
     * A null hoverText or clickEvent leaves that event unset, and a click always runs clickEvent
     * as a command. Returns the component so callers can style it further.
     */
    public TextComponent add(String text, String hoverText, String clickEvent) {
        TextComponent component = new TextComponent(CC.translate(text));

        if (hoverText != null) {
            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(CC.translate(hoverText)).create()));
        }

        if (clickEvent != null) {
            component.setClickEvent(new net.md_5.bungee.api.chat.ClickEvent(net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND, clickEvent));
        }
        this.components.add(component);
        this.text = text;
        this.hoverText = hoverText;
        return component;
    }

    /**
     * Adds text without colour translation or events, and leaves text and hoverText unchanged.
     */
    public void add(String text) {
        this.components.add(new TextComponent(text));
    }

    public void sendToPlayer(Player player) {
        player.spigot().sendMessage((BaseComponent[]) this.asComponents());
    }

    /**
     * Players lacking the permission receive the joined plain text, so hover and click actions are
     * dropped for them.
     */
    public void sendToPlayer(Player player, String permission) {
        if (!player.hasPermission(permission)) {
            player.sendMessage(TextComponent.toPlainText(this.asComponents()));
            return;
        }

        player.spigot().sendMessage((BaseComponent[]) this.asComponents());
    }

    public TextComponent[] asComponents() {
        // Returns a fresh array, so later changes to the list do not affect it.
        return this.components.toArray(new TextComponent[ints[0]]);
    }

    public Clickable() {
    }

    public List<TextComponent> getComponents() {
        return this.components;
    }

    public String getHoverText() {
        return this.hoverText;
    }

    public String getText() {
        return this.text;
    }

    private static int[] ints;

    static {
        initInts();
    }

    private static void initInts() {
        ints = new int[1];
        ints[0] = (0x28 ^ 0x31) & ~(0x85 ^ 0x9c);
    }
}
