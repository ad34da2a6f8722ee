// A small stand-in for ijkplayer (tv.danmaku.ijk.media.player), written from this app's callers.
package tv.danmaku.ijk.media.player;

/** Loads a native library by name (IjkMediaPlayer.loadLibrariesOnce). */
public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
