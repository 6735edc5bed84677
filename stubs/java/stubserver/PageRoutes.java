package stubserver;

import java.util.Map;

/** Stand-in payment SDK server's routes for the pages the checkout hands on to (see StubServer). */
class PageRoutes {
    static String handle(StubServer server, String path, Map<String, String> params) {
        return null;
    }
}
