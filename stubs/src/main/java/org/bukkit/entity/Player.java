// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * Name, gaze and velocity stay fixed, unlike Bukkit's Player interface over a live entity.
 */
public class Player implements ProjectileSource {

    private final String name;
    private final Location eyeLocation;
    private final Vector velocity;

    public Player(String name, Location eyeLocation, Vector velocity) {
        this.name = name;
        this.eyeLocation = eyeLocation;
        this.velocity = velocity.clone();
    }

    public String getName() {
        return name;
    }

    public Location getEyeLocation() {
        return eyeLocation;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }
}
