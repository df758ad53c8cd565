/*
 * Turns chat mentions into pings. When a chat message contains the configured prefix, the first
 * word after it is taken as an online player's name, and the sender's permission for a self or
 * other ping is checked. The pinged player then hears a configured sound and gets a notice built
 * from a config template. The plugin registers itself as its own chat listener on enable, and
 * every message template's %token% placeholders are filled from a map built per message. An
 * op-only command sends a clickable link to the sound list.
 */
package me.obvotia.pingm3;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Pingm3 extends JavaPlugin implements Listener {


    FileConfiguration config = getConfig();
    /**
     * Read once when the plugin object is constructed, then used as the mention marker for every
     * chat message.
     */
    String prefix = getConfig().getString("Formatting.Prefix");

    @Override
    public void onEnable() {
        saveDefaultConfig(); //Register and copy Config.yml.
        getServer().getConsoleSender().sendMessage("[Pingm3] Prefix: " + prefix);
        // Without this registration onChat is never called.
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "  ____  _                       _____ "); //This is that cool ASCII thing.
        getServer().getConsoleSender().sendMessage(ChatColor.AQUA + " |  _ \\(_)_ __   __ _ _ __ ___ |___ / ");
        getServer().getConsoleSender().sendMessage(ChatColor.AQUA + " | |_) | | '_ \\ / _` | '_ ` _ \\  |_ \\ ");
        getServer().getConsoleSender().sendMessage(ChatColor.AQUA + " |  __/| | | | | (_| | | | | | |___) |");
        getServer().getConsoleSender().sendMessage(ChatColor.AQUA + " |_|   |_|_| |_|\\__, |_| |_| |_|____/ ");
        getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "                |___/                 ");


    }

    /**
     * Returns true for every command, so the server never prints the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        //This handles the soundlibary command: ops get a clickable link to the Sound javadocs.
        if (label.equalsIgnoreCase("soundlibary") && sender instanceof Player) {
                Player player = (Player) sender;
                if (player.isOp()) {
                     TextComponent message = new TextComponent(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.Prefix") + " Open SpigotMC Sound-Libary"));
                     message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/Sound.html"));
                     message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click for external website!").create()));
                     player.spigot().sendMessage(message);
            }
        }
        return true;
    }
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        //This handles the chat.
        if (event.getMessage().contains(prefix)) {
            // With the prefix "@", "hi @Steve there" becomes "Steve there".
            String msg = event.getMessage().substring(event.getMessage().indexOf(prefix) + prefix.length());
            msg = msg.trim();
            // Keeps only letters, digits, underscore and space, so "Steve!, hi" becomes "Steve hi"
            // and splits into the name "Steve".
            String fixed = msg.replaceAll("[^a-zA-Z0-9_ ]", "");
            String[] words = fixed.split(" ");
            // With a single word the whole cleaned text is the name, so "@Steve" gives "Steve".
            String name = fixed;
            if (words.length > 1) {
                name = words[0]; //Only the first word after the prefix is the pinged name.
            }
            // An empty name arises when the prefix ends the message or is followed only by
            // stripped characters.
            if (name.isEmpty()) { return; }
            // getPlayer yields null for a player who is not online, and instanceof is false for
            // null, so only online players can be pinged.
            if (Bukkit.getPlayer(name) instanceof Player) {
                Player pingee = Bukkit.getPlayer(name);
                Map<String, String> tokens = new HashMap<String, String>(); //Create a map
                tokens.put("sender", event.getPlayer().getName());
                tokens.put("pingee", pingee.getName());
                tokens.put("pingee_display", pingee.getDisplayName());
                tokens.put("sender_display", event.getPlayer().getDisplayName());
                if (!config.getBoolean("Plugin.ShowMention")) {
                    // First tries removing the mention together with its trailing space, so
                    // "@Steve hi" becomes "hi". A mention at the end, as in "hi @Steve", has no
                    // trailing space and is removed by the second replace instead, leaving "hi ".
                    String removed = event.getMessage().replace(prefix + name + " ", ""); //Remove the mention from the message.
                    if (removed.contains(prefix +  name)) {
                        removed = event.getMessage().replace(prefix +  name, "");
                        getServer().getConsoleSender().sendMessage("Changed remove");
                    }
                    getServer().getConsoleSender().sendMessage(removed);
                    if(removed != "" || removed != " ") {
                        tokens.put("message", removed);
                    }
                } else {
                    tokens.put("message", event.getMessage()); //Put the full message in the map.
                }
                tokens.put("prefix", config.getString("Plugin.Prefix")); //Put that goofy prefix in the map aswell.
                // Builds one alternation of all token names, such as
                // %(sender|pingee|message|...)%. Group 1 is the bare name used to look up its
                // value, and text between percent signs that is not a key is left unchanged.
                String patternString = "%(" + StringUtils.join(tokens.keySet(), "|") + ")%";
                Pattern pattern = Pattern.compile(patternString);
                // The three templates are filled independently from the same tokens; the error one
                // is sent only when a permission check fails.
                Matcher pingNotifMatcher = pattern.matcher(config.getString("Plugin.PingNotif"));
                Matcher notifMatcher = pattern.matcher(config.getString("Plugin.Notif"));
                Matcher errorMatcher = pattern.matcher(config.getString("Perms.Error"));
                StringBuffer pingNotifBuffer = new StringBuffer();
                StringBuffer notifBuffer = new StringBuffer();
                StringBuffer errorBuffer = new StringBuffer();
                // quoteReplacement keeps any $ or backslash in a name or message literal instead
                // of reading it as a group reference.
                while (pingNotifMatcher.find()) {
                    pingNotifMatcher.appendReplacement(pingNotifBuffer, Matcher.quoteReplacement(tokens.get(pingNotifMatcher.group(1))));
                }
                while (notifMatcher.find()) {
                    notifMatcher.appendReplacement(notifBuffer, Matcher.quoteReplacement(tokens.get(notifMatcher.group(1))));
                }
                while (errorMatcher.find()) {
                    errorMatcher.appendReplacement(errorBuffer, Matcher.quoteReplacement(tokens.get(errorMatcher.group(1))));
                }

                // appendTail copies the text after the last placeholder and must run after the
                // find loops, or the template's ending would be lost.
                pingNotifMatcher.appendTail(pingNotifBuffer);
                notifMatcher.appendTail(notifBuffer);
                errorMatcher.appendTail(errorBuffer);
                //Buffers are done, now we just need to check if the user has permissions

                if (pingee == event.getPlayer()) {
                    //Ping Self
                    if(!event.getPlayer().hasPermission(config.getString("Perms.Ping-Self"))) {
                        // Cancelling stops the chat line from being broadcast, so a sender without
                        // permission sees only the error text.
                        event.setCancelled(true);
                        event.getPlayer().sendMessage(ColorUtils.translateColorCodes(errorBuffer.toString()));
                        return;
                    } getServer().getConsoleSender().sendMessage("Self");
                } else {
                    //Ping Other
                    if(!event.getPlayer().hasPermission(config.getString("Perms.Ping-Other"))) {
                        event.setCancelled(true);
                        event.getPlayer().sendMessage(ColorUtils.translateColorCodes(errorBuffer.toString()));
                        return;
                    } getServer().getConsoleSender().sendMessage("Other");
                }
                //We've passed permissions firewall, we can actually do some stuff now.

                pingee.playSound(pingee.getLocation(), Sound.valueOf(config.getString("Plugin.Ping")), 1, 1);
                // When true, the original chat line is suppressed and only the sender and the
                // pinged player get their notices. Otherwise the chat goes through as normal and
                // the pinged player also gets the ping notice.
                if(getConfig().getBoolean("To-Pinged-Only")){
                    event.setCancelled(true); //Bye Bye, message
                    event.getPlayer().sendMessage(ColorUtils.translateColorCodes(notifBuffer.toString())); //Message to sender.
                    pingee.sendMessage(ColorUtils.translateColorCodes(pingNotifBuffer.toString()));
                } else {
                    pingee.sendMessage(ColorUtils.translateColorCodes(pingNotifBuffer.toString()));
                }
            }

        }
    }

}
