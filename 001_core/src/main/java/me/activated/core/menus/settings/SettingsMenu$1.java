package me.activated.core.menus.settings;

class SettingsMenu$1 {
}
