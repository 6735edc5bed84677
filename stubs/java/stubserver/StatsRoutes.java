package stubserver;

import java.util.Map;

/**
 * Stand-in statistics server's routes (see StubServer).
 */
class StatsRoutes {
    static String handle(StubServer server, String path, Map<String, String> params) {
        return null;
    }
}
