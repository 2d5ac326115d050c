package stubserver;

/**
 * Stand-in web server (test code): weekly ad and store promotions (backend-spec 2.6, 2.7 M1; weeklyad.akqa_*, serviceUrls.storePromotions).
 * The feature registers its routes in the constructor (see BaseHandler) and keeps its state here;
 * shared data comes from mServer.catalog().
 */
public class WeeklyAdHandler extends BaseHandler {

    WeeklyAdHandler(StubServer server) {
        super(server);
    }
}
