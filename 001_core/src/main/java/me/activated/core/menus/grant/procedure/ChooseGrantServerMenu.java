/*
 * Builds the menu in which a player chooses the server scope of a grant during a grant procedure,
 * then hands off to the duration menu. getSlots places a Global slot and a ChooseServer slot and
 * fills the remaining positions with glass. The selected server name lives in the outer instance
 * field `server`. ChooseServer cycles it with right and left clicks and confirms it with a
 * shift-left click, while Global confirms a fixed text. Both confirmations set the procedure state
 * to DURATION and store the server. Each class fills its own `ints` table before its `strings`
 * table, because string positions are indexed through `ints`.
 */
package me.activated.core.menus.grant.procedure;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.ServerData;
import me.activated.core.api.player.PlayerData;
import me.activated.core.data.grant.GrantProcedureState;
import me.activated.core.enums.AMaterial;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ChooseGrantServerMenu extends AquaMenu {

	/**
	 * The starting selection is the name of the first value in a fresh copy of the server data
	 * map. With no servers, `get(0)` throws while the menu is being constructed. ChooseServer
	 * reads and rewrites this field directly because it is a non-static inner class.
	 */
	private String server = new ArrayList<>(plugin.getServerManagement().copyOfServerData().values()).get(0).getServerName();

	/**
	 * Hashes the key with MessageDigest and uses the digest as the key spec, then Base64-decodes
	 * the input. Mode `"  ".length()`, which is 2, is Cipher.DECRYPT_MODE. Any exception is
	 * printed and null is returned, so a failing entry leaves null in the table.
	 */
	private static String decryptAes(String encryptedData, String secretKey) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init("  ".length(), secretKeySpec);
			encryptedData = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			return encryptedData;
		} catch (Exception erd) {
			erd.printStackTrace();
			return null;
		}
	}

	/**
	 * Text table read through the indices held in `ints`. Each nested slot class shadows this pair
	 * with its own tables.
	 */
	private static String[] strings;
	private static int[] ints;
	
	// Index table first, then the texts that are looked up through it
	static {
		initInts();
		initStrings();
	}
	
	public ChooseGrantServerMenu() {
		// Periodic updates are switched on only when `ints[1]` (which is `" ".length()`, so 1)
		// differs from `ints[0]`.
		setUpdateInTask(ints[1] != ints[0]);
	}
	
	@Override
	public List<Slot> getSlots(Player player) {
		// A new list is built on every render. ChooseServer keeps it and indexes into it, so the
		// map's value order decides the cycling order.
		List<ServerData> serverDatas = new ArrayList<>(plugin.getServerManagement().copyOfServerData().values());

		List<Slot> slots = new ArrayList<>();

		slots.add(new Global());
		slots.add(new ChooseServer(serverDatas));

		// Every position from `ints[0]` up to, but not including, `ints[2]` that is not yet
		// claimed gets a glass pane. Because hasSlot is checked first, the two real slots are
		// never overwritten.
		for (int i = ints[0]; i < ints[2]; i++) {
			if (!Slot.hasSlot(slots, i)) slots.add(Slot.getGlass(i));
		}

		return slots;
	}

	@Override
	public String getName(Player player) {
		return CC.translate(strings[ints[0]]);
	}
	
	private class Global extends Slot {

		private static String[] strings;
		private static int[] ints;

		static {
			initInts();
			initStrings();
		}

		@Override
		public ItemStack getItem(Player player) {
			// The wool colour comes from data value `ints[0]`. The name and the four lore lines
			// are pulled from this class's own `strings` table.
			ItemBuilder item = new ItemBuilder(AMaterial.retrieveWoolFromData(ints[0]));
			item.setName(strings[ints[1]]);
			item.addLoreLine(strings[ints[2]]);
			item.addLoreLine(strings[ints[3]]);
			item.addLoreLine(strings[ints[4]]);
			item.addLoreLine(strings[ints[0]]);
			
			return item.toItemStack();
		}

		@Override
		public int getSlot() {
			return ints[5];
		}

		@Override
		public void onClick(Player player, int slot, ClickType clickType) {
			PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

			// Without a grant procedure in progress, the click only closes the inventory, so this
			// slot never creates a procedure itself.
			if (playerData.getGrantProcedure() == null) {
				player.closeInventory();
				return;
			}

			// The state moves to DURATION, and the server text is stored, before the duration menu
			// opens.
			playerData.getGrantProcedure().setGrantProcedureState(GrantProcedureState.DURATION);
			playerData.getGrantProcedure().setServer(strings[ints[6]]);

			new ChooseGrantDurationMenu().open(player);
		}

		private static void initStrings() {
			strings = new String[ints[7]];
			strings[ints[1]] = decryptDes("", "");
			strings[ints[2]] = decryptXor("", "");
			strings[ints[3]] = decryptAes("", "");
			strings[ints[4]] = decryptXor("", "");
			strings[ints[0]] = decryptAes("", "");
			strings[ints[6]] = decryptDes("", "");
		}

		private static String decryptDes(String encryptedText, String secretKey) {
			try {
				// The digest is cut (or zero-padded) by Arrays.copyOf to `ints[8]` bytes, and that
				// becomes the DES key. Failures print their stack trace and return null.
				SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init("  ".length(), secretKeySpec);
				encryptedText = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
				return encryptedText;
			} catch (Exception erd) {
				erd.printStackTrace();
				return null;
			}
		}

		/**
		 * Base64-decodes the text into a UTF-8 string, then XORs each char with a key char chosen
		 * by `keyIndex % keyLength`, starting at `ints[1]`. With a two-char key, for example,
		 * successive chars alternate between the two key chars.
		 */
		private static String decryptXor(String encryptedText, String key) {
			encryptedText = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			StringBuilder decryptedText = new StringBuilder();
			char[] keyChars = key.toCharArray();
			int keyLength = keyChars.length;
			int keyIndex = ints[1];
			for (char encryptedChar : encryptedText.toCharArray()) {
				decryptedText.append((char) (encryptedChar ^ keyChars[keyIndex % keyLength]));
				keyIndex++;
			}
			return String.valueOf(decryptedText);
		}

		private static String decryptAes(String encryptedData, String secretKey) {
			try {
				SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
				Cipher cipher = Cipher.getInstance("");
				cipher.init("  ".length(), secretKeySpec);
				encryptedData = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
				return encryptedData;
			} catch (Exception erd) {
				erd.printStackTrace();
				return null;
			}
		}

		private static void initInts() {
			ints = new int[9];
			ints[0] = 0x7e ^ 0x6f ^ (0x53 ^ 0x46);
			ints[1] = (0x27 ^ 0x28) & ~(0x69 ^ 0x66);
			ints[2] = " ".length();
			ints[3] = "  ".length();
			ints[4] = "   ".length();
			ints[5] = 0x27 ^ 0x2c;
			ints[6] = 0xf4 ^ 0x82 ^ (0xf0 ^ 0x83);
			ints[7] = 0x16 ^ 0x40 ^ (2 ^ 0x52);
			ints[8] = 0xa0 ^ 0xa8;
		}

	}
	
	private class ChooseServer extends Slot {
		
		/**
		 * Holds the list passed in by getSlots. Both the lore order and the click cycling follow
		 * its indices.
		 */
		private List<ServerData> servers;

		private static String[] strings;
		private static int[] ints;

		static {
			initInts();
			initStrings();
		}
		
		@Override
		public ItemStack getItem(Player player) {
			ItemBuilder item = new ItemBuilder(AMaterial.EMERALD.parseMaterial());
			item.setName(strings[ints[0]]);
			item.addLoreLine(strings[ints[1]]);
			
			StringBuilder builder = new StringBuilder();
			
			// Server names are listed two per line, the selected one marked
			for (Iterator<ServerData> iterator = servers.iterator(); iterator.hasNext();) {
				ServerData serverData = iterator.next();
				
				// Each pass consumes two entries and writes them as one line. With an odd count,
				// the last entry is left over and is written alone by the else branch.
				if (iterator.hasNext()) {
					ServerData next = iterator.next();
					
					// An entry whose name equals the selection, ignoring case, gets prefix
					// `ints[2]` or `ints[5]`. Others get `ints[3]` or `ints[6]`. The pair is
					// joined by `ints[4]` and ended by `ints[7]`.
					builder
							.append(serverData.getServerName().equalsIgnoreCase(server) ?
									strings[ints[2]] + serverData.getServerName() : strings[ints[3]] + serverData.getServerName())
							.append(strings[ints[4]])
							.append(next.getServerName().equalsIgnoreCase(server) ?
									strings[ints[5]] + next.getServerName() : strings[ints[6]] + next.getServerName())
							.append(strings[ints[7]]);
					
				} else {
					builder
							.append(serverData.getServerName().equalsIgnoreCase(server) ?
									strings[ints[8]] + serverData.getServerName() : strings[ints[9]] + serverData.getServerName())
							.append(strings[ints[10]]);
					
				}
			}
			
			// Cuts the last `ints[3]` characters, which is `"   ".length()`, so three. On an empty
			// server list the builder is shorter than that, and setLength throws on the negative
			// length.
			builder.setLength(builder.length() - ints[3]);
			
			// The replace puts the `ints[11]` text before every occurrence of the selected name,
			// including occurrences inside longer names. split treats the `ints[12]` text as a
			// regular expression, and each piece becomes one lore line.
			for (String line : String.valueOf(builder).replace(server, strings[ints[11]] + server).split(strings[ints[12]])) {
				item.addLoreLine(line);
			}

			item.addLoreLine(strings[ints[13]]);
			item.addLoreLine(strings[ints[14]]);
			item.addLoreLine(strings[ints[15]]);
			item.addLoreLine(strings[ints[16]]);
			item.addLoreLine(strings[ints[17]]);
			item.addLoreLine(strings[ints[18]]);
			
			return item.toItemStack();
		}

		@Override
		public int getSlot() {
			return ints[15];
		}

		@Override
		public void onClick(Player player, int slot, ClickType clickType) {
			if (clickType == ClickType.RIGHT) {
				ServerData serverData = plugin.getServerManagement().getServerData(server);

				// When no server data matches the current name, the click is ignored and the
				// selection stays as it is.
				if (serverData == null) return;
				
				// Moves one step forward. With three servers and index 2 selected, 2 + 1 = 3 ≥ 3,
				// so the index wraps to `ints[0]`. If the lookup result is not in the list,
				// indexOf gives -1 and the step lands on 0.
				int nextIndex = servers.indexOf(serverData) + ints[1];
				
				if (nextIndex >= servers.size()) {
					nextIndex = ints[0];
				}
				
				server = servers.get(nextIndex).getServerName();
				// Re-renders the menu so the lore marker follows the new selection.
				update(player);
				return;
				
			} else if (clickType == ClickType.LEFT) {
				ServerData serverData = plugin.getServerManagement().getServerData(server);

				if (serverData == null) return;
				
				// Moves one step back. Any result at or below zero is replaced by `ints[0]`: from
				// index 1, 1 − 1 = 0, so `ints[0]` is used.
				int previousIndex = servers.indexOf(serverData) - ints[1];
				
				if (previousIndex <= 0) {
					previousIndex = ints[0];
				}
				
				server = servers.get(previousIndex).getServerName();
				update(player);
				return;
			} else if (clickType == ClickType.SHIFT_LEFT) {
				// Shift-left confirms the current selection along the same path as Global, but
				// stores the chosen name instead of a fixed text.
				PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

				if (playerData.getGrantProcedure() == null) {
					player.closeInventory();
					return;
				}

				playerData.getGrantProcedure().setGrantProcedureState(GrantProcedureState.DURATION);
				playerData.getGrantProcedure().setServer(server);

				new ChooseGrantDurationMenu().open(player);
			}
		}
		
		/**
		 * Keeps the caller's list reference as it is. getSlots builds a new list for each render.
		 */
		public ChooseServer(List<ServerData> servers) {
			this.servers = servers;
		}

		private static void initStrings() {
		   // The table size comes from `ints[19]`. Each filled position is indexed through `ints`,
		   // which is why initInts must already have run.
		   strings = new String[ints[19]];
		   strings[ints[0]] = decryptXor("", "");
		   strings[ints[1]] = decryptXor("", "");
		   strings[ints[2]] = decryptXor("", "");
		   strings[ints[3]] = decryptAes("", "");
		   strings[ints[4]] = decryptXor("", "");
		   strings[ints[5]] = decryptAes("", "");
		   strings[ints[6]] = decryptDes("", "");
		   strings[ints[7]] = decryptDes("", "");
		   strings[ints[8]] = decryptDes("", "");
		   strings[ints[9]] = decryptXor("", "");
		   strings[ints[10]] = decryptAes("", "");
		   strings[ints[11]] = decryptDes("", "");
		   strings[ints[12]] = decryptDes("", "");
		   strings[ints[13]] = decryptDes("", "");
		   strings[ints[14]] = decryptXor("", "");
		   strings[ints[15]] = decryptAes("", "");
		   strings[ints[16]] = decryptXor("", "");
		   strings[ints[17]] = decryptDes("", "");
		   strings[ints[18]] = decryptAes("", "");
		   }
		
		   private static String decryptXor(String encryptedText, String key) {
		   encryptedText = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		   StringBuilder decryptedText = new StringBuilder();
		   char[] keyChars = key.toCharArray();
		   int keyLength = keyChars.length;
		   // Same XOR scheme as in Global, but the key position starts at this class's `ints[0]`.
		   int keyIndex = ints[0];
		   for (char encryptedChar : encryptedText.toCharArray()) {
		   decryptedText.append((char) (encryptedChar ^ keyChars[keyIndex % keyLength]));
		   keyIndex++;
		   }
		   return String.valueOf(decryptedText);
		   }
		
		   private static String decryptAes(String encryptedData, String secretKey) {
		   try {
		   SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
		   Cipher cipher = Cipher.getInstance("");
		   cipher.init("  ".length(), secretKeySpec);
		   encryptedData = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		   return encryptedData;
		   } catch (Exception erd) {
		   erd.printStackTrace();
			return null;
		   }
		   }
		
		   private static String decryptDes(String encryptedData, String secretKey) {
		   try {
		   // As in Global, the digest is trimmed to `ints[8]` bytes for the DES key. Errors print
		   // their stack trace and yield null.
		   SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
		   Cipher cipher = Cipher.getInstance("DES");
		   cipher.init("  ".length(), secretKeySpec);
		   encryptedData = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		   return encryptedData;
		   } catch (Exception erd) {
		   erd.printStackTrace();
			return null;
		   }
		   }
		
		   private static void initInts() {
		   // Twenty entries. Slot position, table size and every lore index are read from here.
		   ints = new int[20];
		   ints[0] = (0x77 ^ 0x5a ^ (0xaa ^ 0x80)) & (0x61 ^ 0x5e ^ (0x24 ^ 0x1c) ^ -" ".length());
		   ints[1] = " ".length();
		   ints[2] = "  ".length();
		   ints[3] = "   ".length();
		   ints[4] = 52 + 16 - -92 + 9 ^ 133 + 14 - 107 + 133;
		   ints[5] = 0x22 ^ 0x27;
		   ints[6] = 0xa ^ 0x5d ^ (0x53 ^ 2);
		   ints[7] = 0x67 ^ 0x56 ^ (0xb3 ^ 0x85);
		   ints[8] = 0x94 ^ 0x9c;
		   ints[9] = 0x1f ^ 0x16;
		   ints[10] = 0x51 ^ 0x54 ^ (0x69 ^ 0x66);
		   ints[11] = 0x8b ^ 0x80;
		   ints[12] = 103 + 118 - 88 + 9 ^ 16 + 116 - 61 + 59;
		   ints[13] = 8 ^ 5;
		   ints[14] = 0x30 ^ 0x6f ^ (0xce ^ 0x9f);
		   ints[15] = 0x39 ^ 0x36;
		   ints[16] = 0xae ^ 0xbe;
		   ints[17] = 0xf ^ 0x77 ^ (0x16 ^ 0x7f);
		   ints[18] = 0x98 ^ 0x8a;
		   ints[19] = 0x91 ^ 0x82;
		   }
	}

	private static void initInts() {
		// Four entries, used for the title index, the update check and the glass range.
		ints = new int[4];
		ints[0] = (0xc ^ 0x3b ^ (0x75 ^ 0xe)) & (0xf9 ^ 0x8e ^ (0x96 ^ 0xad) ^ -" ".length());
		ints[1] = " ".length();
		ints[2] = 0x29 ^ 0x32;
		ints[3] = "  ".length();
	}
	
	private static void initStrings() {
		// Sized by `ints[1]` (`" ".length()`, so one), this table holds only the menu title.
		strings = new String[ints[1]];
		strings[ints[0]] = decryptAes("", "");
	}

}
