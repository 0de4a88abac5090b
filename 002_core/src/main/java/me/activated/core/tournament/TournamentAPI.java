/*
 * Runs an elimination tournament as a process-wide singleton whose public fields hold the whole
 * event state. startHost or startTournament opens a join window counted down once per second, and
 * joinTournament adds players, sets them waiting and teleports them to the lobby read from the
 * tournament file. After joining closes, the same timer each second looks for a last remaining
 * player, eliminates any in-match player standing in stationary water and returns the opponent to
 * the lobby, and schedules the next random pairing through MatchAPI. stopTournament clears this
 * state and MatchAPI's and resets every profile still marked in the tournament.
 */
package me.activated.core.tournament;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import me.activated.core.Core;
import me.activated.core.data.PlayerDataHandler;
import me.activated.core.files.MessagesFile;
import me.activated.core.files.TournamentFile;
import me.activated.core.managers.Manager;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.utils.C;
import me.activated.core.utils.InventoryUtils;
import me.activated.core.utils.Items;
import me.activated.core.utils.Online;
import me.activated.core.utils.Utils;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

public class TournamentAPI implements Listener {


	/**
	 * Assigned in the constructor; every static getInstance caller, MatchAPI included, reaches the
	 * most recently constructed object.
	 */
	public static TournamentAPI instance;
	/**
	 * True from startHost or startTournament until resetTournamentStuff; the startTournament timer
	 * cancels itself on the first tick that sees it false.
	 */
	public boolean started;
	/**
	 * Seconds left in the join window; joining closes on the tick that brings it to zero or below.
	 */
	public int start_seconds;
	/**
	 * While true, the startTournament timer counts the join window down; once false, the same
	 * timer runs the match phase instead.
	 */
	public boolean joinable;
	public String host;
	/**
	 * Seconds left on the cooldown that startCooldown counts down to zero.
	 */
	public int cooldown;
	/**
	 * Seconds spent in the match phase, incremented once per match-phase tick.
	 */
	public int duration;
	public String winner;

	/**
	 * Countdown for startHost; when it reaches zero while joining is still open,
	 * startTournament(0) begins.
	 */
	public int host_seconds;

	public int max_players;

	/**
	 * Set by stopTournament and cleared by startTournament; the startTournament timer and
	 * MatchAPI's start countdown both check it.
	 */
	public boolean tocancel;
	/**
	 * Keeps at most one delayed pairing task pending: cleared when a task is scheduled and set
	 * again once that task has started a match.
	 */
	public boolean pickingup;

	/**
	 * Players still in contention; elimination and leaving remove them, and the match phase ends
	 * the event when one or none remain.
	 */
	public ArrayList<Player> tournament_players;

	public TournamentAPI() {
		instance = this;
		this.started = false;
		this.joinable = false;
		this.start_seconds = 60;
		this.host = "";
		this.cooldown = 0;
		this.duration = 0;
		this.winner = "";
		this.host_seconds = 0;
		this.max_players = 35;
		this.tocancel = false;
		this.pickingup = false;
		this.tournament_players = new ArrayList<>();
	}

	public static TournamentAPI getInstance() {
		return instance;
	}

	public ArrayList<Player> getEventPlayers() {
		return tournament_players;
	}

	public boolean toCancel() {
		return tocancel;
	}

	public void setToCancel(boolean value) {
		this.tocancel = value;
	}

	public int getMaxPlayers() {
		return max_players;
	}

	public void setMaxPlayers(int max) {
		this.max_players = max;
	}

	public int getCooldown() {
		return cooldown;
	}

	public int getDuration() {
		return duration;
	}

	public String getWinner() {
		return winner;
	}

	public void setWinner(String name) {
		this.winner = name;
	}

	public String getHost() {
		return host;
	}

	public boolean isJoinable() {
		return joinable;
	}

	public int getStartSeconds() {
		return start_seconds;
	}

