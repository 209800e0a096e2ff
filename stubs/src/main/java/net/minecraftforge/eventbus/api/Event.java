// Stand-in for Forge's Event: its result, whether it is cancelled and the phase it is in.
package net.minecraftforge.eventbus.api;

public class Event {
    private Result result = Result.DEFAULT;
    private boolean canceled;
    private EventPriority phase;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public EventPriority getPhase() {
        return phase;
    }

    public void setPhase(EventPriority phase) {
        this.phase = phase;
    }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
