package me.activated.core.menus.coins;

class CoinsMenu$1 {
}
