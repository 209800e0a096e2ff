// Stand-in game (placeholder).
package standin;

public class StandInGame {
    public static synchronized void show(String line) {
        System.out.println(line);
    }
}
