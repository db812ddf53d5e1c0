// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit;

/** Colour codes that prefix a chat message; the stand-in console strips them. */
public enum ChatColor {
    GREEN('a'),
    RED('c'),
    YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
