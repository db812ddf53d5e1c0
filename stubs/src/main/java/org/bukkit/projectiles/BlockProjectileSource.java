// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.projectiles;

import org.bukkit.block.Block;

public interface BlockProjectileSource extends ProjectileSource {
    Block getBlock();
}
