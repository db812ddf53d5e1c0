// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.block;

import org.bukkit.util.Vector;

/** The six faces that a dispenser can face. */
public enum BlockFace {
    NORTH(0, 0, -1),
    EAST(1, 0, 0),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    UP(0, 1, 0),
    DOWN(0, -1, 0);

    private final int x;
    private final int y;
    private final int z;

    BlockFace(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector getDirection() {
        return new Vector(x, y, z);
    }
}
