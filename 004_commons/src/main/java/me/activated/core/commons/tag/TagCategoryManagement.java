/*
 * Keeps an in-memory cache of tag categories loaded from MongoDB or flat-file storage, depending
 * on the plugin's configured database type. The constructor starts loading on an async task, so
 * lookups made before it finishes see an empty list. Lookups match names case-insensitively,
 * saving delegates to each category, and deletion wipes the backing store before the cache.
 */
package me.activated.core.commons.tag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.activated.core.api.tags.TagCategory;
import me.activated.core.commons.Handler;
import me.activated.core.database.DatabaseType;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.utilities.general.Tasks;

public class TagCategoryManagement extends Handler {

    /**
     * Volatile so that a list swapped in on the async loading thread is visible to readers on
     * other threads.
     */
    private volatile List<TagCategory> categories = new CopyOnWriteArrayList<>();

    public TagCategoryManagement(AquaCore plugin) {
        super(plugin);

        Tasks.runAsync(plugin, this::loadTagCategories);
    }

    /**
     * Returns the first case-insensitive match, or null when none exists or the name is null.
     */
    public TagCategory getTagCategory(String name) {
        return this.categories.stream()
                .filter(category -> category.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public TagCategory getTagCategoryOrElse(String name, TagCategory other) {
        return this.categories.stream()
                .filter(category -> category.getName().equalsIgnoreCase(name)).findFirst().orElse(other);
    }

    public void saveTagsCategories() {
        categories.forEach(TagCategory::save);
    }

    public void loadTagCategories() {
        // Building a fresh list makes a reload replace the cached list rather than append duplicates.
        List<TagCategory> loaded = new ArrayList<>();

        List<Document> documents = (plugin.getDatabaseType() == DatabaseType.MONGO
                ? plugin.getMongoManager().getTagCategories().find().into(new ArrayList<>()) : plugin.getFlatFileManager().getAllTagCategoryDocuments());

        documents.forEach(document -> {
            // Each stored document supplies only the name; the category then loads its own data.
            TagCategory category = new TagCategory(plugin, document.getString("name"));
            category.load();

            loaded.add(category);
        });

        // The new list is swapped in only after every document is loaded, so readers never see a
        // partially filled list.
        this.categories = new CopyOnWriteArrayList<>(loaded);
    }

    public void deleteTagCategories() {
        if (plugin.getDatabaseType() == DatabaseType.MONGO) {
            plugin.getMongoManager().getTagCategories().drop();
        }
        else {
            plugin.getFlatFileManager().deleteAllTagCategories();
        }

        categories.clear();
    }

    public List<TagCategory> getCategories() {
        return categories;
    }

    /**
     * Stores the given list itself rather than a copy.
     */
    public void setCategories(List<TagCategory> categories) {
        this.categories = categories;
    }
}
