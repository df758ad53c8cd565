// Stand-in for the Minecraft server API: an online player.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final String name;
    public boolean op;
    public final Set<String> permissions = new HashSet<>();

    public Player(String name) {
        super("[" + name + "] ");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public Location getLocation() {
        return new Location();
    }

    /**
     * Location, volume and pitch are ignored in this stub, which prints the sound's name as a
     * message, unlike Bukkit, which plays it.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("sound " + sound.name());
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        public void sendMessage(BaseComponent component) {
            Player.this.sendMessage(ComponentSerializer.toString(component));
        }
    }
}
