// Stand-in for the game's Level: blocks over a plain default terrain (stone below y 63, dirt at
// 63, grass at 64, air above), the players in it and its game time. The client's and the server's
// level of the stand-in game share one map of placed blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.List;
import java.util.Map;

public class Level {
    private final Map<BlockPos, BlockState> blocks;
    private final List<? extends Player> players;
    private final boolean clientSide;
    private long gameTime;

    public Level(Map<BlockPos, BlockState> blocks, List<? extends Player> players, boolean clientSide) {
        this.blocks = blocks;
        this.players = players;
        this.clientSide = clientSide;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        if (placed != null) {
            return placed;
        }
        int y = pos.m_123342_();
        return (y < 63 ? Blocks.STONE : y == 63 ? Blocks.DIRT : y == 64 ? Blocks.GRASS_BLOCK : Blocks.AIR).m_49966_();
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    public List<? extends Player> m_6907_() {
        return players;
    }
}
