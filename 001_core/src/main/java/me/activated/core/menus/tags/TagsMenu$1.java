package me.activated.core.menus.tags;

/**
 * Empty class that declares no fields, methods or constructors.
 */
class TagsMenu$1 {
}
