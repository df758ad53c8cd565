// Stand-in for the Minecraft server: loads one plug-in jar and takes typed lines from its console.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final PrintStream out;
    public File dataFolder;
    final Map<String, Player> players = new LinkedHashMap<>();
    private final File root;
    private final CommandSender console = new CommandSender("");
    private final List<Listener> listeners = new ArrayList<>();
    private Map<?, ?> commands;
    private JavaPlugin plugin;

    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.server = this;
    }

    /** Loads a plug-in jar or folder of classes. */
    public void load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        dataFolder = new File(root, "plugins/" + description.get("name"));
        dataFolder.mkdirs();
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** The stand-in's plug-in manager is the server itself. */
    public Server getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored in this stub, unlike Bukkit's plugin manager, which ties each
     * listener to its plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void type(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> players.put(words[1].toLowerCase(), new Player(words[1]));
            case "op" -> Bukkit.getPlayer(words[1]).op = true;
            case "perm" -> Bukkit.getPlayer(words[1]).permissions.add(words[2]);
            case "chat" -> {
                if (words[2].startsWith("/")) {
                    command(Bukkit.getPlayer(words[1]), words[2].substring(1));
                } else {
                    chat(Bukkit.getPlayer(words[1]), words[2]);
                }
            }
            default -> command(console, line);
        }
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        if (!commands.containsKey(words[0])) {
            sender.sendMessage("Unknown command");
        } else {
            // The result of onCommand is dropped here, whereas Bukkit shows the command's usage
            // from plugin.yml when it returns false.
            plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void chat(Player player, String text) throws Exception {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        // Handlers run at once, in registration order, with no priorities, unlike Bukkit, which
        // orders handlers by EventPriority.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == AsyncPlayerChatEvent.class) {
                    method.invoke(listener, event);
                }
            }
        }
        if (!event.isCancelled()) {
            for (Player receiver : players.values()) {
                receiver.sendMessage("<" + player.getDisplayName() + "> " + event.getMessage());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.load(new File(args[0]));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            try {
                server.type(in.nextLine());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
