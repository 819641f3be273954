package app.analytics;

import app.wall.requests.AppInitRequester;

/**
 * The app-init callback of a monetization tool. The init answer is acted on only while the tool
 * is still INITIALIZING.
 */
public class ToolState implements AppInitRequester.AppInitCallback {
    public State state;

    /**
     * The caller sets the starting state, and no default is applied.
     */
    public ToolState(State state) {
        this.state = state;
    }

    public enum State {
        IDLE,
        LOADING,
        READY,
        SHOWING,
        CLOSED,
        INITIALIZING
    }
}
