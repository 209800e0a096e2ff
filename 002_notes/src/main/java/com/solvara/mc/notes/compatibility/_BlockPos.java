/*
 * Wraps a Minecraft BlockPos so shared code can store and compare positions; offsets return new
 * wrappers.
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
		this.source = new BlockPos(x, y, z);
	}
	
	public _BlockPos add(Vec3i vector) {
		return new _BlockPos(source.m_141952_(vector));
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
	
	public BlockPos unbox() {
		return this.source;
	}
	
	/**
	 * Two wrappers are equal when their BlockPos values are equal. Any other object is compared
	 * directly with the wrapped BlockPos, so comparing this wrapper with a raw BlockPos works.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof _BlockPos) {
			return this.unbox().equals(((_BlockPos) other).unbox());
		}
		return this.source.equals(other);
	}

	public _BlockPos addOppositeVector(_ItemFrameEntity frame) {
		return new _BlockPos(this.source.m_141952_(frame.getOppositeVector()));
	}
	
}
