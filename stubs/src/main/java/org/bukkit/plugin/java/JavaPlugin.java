// Stand-in for the Minecraft server API: the base of a plug-in, with its config.yml in plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    // Set before the plug-in is built, so getConfig() works in its field initialisers.
    private final Path configFile = Bukkit.getServer().dataFolder.toPath().resolve("config.yml");
    private FileConfiguration config;

    public Server getServer() {
        return Bukkit.getServer();
    }

    /** The saved config.yml, with the jar's as defaults. */
    public FileConfiguration getConfig() {
        try {
            if (config == null) {
                config = new FileConfiguration(Files.exists(configFile) ? new Yaml().load(Files.readString(configFile)) : null,
                        new Yaml().load(getClass().getClassLoader().getResourceAsStream("config.yml")));
            }
            return config;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        try {
            if (!Files.exists(configFile)) {
                Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
