// Stand-in for the game's MaterialColor: a block's map colour.
package net.minecraft.world.level.material;

public class MaterialColor {
    public final int f_76396_;

    public MaterialColor(int col) {
        this.f_76396_ = col;
    }
}
