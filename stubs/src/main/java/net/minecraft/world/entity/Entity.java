// Stand-in for the game's Entity: its type, level, block position and UUID.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Entity {
    private final EntityType type;
    protected Level level;
    protected BlockPos position;
    protected UUID uuid = UUID.randomUUID();

    protected Entity(EntityType type, Level level, BlockPos position) {
        this.type = type;
        this.level = level;
        this.position = position;
    }

    public EntityType m_6095_() {
        return type;
    }

    public Direction m_6350_() {
        // Fixed NORTH here; the game's entity works out the way it faces.
        return Direction.NORTH;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    public boolean m_20310_(int level) {
        // False even for players; the game's server player checks its operator level.
        return false;
    }

    public Component m_7755_() {
        return Component.m_237113_(type.toString());
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public String m_6302_() {
        return m_7755_().getString();
    }

    public BlockPos m_20097_() {
        return position.m_7495_();
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }
}
