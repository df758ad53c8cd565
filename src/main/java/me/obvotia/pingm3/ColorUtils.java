package me.obvotia.pingm3;

import org.bukkit.ChatColor;

/**
 * Colours for the messages from config.yml.
 */
public final class ColorUtils {

    /** Translates "&" colour codes such as "&b" into chat colours. */
    public static String translateColorCodes(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
