// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit;

import org.bukkit.util.Vector;

/** Only where it looks: yaw and pitch in degrees. */
public class Location {

    private final float yaw;
    private final float pitch;

    public Location(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** The unit vector it looks along: yaw 0 toward +z, yaw 90 toward -x, pitch 90 straight down. */
    public Vector getDirection() {
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        double horizontal = Math.cos(pitchRadians);
        return new Vector(-horizontal * Math.sin(yawRadians), -Math.sin(pitchRadians),
                horizontal * Math.cos(yawRadians));
    }
}
