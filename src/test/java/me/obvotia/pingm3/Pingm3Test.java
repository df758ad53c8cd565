/*
 * Drives the plug-in end to end: start writes an optional config.yml into the plug-in's data
 * folder under a temporary root, builds a Server that prints into an in-memory buffer, loads the
 * compiled classes from target/classes, then joins Steve and Alex and makes Alex an operator. Each
 * test then feeds console lines through type, which returns everything printed since the previous
 * call and clears the buffer, so each assertion sees only the output of its own lines. Players
 * gain permissions only through op or perm lines, so Steve starts with none.
 */
package me.obvotia.pingm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the plug-in in the stand-in server and types at its console.
 */
public class Pingm3Test {

    /**
     * Prefix that starts the plug-in's messages to players, already in the section-sign colour
     * form the chat shows.
     */
    private static final String PREFIX = "§8[§bPingm3§8] ";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private String start(String config) throws Exception {
        File configFile = new File(folder.getRoot(), "plugins/Pingm3/config.yml");
        // The file is written before the server exists, so saveDefaultConfig finds it and keeps
        // it, and the jar's config.yml only answers the paths it lacks.
        if (config != null) {
            configFile.getParentFile().mkdirs();
            Files.writeString(configFile.toPath(), config);
        }
        server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
        server.load(new File("target/classes"));
        // Holds whether or not a config was passed in, so with null it checks that the plug-in
        // saved its default.
        assertTrue(configFile.isFile());
        return type("join Steve", "join Alex", "op Alex");
    }

    private String type(String... lines) throws Exception {
        for (String line : lines) {
            server.type(line);
        }
        String output = out.toString("UTF-8");
        out.reset();
        return output;
    }

    @Test
    public void startSavesDefaultConfigAndShowsPrefix() throws Exception {
        // Console lines carry no player tag, so the output begins with the plug-in's own start-up
        // lines, which name the default mention prefix @.
        assertTrue(start(null).startsWith("[Pingm3] Prefix: @\n§b  ____"));
    }

    @Test
    public void soundLibaryLinksOnlyForOps() throws Exception {
        start(null);
        // Steve is not an operator and the console gets nothing either, so both lines print
        // nothing at all.
        assertEquals("", type("chat Steve /soundlibary", "soundlibary"));
        assertEquals("[Alex] {\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/Sound.html\"},"
                + "\"hoverEvent\":{\"action\":\"show_text\",\"value\":[{\"text\":\"Click for external website!\"}]},"
                + "\"text\":\"" + PREFIX + "Open SpigotMC Sound-Libary\"}\n", type("chat Alex /soundlibary"));
    }

    @Test
    public void pingFillsNoticeAndChatGoesOut() throws Exception {
        // Every placeholder appears once, so the expected notice shows sender, pingee, both
        // display names (equal to the names here) and the raw message, in that order.
        start("Plugin:\n  PingNotif: '%prefix% &a%sender% %pingee% %sender_display% %pingee_display% %message%'\n");
        assertTrue(type("chat Alex hi @Steve there").endsWith("[Steve] sound BLOCK_NOTE_BLOCK_PLING\n"
                + "[Steve] " + PREFIX + "§aAlex Steve Alex Steve hi @Steve there\n"
                + "[Steve] <Alex> hi @Steve there\n[Alex] <Alex> hi @Steve there\n"));
        // A space between the @ and the name still plays the ping sound.
        assertTrue(type("chat Alex @ Steve").contains("sound"));
    }

    @Test
    public void pingWithoutPermissionIsRefused() throws Exception {
        start(null);
        assertEquals("[Steve] " + PREFIX + "§cYou may not ping Alex.\n", type("chat Steve hey @Alex"));
    }

    @Test
    public void pingToPingedOnly() throws Exception {
        start("To-Pinged-Only: true\n");
        // The output ends with the two direct notices and no broadcast line, which shows the chat
        // event was cancelled.
        assertTrue(type("chat Alex hi @Steve").endsWith("[Steve] sound BLOCK_NOTE_BLOCK_PLING\n"
                + "[Alex] " + PREFIX + "§7You pinged §eSteve§7: §fhi @Steve\n[Steve] " + PREFIX + "§eAlex §7pinged you: §fhi @Steve\n"));
    }

    @Test
    public void hiddenMention() throws Exception {
        start("Formatting:\n  Prefix: 'at:'\nPlugin:\n  ShowMention: false\n");
        // With ShowMention false the at:Steve token is left out of the notice text, leaving "hi
        // there".
        assertTrue(type("chat Alex hi at:Steve there").contains("[Steve] " + PREFIX + "§eAlex §7pinged you: §fhi there\n"));
    }

    @Test
    public void selfPingNeedsPingSelf() throws Exception {
        start(null);
        type("perm Steve pingm3.ping.other");
        // pingm3.ping.other alone does not cover pinging oneself.
        assertEquals("[Steve] " + PREFIX + "§cYou may not ping Steve.\n", type("chat Steve @Steve"));
        type("perm Steve pingm3.ping.self");
        // The lower-case @steve still matches, because player lookup lowercases the name.
        assertTrue(type("chat Steve @steve").contains("[Steve] sound BLOCK_NOTE_BLOCK_PLING\n"));
    }

    @Test
    public void noNameOrNobodyOnlineLeavesChatAlone() throws Exception {
        start(null);
        // A bare @ and a name nobody online has both leave the event uncancelled, so each line is
        // broadcast to both players unchanged and no notice follows.
        assertEquals("[Steve] <Alex> @\n[Alex] <Alex> @\n[Steve] <Alex> hi @Nobody\n[Alex] <Alex> hi @Nobody\n", type("chat Alex @", "chat Alex hi @Nobody"));
    }
}
