package me.activated.core.tab.api.tablist;

import java.util.ArrayList;
import java.util.List;

import me.activated.core.utils.C;

/**
 * The rows of one player's tab list, top to bottom, with '&' colour codes translated.
 */
public class TabTemplate {

    private List<String> entries = new ArrayList<>();

    public TabTemplate add(String entry) {
        this.entries.add(C.translate(entry));
        return this;
    }

    public List<String> getEntries() {
        return entries;
    }
}
