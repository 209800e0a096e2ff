// Stand-in for the game's ServerLevel: the server's level, which sends particles to players.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Map;

import standin.StandInGame;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, Map<BlockPos, BlockState> blocks) {
        super(blocks, server.m_6846_().m_11314_(), false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public int m_8767_(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        StandInGame.show("particles: " + count + " " + options + " at " + x + " " + y + " " + z);
        // Counts all the level's players; the game counts only those close enough to receive the
        // particles.
        return m_6907_().size();
    }
}
