/*
 * Looks up the block at integer coordinates in the wrapped level and returns either a string form
 * of it or an int field taken from it. Each call builds a fresh BlockPos.
 */
package com.solvara.mc.notes.compatibility;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class _World {
    private Level world;

    public _World(Level source) {
        world = source;
    }

    public String getBlockNameAtPosition(int x, int y, int z) {
        BlockPos pos = new BlockPos(x,y,z);
        return world.m_8055_(pos).m_60734_().m_5456_().toString();
    }

    public int getBlockColorAtPosition(int x, int y, int z) {
        BlockPos pos = new BlockPos(x,y,z);
        return world.m_8055_(pos).m_60734_().m_60590_().f_76396_;
    }
}
