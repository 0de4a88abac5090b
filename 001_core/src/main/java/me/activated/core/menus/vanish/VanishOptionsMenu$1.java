package me.activated.core.menus.vanish;

/**
 * Empty class that declares no fields, methods or constructors.
 */
class VanishOptionsMenu$1 {
}
