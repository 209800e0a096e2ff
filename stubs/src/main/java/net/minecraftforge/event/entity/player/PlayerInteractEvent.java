// Stand-in for Forge's PlayerInteractEvent: a player's right click on a block or an entity, on
// one side (the level it is posted for).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {
    private final Player player;
    private final Level level;
    private final InteractionHand hand;

    /**
     * Level comes in as an argument, while Forge's getLevel gives the player's own level; there
     * are no position, face, item or side accessors here.
     */
    protected PlayerInteractEvent(Player player, Level level, InteractionHand hand) {
        this.player = player;
        this.level = level;
        this.hand = hand;
    }

    public Player getEntity() {
        return player;
    }

    public Level getLevel() {
        return level;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockHitResult hitVec;

        public RightClickBlock(Player player, Level level, InteractionHand hand, BlockHitResult hitVec) {
            super(player, level, hand);
            this.hitVec = hitVec;
        }

        public BlockHitResult getHitVec() {
            return hitVec;
        }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, Level level, InteractionHand hand, Entity target) {
            super(player, level, hand);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
