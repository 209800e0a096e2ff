// Stand-in for Forge's PacketDistributor: which player a clientbound packet goes to.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(target.get());
    }

    public static class PacketTarget {
        public final Object target;

        PacketTarget(Object target) {
            this.target = target;
        }
    }
}
