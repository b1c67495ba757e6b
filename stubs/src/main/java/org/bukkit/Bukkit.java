// Stand-in for Bukkit (a hybrid Forge+Bukkit server): the server, set only when the host starts with --bukkit.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    public static void setServer(Server s) { server = s; }
}
