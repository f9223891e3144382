package sessions;

import i8.d0_2;
import i8.f0_2;

import javax.annotation.Nullable;

public interface SessionRegistry {
    void bind(ConnectionsManager connectionsManager);

    void add(d0_2 callInfo);

    /**
     * find and open may both return null, so callers must check.
     */
    @Nullable
    f0_2 find(d0_2 callInfo);

    void replace(f0_2 oldSession, f0_2 newSession);

    @Nullable
    Session open(f0_2 session);

    void clear();
}
