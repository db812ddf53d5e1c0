// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;

/**
 * Not cancellable here, unlike Bukkit's.
 */
public class ProjectileLaunchEvent {

    private final Projectile entity;

    public ProjectileLaunchEvent(Projectile entity) {
        this.entity = entity;
    }

    public Projectile getEntity() {
        return entity;
    }
}
