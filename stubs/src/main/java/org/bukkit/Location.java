// Stand-in for the Minecraft server API: a place in a world.
package org.bukkit;

public class Location {
}
