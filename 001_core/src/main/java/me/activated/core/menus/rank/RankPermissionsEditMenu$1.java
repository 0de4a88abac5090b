package me.activated.core.menus.rank;

class RankPermissionsEditMenu$1 {
}
