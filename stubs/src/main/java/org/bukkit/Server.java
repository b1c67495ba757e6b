// Stand-in for Bukkit: the server's online players by exact name.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Server {
    public final Map<String, Player> players = new HashMap<String, Player>();

    public Player getPlayerExact(String name) { return players.get(name); }
}
