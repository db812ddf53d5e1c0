// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
