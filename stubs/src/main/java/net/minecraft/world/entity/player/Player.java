// Stand-in for the game's Player: a named player with an offline-mode UUID and a permission
// level; what it is shown in chat and the items it receives are printed by the stand-in game.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.StandInGame;

public class Player extends LivingEntity {
    private final String name;
    private int permissionLevel;

    public Player(Level level, BlockPos position, String name) {
        super(EntityType.f_20532_, level, position);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void m_36176_(ItemStack stack, boolean traceItem) {
        StandInGame.show(name + " received " + stack);
    }

    public void m_5661_(Component message, boolean actionBar) {
        StandInGame.show(name + " sees: " + message);
    }
}
