/*
 * Wraps an item frame. getOrigin offsets its block position by getOppositeVector, and closeGateway
 * compares that origin with the block stored by placeGateway. The Entity constructor casts, so
 * passing anything other than a frame throws ClassCastException.
 */
package com.solvara.mc.notes.compatibility;

import net.minecraft.core.Vec3i;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;

public class _ItemFrameEntity {

	private ItemFrame source;
	
	public _ItemFrameEntity(ItemFrame source) {
		this.source = source;
	}
	
	public _ItemFrameEntity(Entity entity) {
		this.source = (ItemFrame) entity;
	}
	
	public Vec3i getOppositeVector() {
		return this.source.m_6350_().m_122424_().m_122436_();
	}
	
	public _BlockPos getBlockPos() {
		return new _BlockPos(this.source.m_31748_());
	}
	
	public int getRotation() {
		return this.source.m_31823_();
	}
	
	// Block the frame is attached to
	public _BlockPos getOrigin() {
		return this.getBlockPos().add(this.getOppositeVector());
	}

}
