// Stand-in for the Minecraft server API: a command of a plug-in.
package org.bukkit.command;

public class Command {
}
