package stubserver;

/**
 * Stand-in web server (test code): in-store maps, product location, venue feeds (backend-spec 2.14; pointInside.*).
 * The feature registers its routes in the constructor (see BaseHandler) and keeps its state here;
 * shared data comes from mServer.catalog().
 */
public class MapsHandler extends BaseHandler {

    MapsHandler(StubServer server) {
        super(server);
    }
}
