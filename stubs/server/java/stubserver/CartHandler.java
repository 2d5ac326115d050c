package stubserver;

/**
 * Stand-in web server (test code): native cart, checkout, payment, web add-to-cart (backend-spec 2.10; native_cart.*, addToCart, mobileOrderItemUpdate).
 * The feature registers its routes in the constructor (see BaseHandler) and keeps its state here;
 * shared data comes from mServer.catalog().
 */
public class CartHandler extends BaseHandler {

    CartHandler(StubServer server) {
        super(server);
    }
}
