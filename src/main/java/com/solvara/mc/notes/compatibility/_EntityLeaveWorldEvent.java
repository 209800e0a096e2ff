/*
 * Wraps a level and an entity leaving it. getFrame and getPos cast the entity to an item frame, so
 * call them only after targetIsFrame returns true, as closeGateway does. getPos gives the block
 * the frame hangs on.
 */
package com.solvara.mc.notes.compatibility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class _EntityLeaveWorldEvent {

	Level world;
	Entity entity;
	
	public _EntityLeaveWorldEvent(Level world, Entity entity) {
		this.world = world;
		this.entity = entity;
	}
	
	public boolean isClient() {
		return this.world.m_5776_();
	}

	public boolean targetIsFrame() {
		return this.entity.m_6095_().equals(EntityType.f_20462_);
	}

	public _ItemFrameEntity getFrame() {
		return new _ItemFrameEntity(this.entity);
	}

	public _World getWorld() {
		return new _World(this.world);
	}
	
	public _BlockPos getPos() {
		_ItemFrameEntity frame = new _ItemFrameEntity(this.entity);
		return frame.getOrigin();
	}

}
