/*
 * Holds a chat tag, made of a name, prefix, colour and weight, and moves it between memory and
 * storage. Storage is either a Mongo collection or flat files, chosen by the plugin's database
 * type when saving or deleting. load() fetches the tag's own document and load(Document) copies
 * its fields in, leaving the defaults when there is none. save() writes all four fields back;
 * delete() removes the stored copy and the in-memory entry. getFormat() renders the tag through a
 * template taken from the settings.
 */
package me.activated.core.api.tags;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.database.DatabaseType;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.shade.mongo.client.model.Filters;
import me.activated.core.shade.mongo.client.model.UpdateOptions;
import me.activated.core.utilities.chat.ColorUtil;
import me.activated.core.utilities.chat.Replacement;

import org.bukkit.ChatColor;

@Getter
@Setter
public class Tag {

    /**
     * Used for every storage, settings and tag-list lookup; name is final, so a tag is never
     * renamed in place.
     */
    private final AquaCore plugin;
    private final String name;
    private String prefix;
    private ChatColor color;
    private int weight;
    private TagItemData tagItemData;

    /**
     * Starts with WHITE as the colour and weight 0 until a document is loaded.
     */
    public Tag(AquaCore plugin, String name) {
        this.plugin = plugin;
        this.name = name;

        this.prefix = PatternCodec$ListCollectionsOperation$1.Y("", 1525404803);
        this.color = ChatColor.WHITE;
    }

    /**
     * Looks up by name in the Mongo collection whatever the database type; first() gives null when
     * nothing matches.
     */
    public void load() {
        Document document = plugin.getMongoManager().getTags().find(Filters.eq(PatternCodec$ListCollectionsOperation$1.Y("", -350303283), name)).first();
        load(document);
    }

    public void load(Document document) {
        // A null document leaves the defaults set by the constructor unchanged.
        if (document == null) return;

        // Two literal substitutions run on the stored prefix here, and save runs one, so the
        // stored and in-memory forms can differ.
        this.prefix = document.getString(PatternCodec$ListCollectionsOperation$1.Y("", -745392234))
                .replace(PatternCodec$ListCollectionsOperation$1.Y("", -487205162), PatternCodec$ListCollectionsOperation$1.Y("", -656919100))
                .replace(PatternCodec$ListCollectionsOperation$1.Y("", 1063958947), PatternCodec$ListCollectionsOperation$1.Y("", 1201775105));
        this.weight = document.getInteger(PatternCodec$ListCollectionsOperation$1.Y("", 268087503));
        // WHITE is passed as the fallback for the stored colour value.
        this.color = ColorUtil.getOr(document.getString(PatternCodec$ListCollectionsOperation$1.Y("", -2006976877)), ChatColor.WHITE);
    }

    public void delete() {
        if (plugin.getDatabaseType() == DatabaseType.MONGO) {
            plugin.getMongoManager().getTags().deleteOne(Filters.eq(PatternCodec$ListCollectionsOperation$1.Y("", -1422490352), name));
        } else {
            plugin.getFlatFileManager().deleteTagDocument(name);
        }
        // Matching ignores case, so every listed tag whose name differs only in case is removed
        // too.
        plugin.getTagManagement().getTags().removeIf(tag -> tag.getName().equalsIgnoreCase(this.name));
    }

    public void save() {
        Document document = new Document();
        document.put(PatternCodec$ListCollectionsOperation$1.Y("", -1138130364), name);
        document.put(PatternCodec$ListCollectionsOperation$1.Y("", 1434803906), prefix.replace(PatternCodec$ListCollectionsOperation$1.Y("", 1396589252), PatternCodec$ListCollectionsOperation$1.Y("", 1327780892)));
        document.put(PatternCodec$ListCollectionsOperation$1.Y("", -2107825821), ColorUtil.convertChatColor(color));
        document.put(PatternCodec$ListCollectionsOperation$1.Y("", 631225380), weight);
        if (plugin.getDatabaseType() == DatabaseType.MONGO) {
            // Upsert makes this create the document when none matches the name, so save works for
            // new and existing tags.
            plugin.getMongoManager().getTags().replaceOne(Filters.eq(PatternCodec$ListCollectionsOperation$1.Y("", 1419256817), name), document, new UpdateOptions().upsert(true));
        } else {
            plugin.getFlatFileManager().saveTagDocument(name, document);
        }
    }

    /**
     * Fills the settings template with the colour, a fixed text and the raw prefix.
     */
    public String getFormat() {
        Replacement replacement = new Replacement(plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", -791177493)));
        replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 1816465804), color.toString());
        replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -635269150), PatternCodec$ListCollectionsOperation$1.Y("", -407267199));
        replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -1506024718), prefix);
        return replacement.toString();
    }

    /**
     * Lombok generates no getter here, since this method already exists.
     */
    public String getPrefix() {
        return prefix;
    }
}
