/*
 * Wraps a server player to provide a normalised UUID, a display name and a particle hint around
 * nearby fingerprint matches. showParticleEffectsNearby walks a cube of blocks around the player
 * and queries GpsService for each qualifying block. It then calls createParticleEffects at every
 * block that has a match.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.models.Event;
import com.solvara.mc.notes.common.models.GPSEntry;
import com.mojang.math.Vector3d;
import com.mojang.math.Vector3f;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

public class _Player {
    /**
     * Dust colours as RGB components, yellow (1, 1, 0) and red (1, 0, 0), both at scale 1.0.
     */
    DustParticleOptions YELLOW = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 0.0f), 1.0f);
    DustParticleOptions RED = new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 1.0f);
    private final ServerPlayer player;
    public _Player(ServerPlayer playerEntity) {
        this.player = playerEntity;
    }

    public String getUUID() {
        // Lowercases and drops every character outside a-z and 0-9, e.g. "Ab-1c" becomes "ab1c".
        return this.player.m_20148_().toString().toLowerCase().replaceAll("[^a-z0-9]","");
    }

    public String getName() {
        return this.player.m_7755_().getString();
    }

    public void showParticleEffectsNearby() {
        ServerLevel world = player.m_9236_();
        BlockPos origin = player.m_20097_();
        // Offsets run from -3 to 3 on each axis, so 7 × 7 × 7 = 343 positions are checked per
        // call, each qualifying one costing a fingerprint query.
        for (int deltaX = -3; deltaX <= 3; deltaX++) {
            for (int deltaZ = -3; deltaZ <= 3; deltaZ++) {
                for (int deltaY = -3; deltaY <= 3; deltaY++) {
                    BlockPos pos = origin.m_7918_(deltaX, deltaY, deltaZ);
                    BlockState state = world.m_8055_(pos);
                    // A position qualifies only when its own state fails the m_60795_ check and at
                    // least one of the six positions derived from it passes. Once one of them
                    // passes, the remaining lookups are skipped.
                    if (!state.m_60795_() && (
                            world.m_8055_(pos.m_7494_()).m_60795_() ||
                                    world.m_8055_(pos.m_7495_()).m_60795_() ||
                                    world.m_8055_(pos.m_122029_()).m_60795_() ||
                                    world.m_8055_(pos.m_122024_()).m_60795_() ||
                                    world.m_8055_(pos.m_122012_()).m_60795_() ||
                                    world.m_8055_(pos.m_122019_()).m_60795_()
                    )) {
                        String cleanedPlayerUUID = this.player.m_20149_().toLowerCase().replaceAll("[^a-z0-9]","");
                        Map<Event, List<GPSEntry>> results = GpsService.get().submitFingerprintQuery(new _BlockPos(pos), new _World(world), cleanedPlayerUUID);
                        // Results are grouped by event, and a non-empty list under any event is
                        // enough to mark the block.
                        if (results.values().stream().anyMatch(list -> !list.isEmpty())) {
                            createParticleEffects(new Vector3d(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), world);
                        }
                    }
                }
            }
        }
    }

    public void createParticleEffects(Vector3d pos, ServerLevel world) {
        double deltaX = 1.0, deltaY = 1.0, deltaZ = 1.0;
        // The +0.5 moves from the block corner to its centre, e.g. block (10, 64, -5) becomes
        // (10.5, 64.5, -4.5). The red call passes deltas of 1.0/3 ≈ 0.333, against 1.0 for yellow.
        world.m_8767_(YELLOW,pos.f_86214_ + 0.5, pos.f_86215_ + 0.5 ,pos.f_86216_ + 0.5, 3, deltaX, deltaY, deltaZ, 1.0);
        world.m_8767_(RED, pos.f_86214_ + 0.5, pos.f_86215_ + 0.5 ,pos.f_86216_ + 0.5, 3, deltaX / 3, deltaY / 3, deltaZ / 3, 1.0);
    }
}
