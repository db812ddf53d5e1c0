/*
 * Turns /pr arguments into changes on the shared ConfigManager and answers tab completion for the
 * same grammar. onCommand looks only at the first token: 'projectile' and 'dispensers' have their
 * own handlers, and every other first token, including invalid ones, goes to the master-switch
 * handler, which expects true or false. Each handler checks the argument count, parses strictly,
 * calls one ConfigManager setter (which also saves the file) and replies in green. Bad input gets
 * a red message and still returns true, so Bukkit never prints the command's own usage text.
 */
package com.example.noprojectilerandom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles the /pr command and its tab completion.
 *
 * Subcommands:
 *   /pr <true|false> server
 *   /pr <true|false> <playerName>
 *   /pr projectile <type> <true|false>
 *   /pr dispensers <true|false>
 */
public class PrCommand implements CommandExecutor, TabCompleter {

    /**
     * sendUsage splits this on newlines so that each line goes out as its own red chat message.
     */
    private static final String USAGE_LINES =
            "Usage:\n" +
            "  /pr <true|false> server\n" +
            "  /pr <true|false> <playerName>\n" +
            "  /pr projectile <type> <true|false>\n" +
            "  /pr dispensers <true|false>";

    private final ConfigManager configManager;

    public PrCommand(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /pr shows the usage instead of indexing into an empty array.
        if (args.length == 0) {
            sendUsage(sender);
            return true;
        }

        // Route to the appropriate handler based on the first argument.
        if (args[0].equalsIgnoreCase("projectile")) {
            return handleProjectileCommand(sender, args);
        }
        if (args[0].equalsIgnoreCase("dispensers")) {
            return handleDispensersCommand(sender, args);
        }
        return handleMasterSwitchCommand(sender, args);
    }

    // --- /pr <true|false> <server|playerName> ---

    private boolean handleMasterSwitchCommand(CommandSender sender, String[] args) {
        // Needs exactly two tokens, e.g. 'false Steve'; a third token is rejected rather than
        // ignored.
        if (args.length != 2) {
            sendUsage(sender);
            return true;
        }

        // The first token says whether randomness is allowed, while ConfigManager stores whether
        // it is removed, so the value is inverted: '/pr false server' sets server-wide-disabled to
        // true.
        Boolean enableRandomness = parseBoolean(args[0]);
        if (enableRandomness == null) {
            sender.sendMessage(ChatColor.RED + "First argument must be 'true' or 'false'.");
            sendUsage(sender);
            return true;
        }
        // "/pr true" means "allow randomness"; we need to remove randomness when !enableRandomness.
        boolean disableRandomness = !enableRandomness;

        String target = args[1];
        // Matched in any case and before any player lookup, so 'server' always means the
        // server-wide switch.
        if (target.equalsIgnoreCase("server")) {
            configManager.setServerWideDisabled(disableRandomness);
            String state = disableRandomness ? "disabled" : "enabled";
            sender.sendMessage(ChatColor.GREEN + "Projectile randomness " + state + " server-wide.");
            return true;
        }

        // Otherwise treat it as a player name. Any name is accepted, online or not,
        // so overrides can be stored for offline players too.
        Player targetPlayer = Bukkit.getPlayerExact(target);
        // For an online player, the exact-name match supplies the canonical spelling for the
        // reply. ConfigManager lowercases the key anyway, so this affects only the message.
        String resolvedName = targetPlayer != null ? targetPlayer.getName() : target;
        configManager.setPlayerOverride(resolvedName, disableRandomness);

        String state = disableRandomness ? "disabled" : "enabled";
        sender.sendMessage(ChatColor.GREEN + "Projectile randomness " + state
                + " for player " + resolvedName + ".");
        // The override is still stored; the warning only tells the sender that the name was not
        // checked.
        if (targetPlayer == null) {
            sender.sendMessage(ChatColor.YELLOW
                    + "Note: that player is not currently online; the name was not verified against a real account.");
        }
        return true;
    }

    // --- /pr projectile <type> <true|false> ---

