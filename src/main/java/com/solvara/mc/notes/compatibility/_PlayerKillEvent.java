/*
 * Holds a death event with the two server players involved. It returns each player's UUID
 * lowercased and stripped to a-z and 0-9, the same form _Player.getUUID produces.
 */
package com.solvara.mc.notes.compatibility;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class _PlayerKillEvent {
    LivingDeathEvent event;
    ServerPlayer actor;
    ServerPlayer target;

    public _PlayerKillEvent(LivingDeathEvent event, ServerPlayer actor, ServerPlayer target) {
        this.event = event;
        this.actor = actor;
        this.target = target;
    }

    public String getActorUUID() {
        return actor.m_20149_().toLowerCase().replaceAll("[^a-z0-9]","");
    }

    public String getTargetUUID() {
        return target.m_20149_().toLowerCase().replaceAll("[^a-z0-9]","");
    }
}
