package me.activated.core.menus.settings;

class StaffAlertsMenu$1 {
}