    private boolean handleProjectileCommand(CommandSender sender, String[] args) {
        if (args.length != 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /pr projectile <type> <true|false>");
            sender.sendMessage(ChatColor.RED + "Types: " + typeListString());
            return true;
        }

        ProjectileType type = ProjectileType.fromKey(args[1]);
        if (type == null) {
            sender.sendMessage(ChatColor.RED + "Unknown projectile type '" + args[1] + "'.");
            sender.sendMessage(ChatColor.RED + "Types: " + typeListString());
            return true;
        }

        // Unlike the master switch, this value is not inverted: true means the type is affected.
        Boolean affected = parseBoolean(args[2]);
        if (affected == null) {
            sender.sendMessage(ChatColor.RED + "Third argument must be 'true' or 'false'.");
            return true;
        }

        configManager.setTypeEnabled(type, affected);
        String state = affected ? "now affected by" : "no longer affected by";
        sender.sendMessage(ChatColor.GREEN + type.getKey() + " is " + state
                + " this plugin.");
        return true;
    }

    // --- /pr dispensers <true|false> ---

    private boolean handleDispensersCommand(CommandSender sender, String[] args) {
        if (args.length != 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /pr dispensers <true|false>");
            return true;
        }
        Boolean affected = parseBoolean(args[1]);
        if (affected == null) {
            sender.sendMessage(ChatColor.RED + "Second argument must be 'true' or 'false'.");
            return true;
        }
        // Stored as given, with no inversion.
        configManager.setDispensersAffected(affected);
        String state = affected ? "now affected by" : "no longer affected by";
        sender.sendMessage(ChatColor.GREEN + "Dispensers/droppers are " + state + " this plugin.");
        return true;
    }

    // --- Helpers ---

    private void sendUsage(CommandSender sender) {
        for (String line : USAGE_LINES.split("\n")) {
            sender.sendMessage(ChatColor.RED + line);
        }
    }

    private String typeListString() {
        StringBuilder sb = new StringBuilder();
        // Listed in enum declaration order, e.g. 'arrow, trident, ender_pearl, ...'.
        for (ProjectileType type : ProjectileType.values()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(type.getKey());
        }
        return sb.toString();
    }

    /**
     * Unlike Boolean.parseBoolean, anything other than true or false (in any case) yields null, so
     * typos are reported instead of being read as false.
     */
    private Boolean parseBoolean(String arg) {
        if (arg.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (arg.equalsIgnoreCase("false")) return Boolean.FALSE;
        return null;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Bukkit includes the token being typed as the last element, so a length of 1 means the
        // first word is still being completed.
        if (args.length == 1) {
            // First token can be true/false, "projectile", or "dispensers"
            return filterStartsWith(args[0], "true", "false", "projectile", "dispensers");
        }

        String first = args[0];
        if (first.equalsIgnoreCase("projectile")) {
            return tabCompleteProjectileSubcommand(args);
        }
        if (first.equalsIgnoreCase("dispensers")) {
            if (args.length == 2) {
                return filterStartsWith(args[1], "true", "false");
            }
            return new ArrayList<>();
        }

        // first was true/false, complete with "server" + online player names
        if (args.length == 2) {
            // 'server' is offered ahead of the matching online player names.
            List<String> suggestions = new ArrayList<>(filterStartsWith(args[1], "server"));
            suggestions.addAll(onlinePlayerNamesStartingWith(args[1]));
            return suggestions;
        }

        // No suggestions are given past the second token, matching the two-token master-switch
        // form.
        return new ArrayList<>();
    }

    private List<String> tabCompleteProjectileSubcommand(String[] args) {
        if (args.length == 2) {
            // Keys are all lowercase, so lowering the partial makes the match case-insensitive:
            // 'EN' suggests ender_pearl.
            String partial = args[1].toLowerCase();
            return Arrays.stream(ProjectileType.values())
                    .map(ProjectileType::getKey)
                    .filter(key -> key.startsWith(partial))
                    .collect(Collectors.toList());
        }
        if (args.length == 3) {
            return filterStartsWith(args[2], "true", "false");
        }
        return new ArrayList<>();
    }

    private List<String> onlinePlayerNamesStartingWith(String partial) {
        String lowerPartial = partial.toLowerCase();
        return Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .filter(name -> name.toLowerCase().startsWith(lowerPartial))
                .collect(Collectors.toList());
    }

    /**
     * Options passed here are lowercase literals, so lowering only the partial gives a
     * case-insensitive prefix match: 'Tr' becomes 'tr' and returns [true]. An empty partial
     * returns every option in the order given.
     */
    private List<String> filterStartsWith(String partial, String... options) {
        String lowerPartial = partial.toLowerCase();
        List<String> result = new ArrayList<>();
        for (String option : options) {
            if (option.startsWith(lowerPartial)) {
                result.add(option);
            }
        }
        return result;
    }
}
