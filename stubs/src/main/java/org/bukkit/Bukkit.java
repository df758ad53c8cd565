// Stand-in for the Minecraft server API: the static way to the running server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Player getPlayer(String name) {
        return server.players.get(name.toLowerCase());
    }
}
