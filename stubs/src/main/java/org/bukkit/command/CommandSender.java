// Stand-in for the Minecraft server API: the console or a player; what it receives is printed after tag.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {

    private final String tag;

    public CommandSender(String tag) {
        this.tag = tag;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().out.println(tag + message);
    }
}
