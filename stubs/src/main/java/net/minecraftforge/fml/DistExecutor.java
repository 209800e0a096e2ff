// Stand-in for Forge's DistExecutor: runs code meant for one dist when the game is that dist. The
// stand-in game is a client (with an integrated server).
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;

import java.io.Serializable;
import java.util.function.Supplier;

public class DistExecutor {
    private static final Dist DIST = Dist.CLIENT;

    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) {
        if (dist == DIST) {
            toRun.get().run();
        }
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) {
            toRun.get().run();
        }
    }

    public interface SafeRunnable extends Runnable, Serializable {
    }
}