	public boolean isStarted() {
		return started;
	}

	public void setCooldown(int seconds) {
		this.cooldown = seconds;
	}

	public void setHost(String name) {
		this.host = name;
	}

	public void setJoinable(boolean value) {
		this.joinable = value;
	}

	public void setStartSeconds(int seconds) {
		this.start_seconds = seconds;
	}

	public void setStarted(boolean value) {
		this.started = value;
	}

	public Location getLobbyLocation() {
		int x = TournamentFile.getInstance().getInt("lobby_location.x");
		int y = TournamentFile.getInstance().getInt("lobby_location.y");
		int z = TournamentFile.getInstance().getInt("lobby_location.z");
		float yaw = TournamentFile.getInstance().getInt("lobby_location.yaw");
		// The result is the corner of the block at the stored coordinates in the world named
		// world, with yaw restored and pitch left at its default.
		Location loc = Bukkit.getWorld("world").getBlockAt(x, y, z).getLocation();
		loc.setYaw(yaw);
		return loc;
	}

	/**
	 * Only block coordinates and yaw are kept, so a position of 10.7, 64, -3.2 is saved as 10, 64,
	 * -4, and the getter later returns that block's corner.
	 */
	public void setLobbyLocation(Location loc) {
		int x = loc.getBlockX();
		int y = loc.getBlockY();
		int z = loc.getBlockZ();
		float yaw = loc.getYaw();

		TournamentFile.getInstance().getConfiguration().set("lobby_location.x", x);
		TournamentFile.getInstance().getConfiguration().set("lobby_location.y", y);
		TournamentFile.getInstance().getConfiguration().set("lobby_location.z", z);
		TournamentFile.getInstance().getConfiguration().set("lobby_location.yaw", yaw);
		TournamentFile.getInstance().save();

	}


	/**
	 * Spot the first player of each match is teleported to by MatchAPI.startMatch, built the same
	 * way as the lobby.
	 */
	public Location getFirstPlayerLocation() {
		int x = TournamentFile.getInstance().getInt("first_player_location.x");
		int y = TournamentFile.getInstance().getInt("first_player_location.y");
		int z = TournamentFile.getInstance().getInt("first_player_location.z");
		float yaw = TournamentFile.getInstance().getInt("first_player_location.yaw");
		Location loc = Bukkit.getWorld("world").getBlockAt(x, y, z).getLocation();
		loc.setYaw(yaw);
		return loc;
	}

	/**
	 * Writes the first match spot under its own four keys and saves the file immediately.
	 */
	public void setFirstPlayerLocation(Location loc) {
		int x = loc.getBlockX();
		int y = loc.getBlockY();
		int z = loc.getBlockZ();
		float yaw = loc.getYaw();

		TournamentFile.getInstance().getConfiguration().set("first_player_location.x", x);
		TournamentFile.getInstance().getConfiguration().set("first_player_location.y", y);
		TournamentFile.getInstance().getConfiguration().set("first_player_location.z", z);
		TournamentFile.getInstance().getConfiguration().set("first_player_location.yaw", yaw);
		TournamentFile.getInstance().save();

	}

	/**
	 * Spot for the second player of each match, built from its own keys.
	 */
	public Location getSecondPlayerLocation() {
		int x = TournamentFile.getInstance().getInt("second_player_location.x");
		int y = TournamentFile.getInstance().getInt("second_player_location.y");
		int z = TournamentFile.getInstance().getInt("second_player_location.z");
		int yaw = TournamentFile.getInstance().getInt("second_player_location.yaw");
		Location loc = Bukkit.getWorld("world").getBlockAt(x, y, z).getLocation();
		loc.setYaw(yaw);
		return loc;
	}

