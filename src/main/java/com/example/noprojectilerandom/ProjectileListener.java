package com.example.noprojectilerandom;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.BlockProjectileSource;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * Intercepts projectile launches and corrects randomized velocity spread so
 * the projectile travels in the thrower's intended line of fire.
 *
 * - For player-thrown projectiles: the velocity direction is replaced with the
 *   player's eye-facing direction, and the momentum inherited from the player's
 *   movement is preserved by subtracting the thrower's velocity before
 *   redirecting and adding it back afterwards.
 *
 * - For dispenser-launched projectiles (when the "affect dispensers" option is
 *   on): the velocity direction is replaced with the dispenser's facing
 *   direction, preserving the original launch speed.
 */
public class ProjectileListener implements Listener {

    private final ConfigManager configManager;

    public ProjectileListener(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * HIGHEST priority lets other plugins change the launch velocity first; cancelled launches are
     * skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();

        ProjectileType type = ProjectileType.fromEntity(projectile);
        if (type == null) {
            return; // unsupported projectile type, leave it alone
        }

        if (!configManager.isTypeEnabled(type)) {
            return; // this plugin is not configured to affect this projectile type
        }

        ProjectileSource source = projectile.getShooter();

        if (source instanceof Player) {
            Player shooter = (Player) source;
            // The override is looked up by current name, so a renamed player loses a stored
            // override.
            if (configManager.shouldRemoveRandomnessForPlayer(shooter.getName())) {
                straightenVelocity(projectile, shooter.getEyeLocation().getDirection(),
                        shooter.getVelocity());
            }
            return;
        }

        if (source instanceof BlockProjectileSource) {
            if (configManager.isDispensersAffected()) {
                // May be null for a non-directional source block; straightenVelocity then leaves
                // the velocity alone.
                Vector facingDirection = getBlockFacingDirection((BlockProjectileSource) source);
                // Blocks have no velocity of their own, so there's no inherited component to preserve.
                straightenVelocity(projectile, facingDirection, new Vector(0, 0, 0));
            }
            return;
        }

        // Unknown shooter type (null, a mob, etc.) - leave the projectile alone.
    }

    /**
     * Returns the unit vector a dispenser/dropper is facing, or null if the
     * projectile source block isn't directional.
     */
    private Vector getBlockFacingDirection(BlockProjectileSource source) {
        org.bukkit.block.Block block = source.getBlock();
        BlockData blockData = block.getBlockData();
        if (!(blockData instanceof Directional)) {
            return null;
        }
        BlockFace face = ((Directional) blockData).getFacing();
        return face.getDirection();
    }

    /**
     * Replaces the velocity direction with `direction`, keeping the projectile's
     * "pure throw" speed (the part of its velocity attributable to being thrown,
     * not to the shooter's inherited movement) the same. `shooterVelocity` is
     * the velocity inherited from the shooter (treated as zero if null) and is
     * subtracted out and added back in so inherited momentum is preserved.
     *
     * If `direction` is null or zero, the velocity is left untouched.
     */
    private void straightenVelocity(Projectile projectile, Vector direction, Vector shooterVelocity) {
        // Covers non-directional source blocks; normalize() on a zero vector would produce NaN
        // components.
        if (direction == null || direction.lengthSquared() == 0) {
            return;
        }

        Vector currentVelocity = projectile.getVelocity();
        Vector shooterVel = (shooterVelocity != null) ? shooterVelocity : new Vector(0, 0, 0);

        // "Pure throw" velocity: what the projectile would have if it weren't
        // inheriting anything from the shooter's motion.
        Vector pureThrow = currentVelocity.clone().subtract(shooterVel);
        double throwSpeed = pureThrow.length();

        // Exact zero only; a throw that exactly cancels the shooter's velocity has no speed to
        // redirect.
        if (throwSpeed == 0) {
            return; // nothing to redirect
        }

        // Continuing the example: direction (1, 0, 0) gives (3, 0, 0), then adding (1, 0, 0) back
        // gives (4, 0, 0).
        Vector correctedThrow = direction.clone().normalize().multiply(throwSpeed);
        Vector finalVelocity = correctedThrow.add(shooterVel);
        projectile.setVelocity(finalVelocity);
    }
}
