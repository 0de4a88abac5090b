package me.activated.core.utils.leaderboards;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders names by their value in base, highest first. Equal values are ordered by name, so no two
 * names compare as equal and a TreeMap keeps them all.
 */
public class ValueComparator implements Comparator<String> {

    private Map<String, Integer> base;

    public ValueComparator(Map<String, Integer> base) {
        this.base = base;
    }

    @Override
    public int compare(String a, String b) {
        int order = Integer.compare(base.get(b), base.get(a));
        if (order != 0) {
            return order;
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
