// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.block.data;

public interface BlockData {
}
