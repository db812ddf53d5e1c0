// Stand-in for a Bukkit server (stubs/), not a Minecraft server: it loads the plug-in that
// plugin.yml names and plays the host's part at a console on standard input. Its only world is
// the players and projectiles that the console makes.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.BlockProjectileSource;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

/**
 * Plays the host for one plug-in. load reads plugin.yml from the classpath, not from a plug-in
 * jar, then creates the main class and enables it. join, launch, dispatch and tabComplete stand in
 * for the game and its players. It is a concrete class, whereas Bukkit's Server is an interface
 * that the server software implements.
 */
public class Server {

    private static final String CONSOLE_LINES = "Console lines: join <name> <yaw> <pitch> [<vx> <vy> <vz>],"
            + " shoot <player> <Type> <speed>, dispense <face> <Type> <speed>, tab <command line>,"
            + " stop, or a command such as pr true server";

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Random random = new Random();
    private JavaPlugin plugin;

    /** A server whose plugins/ folder lies in the given folder. */
    public Server(File folder) {
        this.folder = folder;
        // Each new server replaces the static one, so every test can build its own. Bukkit's own
        // setServer throws once a server has been set.
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml from the classpath, creates its main class, registers its commands, enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        ((Map<String, Object>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(command -> commands.put(command.toLowerCase(), new PluginCommand()));
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    /** A player comes online or, named again, changes where it looks and how it moves. */
    public Player join(String name, float yaw, float pitch, Vector velocity) {
        Player player = new Player(name, new Location(yaw, pitch), velocity);
        players.put(name.toLowerCase(), player);
        return player;
    }

    /** Launches a projectile of org.bukkit.entity.&lt;type&gt; at that velocity and fires ProjectileLaunchEvent. */
    public Projectile launch(String type, ProjectileSource shooter, Vector velocity)
            throws ReflectiveOperationException {
        Projectile projectile = (Projectile) Class.forName("org.bukkit.entity." + type)
                .getDeclaredConstructor().newInstance();
        projectile.setShooter(shooter);
        projectile.setVelocity(velocity);
        pluginManager.callEvent(new ProjectileLaunchEvent(projectile));
        return projectile;
    }

    /** Runs a typed command line, such as "pr true server", as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        // The boolean from onCommand is ignored here. Bukkit sends the command's usage from
        // plugin.yml when it is false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What a partly typed command line completes to; a trailing space starts an empty last word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (words.length == 1 || command == null) {
            return commands.keySet().stream().filter(name -> name.startsWith(words[0])).collect(Collectors.toList());
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0],
                Arrays.copyOfRange(words, 1, words.length));
    }

    /** Enables the plug-in, runs console lines until "stop" or the end of the input, then disables it. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        server.load();
        CommandSender console = message -> System.out.println(message.replaceAll("\u00a7.", ""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.console(console, line.stripLeading());
            } catch (Exception e) {
                console.sendMessage("Error: " + e + ". " + CONSOLE_LINES);
            }
        }
        server.stop();
    }

    private void console(CommandSender console, String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "":
                return;
            case "join":
                Vector velocity = words.length > 4
                        ? new Vector(Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                                Double.parseDouble(words[6]))
                        : new Vector(0, 0, 0);
                Player joined = join(words[1], Float.parseFloat(words[2]), Float.parseFloat(words[3]), velocity);
                console.sendMessage(words[1] + " is online, looking along " + joined.getEyeLocation().getDirection());
                return;
            case "shoot":
                Player player = getPlayerExact(words[1]);
                if (player == null) {
                    console.sendMessage(words[1] + " is not online.");
                    return;
                }
                Vector thrown = spread(player.getEyeLocation().getDirection(), words[3]).add(player.getVelocity());
                report(console, launch(words[2], player, thrown));
                return;
            case "dispense":
                BlockFace face = BlockFace.valueOf(words[1].toUpperCase(Locale.ROOT));
                Directional facing = () -> face;
                Block block = () -> facing;
                BlockProjectileSource dispenser = () -> block;
                report(console, launch(words[2], dispenser, spread(face.getDirection(), words[3])));
                return;
            case "tab":
                console.sendMessage(tabComplete(console, line.substring(4).replaceFirst("^/", "")).toString());
                return;
            default:
                dispatch(console, line.replaceFirst("^/", ""));
        }
    }

    /** A throw along the direction at the speed, with the small random spread that the game adds. */
    private Vector spread(Vector direction, String speed) {
        Vector noise = new Vector(random.nextGaussian(), random.nextGaussian(), random.nextGaussian());
        return direction.normalize().add(noise.multiply(0.0075)).multiply(Double.parseDouble(speed));
    }

    private static void report(CommandSender console, Projectile projectile) {
        console.sendMessage(projectile.getClass().getSimpleName() + " launched at " + projectile.getVelocity()
                + String.format(Locale.ROOT, ", speed %.4f", projectile.getVelocity().length()));
    }
}
