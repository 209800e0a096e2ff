/*
 * Thin wrapper around a BlockPos that exposes coordinates and offset helpers; each offset returns
 * a new wrapper and leaves this one unchanged.
 */
package com.solvara.mc.notes.compatibility;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

public class _BlockPos {
    private BlockPos source;
    public _BlockPos(BlockPos source) {
        this.source = source;
    }

    public _BlockPos(int x, int y, int z) {
        source = new BlockPos(x,y,z);
    }

    public _BlockPos add(Vec3i vector) {
        return new _BlockPos(source.m_121955_(vector));
    }

    public int getX() {
        return source.m_123341_();
    }

    public int getY() {
        return source.m_123342_();
    }

    public int getZ() {
        return source.m_123343_();
    }

    public BlockPos unbox() {return source;}

    @Override
    public boolean equals(Object other) {
        // A _BlockPos equals another wrapper holding an equal BlockPos, and it also equals a raw
        // BlockPos directly.
        if (other instanceof _BlockPos) {
            return unbox().equals(((_BlockPos) other).unbox());
        } else {
            return source.equals(other);
        }
    }

    public _BlockPos addOppositeVector(_ItemFrameEntity frame) {
        return new _BlockPos(source.m_121955_(frame.getOppositeVector()));
    }
}
