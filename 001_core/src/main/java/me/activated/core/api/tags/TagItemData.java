package me.activated.core.api.tags;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.With;

/**
 * The item a tag shows as: a material name and its durability (data value). Each with... call
 * gives a copy holding the new value.
 */
@Getter
@With
@NoArgsConstructor
@AllArgsConstructor
public class TagItemData {

    private String name;
    private short durability;
}
