package stubserver;

import java.util.Map;

/**
 * Stand-in payment SDK server's routes (see StubServer).
 */
class PayRoutes {
    static String handle(StubServer server, String path, Map<String, String> params) {
        return null;
    }
}
