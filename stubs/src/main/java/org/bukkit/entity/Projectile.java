// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public abstract class Projectile {

    private ProjectileSource shooter;
    private Vector velocity = new Vector(0, 0, 0);

    public ProjectileSource getShooter() {
        return shooter;
    }

    public void setShooter(ProjectileSource shooter) {
        this.shooter = shooter;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }
}
