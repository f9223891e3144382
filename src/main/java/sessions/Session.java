package sessions;

import s8.s_2;

/**
 * Pairs the s_2 from getStream() with a close() call.
 */
public interface Session {
    s_2 getStream();
    void close();
}
