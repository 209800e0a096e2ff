// Stand-in for the game's ServerPlayer: a player on the server's level. The stand-in game lets one
// object stand for the player on both sides.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, BlockPos position, String name) {
        super(level, position, name);
    }

    public ServerLevel m_9236_() {
        return (ServerLevel) level;
    }
}
