package me.activated.core.menus.rank;

class RankServerEditMenu$1 {
}