	/**
	 * Writes the second match spot under its own four keys and saves the file immediately.
	 */
	public void setSecondPlayerLocation(Location loc) {
		int x = loc.getBlockX();
		int y = loc.getBlockY();
		int z = loc.getBlockZ();
		float yaw = loc.getYaw();

		TournamentFile.getInstance().getConfiguration().set("second_player_location.x", x);
		TournamentFile.getInstance().getConfiguration().set("second_player_location.y", y);
		TournamentFile.getInstance().getConfiguration().set("second_player_location.z", z);
		TournamentFile.getInstance().getConfiguration().set("second_player_location.yaw", yaw);
		TournamentFile.getInstance().save();

	}

	/**
	 * The <CLICK_JOIN> placeholder is dropped from the text and a separate clickable component is
	 * sent after it, which runs /tournament join for whoever clicks.
	 */
	public void sendJoinMessage() {
		TextComponent message = new TextComponent(
				MessagesFile.getInstance().getString("TOURNAMENT.JOIN_MESSAGE").replace("<seconds>",String.valueOf(getInstance().getStartSeconds())).replace("<CLICK_JOIN>", ""));
		TextComponent click = new TextComponent(MessagesFile.getInstance().getString("TOURNAMENT.CLICK_JOIN"));
		click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
				new ComponentBuilder("Click to join tournament").create()));
		click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tournament join"));

		for (Player online : Bukkit.getOnlinePlayers()) {
			online.spigot().sendMessage(message, click);
		}
	}

	/**
	 * The same clickable join offer as sendJoinMessage, but with the host's name in fixed text
	 * instead of a configured message.
	 */
	public void sendJoinMessageHost() {
		TextComponent message = new TextComponent(C.translate("&4&l" + host + " &fis hosting a sumo event."));
		TextComponent click = new TextComponent(C.translate(" &7[&4&lJoin&7]"));
		click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
				new ComponentBuilder("Click to join tournament").create()));
		click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tournament join"));

		for (Player online : Bukkit.getOnlinePlayers()) {
			online.spigot().sendMessage(message, click);
		}
	}

	/**
	 * Sends only to players whose state is waiting, eliminated or in a tournament match, so
	 * players outside the event see nothing.
	 */
	public void sendMessage(String message) {
		for (Player online : Bukkit.getOnlinePlayers()) {
			PlayerProfile profile = ProfileManager.getInstance().getByPlayer(online);
			if (profile.getState() == State.TOURNAMENT_WAITING ||
					profile.getState() == State.TOURNAMENT_ELIMINATED ||
					profile.getState() == State.TOURNAMENT_MATCH) {
				online.sendMessage(C.translate(message));
			}
		}
	}

	/**
	 * Broadcasts to everyone online, then looks the winner up by the stored name to credit a
	 * tournament win in their player data.
	 */
	public void announceWinner() {
		Online.sendMessage(C.translate("&a(Winner) &7: &d" + getWinner()));
		Online.sendMessage(C.translate("&a(Winner) &7: &d" + getWinner()));
		Online.sendMessage(C.translate("&a(Winner) &7: &d" + getWinner()));
		PlayerDataHandler.getInstance().getByPlayer(Bukkit.getPlayer(getWinner())).addTWin();
	}

	/**
	 * Picks uniformly among waiting players not yet marked picked up; with nobody eligible,
	 * Random.nextInt(0) throws IllegalArgumentException.
	 */
	public Player getRandomPlayer() {
		ArrayList<Player> players = new ArrayList<>();
		for (Player online : Bukkit.getOnlinePlayers()) {
			PlayerProfile profile = ProfileManager.getInstance().getByPlayer(online);
			if (profile.getState() == State.TOURNAMENT_WAITING && !profile.isPickedUP()) {
				players.add(online);
			}
		}
		Random random = new Random();
		int i = random.nextInt(players.size());
		Player p = players.get(i);
		return p;
	}

	/**
	 * One timer handles two phases. While joinable, it counts start_seconds down and sends
	 * reminders. Once joining closes, it runs the match loop every second until the tournament
	 * stops.
	 */
	public void startTournament(int seconds) {
		// Clearing the cancel flag first lets this timer and later match countdowns run after an
		// earlier stop.
		setToCancel(false);
		pickingup = true;
		getInstance().setStarted(true);
		getInstance().setJoinable(true);
		start_seconds = seconds;
		// startHost calls this with 0 after sending its own join messages, so no second broadcast
		// goes out.
		if (start_seconds != 0){
			sendJoinMessage();
		}

		// Starts MatchAPI's duration counter, which counts only while a match's move flag is set.
		MatchAPI.getInstance().startDuration(0);

		new BukkitRunnable() {
			@Override
			public void run() {
				// A stopped tournament's loop ends here, so a later tournament does not run two.
				if (!TournamentAPI.this.started) cancel();

				if (TournamentAPI.this.started) {

				if (!TournamentAPI.this.joinable) {

					// cancel only stops later ticks; the rest of this tick still runs.
					if (TournamentAPI.getInstance().toCancel()) {
						cancel();
					}
					duration++;
					//winner check
					if (getInstance().getEventPlayers().size() == 1){
						for (Player player : Bukkit.getOnlinePlayers()) {
							ProfileManager.getInstance().getByPlayer(player);
							if (getEventPlayers().get(0).equals(player)){
								setWinner(player.getName());
							}
						}
						getInstance().announceWinner();
						getInstance().stopTournament();
					}

					//check for out
					for (Player player : Bukkit.getOnlinePlayers()) {
						PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
						if (player.getLocation().getBlock().getRelative(BlockFace.SELF).getType() == Material.STATIONARY_WATER &&
								profile.getState() == State.TOURNAMENT_MATCH) {
							getInstance().getEventPlayers().remove(player);
							getInstance().setEliminated(profile, player);
							MatchAPI.getInstance().setMatching(false);

							Player other = null;
							// If the eliminated player is not player1 the opponent is player1,
							// otherwise player2.
							if (!MatchAPI.getInstance().getPlayer1().equals(player.getName())) {
								other = Bukkit.getPlayer(MatchAPI.getInstance().getPlayer1());
							} else {
								other = Bukkit.getPlayer(MatchAPI.getInstance().getPlayer2());
							}
							PlayerProfile otherprofile = ProfileManager.getInstance().getByPlayer(other);
							getInstance().advanceWinner(otherprofile, other);
						}
					}


					//pick up next match
					if (!MatchAPI.getInstance().isMatch() && pickingup) {
						pickingup = false;
						TournamentAPI.getInstance().sendMessage("&dPicking up next match...");
						new BukkitRunnable() {
							@Override
							public void run() {
								// Nobody is left to pick once the tournament has ended (a winner or a stop).
								if (!getInstance().isStarted()) return;
								Player player1 = getInstance().getRandomPlayer();
								// Marking the first pick as picked up keeps the second
								// getRandomPlayer call from returning the same player; both marks
								// are cleared once the match is set up.
								ProfileManager.getInstance().getByPlayer(player1).setPickedUP(true);
								Player player2 = getInstance().getRandomPlayer();
								// A 6-second countdown, so play begins about 6 seconds after the
								// pairing and 9 after it was scheduled.
								MatchAPI.getInstance().startMatch(player1, player2, 6);
								ProfileManager.getInstance().getByPlayer(player1).setPickedUP(false);
								ProfileManager.getInstance().getByPlayer(player2).setPickedUP(false);
								pickingup = true;
							}
						}.runTaskLater(Core.getPlugin(), 3 * 20);
					}

					//stop event
					if (getInstance().getEventPlayers().size() == 0){
						getInstance().stopTournament();
					}

					// Returning here keeps the match phase from also running the join countdown
					// below.
					return;
				}

				// Join phase: with 60 seconds, reminders go out at 55, 54, 50, 30, 20, 15, 10 and
				// 5 down to 1, and joining closes on the 60th tick.
				start_seconds--;
				if (Arrays.asList(55, 54, 50, 30, 20, 15, 10, 5, 4, 3, 2, 1).contains(start_seconds)) {
					sendJoinMessage();
				}
				if (TournamentAPI.getInstance().toCancel()) {
					cancel();
				}
				// Closing joining switches this same timer to the match phase from the next tick.
				if (start_seconds <= 0) {
					getInstance().setJoinable(false);
					Online.sendMessage(C.translate("&7&l&m------------------------------"));
					Online.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.FINISH_START_SECONDS"));
					Online.sendMessage(C.translate("&7&l&m------------------------------"));
				}
			}
			}
		}.runTaskTimer(Core.getPlugin(), 20L, 20L);

	}

	/**
	 * The cancel flag is raised before the reset so running timers see it; only profiles still
	 * marked in the tournament, eliminated ones included, are cleared, reset and told it stopped.
	 */
	public void stopTournament() {
		setToCancel(true);
		resetTournamentStuff();
		MatchAPI.getInstance().resetMatchtStuff();
		for (Player online : Bukkit.getOnlinePlayers()) {
			PlayerProfile profile = ProfileManager.getInstance().getByPlayer(online);
			if (profile.isinTournament()){
				Utils.clearPlayer(online);
				Manager.resetPlayer(profile, online);
				profile.setPickedUP(false);
				profile.setInMatch(false);
				profile.setinTournament(false);
				online.sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.STOP_MESSAGE_PLAYERS"));
			}
		}
	}

	/**
	 * Restores the constructor defaults except max_players, tocancel and pickingup, and empties
	 * the player list.
	 */
	public void resetTournamentStuff() {
		this.started = false;
		this.joinable = false;
		this.start_seconds = 60;
		this.host = "";
		this.cooldown = 0;
		this.duration = 0;
		this.winner = "";

		this.host_seconds = 0;
		getEventPlayers().clear();
	}

	/**
	 * Nothing here checks max_players or whether the player is already listed; ArrayList.add
	 * appends regardless.
	 */
	public void joinTournament(PlayerProfile profile, Player player) {
		Utils.showPlayer(player);
		player.setAllowFlight(false);
		player.setFlying(false);
		profile.setinTournament(true);
		getInstance().getEventPlayers().add(player);
		profile.changeState(profile, player, State.TOURNAMENT_WAITING);
		Utils.clearPlayer(player);
		player.teleport(getInstance().getLobbyLocation());
		player.getInventory().setItem(4, Items.Tournament_LEAVE(player));
		// The count is read after the add, so it includes the joining player.
		sendMessage(MessagesFile.getInstance().getString("TOURNAMENT.JOIN_MESSAGE_PLAYERS")
				.replace("<player>", player.getName())
				.replace("<tournamnet_players>", String.valueOf(getEventPlayers().size()))
				.replace("<tournament_max>", String.valueOf(getMaxPlayers())));
	}
	
	/**
	 * Eliminated players stay flagged in the tournament and return to the lobby with the leave
	 * item in slot 4, so they still get event messages and are reset by stopTournament.
	 */
	public void setEliminated(PlayerProfile profile, Player player) {
		getInstance().getEventPlayers().remove(player);
		profile.changeState(profile, player, State.TOURNAMENT_ELIMINATED);
		profile.setInMatch(false);
		player.sendMessage(C.translate("&dYou have been &feliminated."));
		profile.setinTournament(true);
		Utils.clearPlayer(player);
		profile.setPickedUP(false);
		player.teleport(getInstance().getLobbyLocation());
		player.getInventory().setItem(4, Items.Tournament_LEAVE(player));
	}

	/**
	 * Returns the surviving opponent to waiting in the lobby, which makes them eligible for
	 * getRandomPlayer again.
	 */
	public void advanceWinner(PlayerProfile profile, Player player) {
		profile.setState(State.TOURNAMENT_WAITING);
		profile.setInMatch(false);
		player.sendMessage(C.translate("&dYou have won. &fKeep going :)"));
		profile.setinTournament(true);
		Utils.clearPlayer(player);
		profile.setPickedUP(false);
		player.teleport(getInstance().getLobbyLocation());
		player.getInventory().setItem(4, Items.Tournament_LEAVE(player));
	}

	/**
	 * Unlike elimination, leaving clears the tournament flag and hands the player to
	 * Manager.resetPlayer, so stopTournament no longer touches them.
	 */
	public void leaveTournament(PlayerProfile profile, Player player) {
		getInstance().getEventPlayers().remove(player);
		profile.setinTournament(false);
		Utils.clearPlayer(player);
		profile.setPickedUP(false);
		Manager.resetPlayer(profile, player);
	}

	/**
	 * Runs on the main thread and counts down once per second until it reaches zero. Each tick
	 * refreshes slot 4 of any open host menu so the displayed cooldown stays current.
	 */
	public void startCooldown(int sec) {
		cooldown = sec;
		new BukkitRunnable() {
			@Override
			public void run() {
				// Decrements before the check, so startCooldown(300) cancels on the 300th
				// one-second tick with cooldown held at 0; that last tick still refreshes the
				// menus.
				cooldown--;
				if (cooldown <= 0) {
					cancel();
					cooldown = 0;
				}
				for (Player online : Bukkit.getOnlinePlayers()) {
					// Open menus are matched by title, ignoring case, against a freshly built host
					// inventory.
					if (online.getOpenInventory().getTopInventory().getTitle().equalsIgnoreCase(InventoryUtils.HostInventory().getTitle())) {
						online.getOpenInventory().getTopInventory().setItem(4, Items.hostIcon());
					}
				}

			}
		}.runTaskTimer(Core.getPlugin(), 20L, 20L);
	}

	/**
	 * When host_seconds reaches zero, the tournament starts with 0 seconds, so there is no second
	 * join window or join message. The timer also stops early once joining is closed (a stop), and
	 * then starts nothing.
	 */
	public void startHost(Player player, int sec) {
		this.host_seconds = sec;
		// start_seconds runs down alongside host_seconds until startTournament overwrites it.
		this.start_seconds = sec;
		setHost(player.getName());
		getInstance().setStarted(true);
		getInstance().setJoinable(true);
		sendJoinMessageHost();
		// Starts the five-minute cooldown alongside the host countdown.
		startCooldown(5 * 60);
		new BukkitRunnable() {
			@Override
			public void run() {
				host_seconds--;
				start_seconds--;
				// With sec 30, the 30th tick reaches zero; because cancel only stops later ticks,
				// the rest of this tick still runs.
				if (host_seconds <= 0 && getInstance().isJoinable()) {
					cancel();
					// startTournament(0) leaves joining open, so its first tick drops
					// start_seconds to -1, closes joining and prints the finish lines; match
					// handling begins on the tick after.
					getInstance().startTournament(0);
				}
				// Also ends this timer if a stop closed joining before the countdown finished, so
				// no tournament starts then.
				if (!getInstance().isJoinable()) {
					cancel();
				}
				// Checked after the decrement, so with sec 30 the first reminder here is at 20;
				// the opening broadcast covers the start.
				if (Arrays.asList(30, 20, 15, 10, 5, 4, 3, 2, 1).contains(host_seconds)) {
					sendJoinMessageHost();
				}

				for (Player online : Bukkit.getOnlinePlayers()) {
					if (online.getOpenInventory().getTopInventory().getTitle().equalsIgnoreCase(InventoryUtils.HostInventory().getTitle())) {
						online.getOpenInventory().getTopInventory().setItem(4, Items.hostIcon());
					}
				}

			}
		}.runTaskTimer(Core.getPlugin(), 20L, 20L);
	}


}
