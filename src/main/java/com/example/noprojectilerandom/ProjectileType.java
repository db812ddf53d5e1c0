package com.example.noprojectilerandom;

import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LingeringPotion;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ShulkerBullet;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.SplashPotion;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.entity.Trident;
import org.bukkit.entity.WindCharge;

/**
 * Categories of projectiles this plugin knows about.
 *
 * Not every Bukkit Projectile subclass is supported. Unknown/unsupported
 * projectiles return null from fromEntity() and are left untouched.
 */
public enum ProjectileType {
    /**
     * Keys are the names used in config.yml and in the /pr projectile argument; renaming one
     * orphans stored values.
     */
    ARROW("arrow", true),
    TRIDENT("trident", true),
    ENDER_PEARL("ender_pearl", true),
    WIND_CHARGE("wind_charge", true),
    SNOWBALL("snowball", false),
    EGG("egg", false),
    FIREBALL("fireball", false),
    SMALL_FIREBALL("small_fireball", false),
    SPLASH_POTION("splash_potion", false),
    EXPERIENCE_BOTTLE("experience_bottle", false),
    SHULKER_BULLET("shulker_bullet", false);

    private final String key;
    private final boolean defaultEnabled;

    ProjectileType(String key, boolean defaultEnabled) {
        this.key = key;
        this.defaultEnabled = defaultEnabled;
    }

    public String getKey() {
        return key;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    /**
     * Case-insensitive linear scan; returns null for an unknown key, which callers must check.
     */
    public static ProjectileType fromKey(String key) {
        for (ProjectileType type : values()) {
            if (type.key.equalsIgnoreCase(key)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Maps a projectile entity to one of the supported projectile types.
     * Order matters: more-specific types (Trident, SmallFireball) are checked
     * before their supertypes (AbstractArrow, Fireball). Lingering potions are
     * counted as splash potions.
     * Returns null if the entity isn't one this plugin handles.
     */
    public static ProjectileType fromEntity(Projectile projectile) {
        // The order of checks is significant; moving a supertype check above its subtype would
        // misclassify entities.
        if (projectile instanceof Trident) return TRIDENT;
        if (projectile instanceof AbstractArrow) return ARROW;
        if (projectile instanceof EnderPearl) return ENDER_PEARL;
        if (projectile instanceof WindCharge) return WIND_CHARGE;
        if (projectile instanceof Snowball) return SNOWBALL;
        if (projectile instanceof Egg) return EGG;
        if (projectile instanceof SplashPotion) return SPLASH_POTION;
        // Lingering potions share the splash_potion setting and have no key of their own.
        if (projectile instanceof LingeringPotion) return SPLASH_POTION;
        if (projectile instanceof ThrownExpBottle) return EXPERIENCE_BOTTLE;
        if (projectile instanceof ShulkerBullet) return SHULKER_BULLET;
        // Must stay before the Fireball check for the same subtype reason.
        if (projectile instanceof SmallFireball) return SMALL_FIREBALL;
        if (projectile instanceof Fireball) return FIREBALL;
        return null;
    }
}
