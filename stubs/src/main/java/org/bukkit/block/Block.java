// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public interface Block {
    BlockData getBlockData();
}
