// Stand-in for the game's EntityType.
package net.minecraft.world.entity;

public class EntityType {
    public static final EntityType f_20462_ = new EntityType("item_frame");
    public static final EntityType f_20532_ = new EntityType("player");

    private final String name;

    private EntityType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
