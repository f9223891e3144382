package sessions;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheStrategy;

import javax.annotation.Nullable;

public interface SessionRegistry {
    void bind(CacheStrategy connectionsManager);

    void add(Request callInfo);

    /**
     * find and open may both return null, so callers must check.
     */
    @Nullable
    Response find(Request callInfo);

    void replace(Response oldSession, Response newSession);

    @Nullable
    Session open(Response session);

    void clear();
}
