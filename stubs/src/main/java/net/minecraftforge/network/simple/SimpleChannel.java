// Stand-in for Forge's SimpleChannel: loops back in-process. A packet is encoded, decoded and
// handed to its handler; on the server side the client's player is the sender, and a clientbound
// packet reaches the client only when it is addressed to the client's player.
package net.minecraftforge.network.simple;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private record Registration<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> registrations = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The index is ignored; lookup is by class, so registering one class twice keeps only the
        // last handler.
        registrations.put(messageType, new Registration<>(encoder, decoder, handler));
    }

    public <M> void sendToServer(M message) {
        deliver(message, (ServerPlayer) Minecraft.m_91087_().f_91074_);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // A packet for any other player is dropped; Forge would send it to that player.
        if (target.target == Minecraft.m_91087_().f_91074_) {
            deliver(message, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Registration<M> registration = (Registration<M>) registrations.get(message.getClass());
        if (registration == null) {
            throw new IllegalStateException("No message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.encoder().accept(message, buffer);
        M received = registration.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registration.handler().accept(received, () -> context);
    }
}
