// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

/** Static access to the one running server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        // Resetting is allowed; Bukkit throws instead.
        Bukkit.server = server;
    }

    /** The online player of that name in any letter case, or null. */
    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
