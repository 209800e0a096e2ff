// Stand-in for the game's ResourceLocationException: a malformed resource location.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ResourceLocationException(String message) {
        super(message);
    }
}
