// Stand-in for the game's Direction: the six faces of a block with their unit vectors.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) {
        this.normal = new Vec3i(x, y, z);
    }

    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    public Vec3i m_122436_() {
        return normal;
    }
}
