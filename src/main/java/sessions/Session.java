package sessions;

import okio.Sink;

/**
 * Pairs the Sink from getStream() with a close() call.
 */
public interface Session {
    Sink getStream();
    void close();
}
