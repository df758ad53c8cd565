// Stand-in for the Minecraft server API: the sounds a player can hear.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING
}
