// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a Listener method that the server calls with each event of the type that it takes. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    /**
     * No default for either element here, unlike Bukkit (NORMAL, false), so every handler must
     * name both.
     */
    EventPriority priority();

    boolean ignoreCancelled();
}
