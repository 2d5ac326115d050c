package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the retailer's web services (test code, not part of the app): a small HTTP server
 * on the loopback address, built on the JDK's com.sun.net.httpserver, that answers the app's
 * requests from a data set of its own (stubs/server/data) and the state the requests build up.
 * One handler class a feature area; see /work/tools/SERVER.md (README) for the port and use.
 *
 * <pre>
 *   StubServer server = StubServer.start(StubServer.DEFAULT_PORT);   // tests, start command
 *   server.config().setAppVersion("99.0");                            // change served state
 *   server.stop();
 * </pre>
 */
public class StubServer {

    /** The port the bundled src/main/assets/config.json names in its host entries. */
    public static final int DEFAULT_PORT = 8765;

    /** Servers this JVM runs, by requested fixed port. */
    private static final Map<Integer, StubServer> RUNNING = new HashMap<Integer, StubServer>();

    private final File mRoot;
    private final Catalog mCatalog;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    private final ConfigHandler mConfig;
    private final CategoriesHandler mCategories;
    private final ProductsHandler mProducts;
    private final StoresHandler mStores;
    private final WeeklyAdHandler mWeeklyAd;
    private final CouponsHandler mCoupons;
    private final AccountHandler mAccount;
    private final ListsHandler mLists;
    private final CartHandler mCart;
    private final MapsHandler mMaps;
    private final TrackingHandler mTracking;
    private final List<BaseHandler> mHandlers = new ArrayList<BaseHandler>();

    private HttpServer mHttp;
    private ExecutorService mExecutor;
    private FileChannel mLockChannel;
    private FileLock mLock;
    private int mRequestedPort;

    public StubServer() throws IOException {
        this(projectRoot());
    }

    public StubServer(File projectRoot) throws IOException {
        mRoot = projectRoot;
        mCatalog = new Catalog(this);
        // One handler a feature area; the first whose route matches answers. A new handler class
        // is one more line here (tests reach it with handler(Class)).
        mConfig = register(new ConfigHandler(this));
        mCategories = register(new CategoriesHandler(this));
        mProducts = register(new ProductsHandler(this));
        mStores = register(new StoresHandler(this));
        mWeeklyAd = register(new WeeklyAdHandler(this));
        mCoupons = register(new CouponsHandler(this));
        register(new CartwheelHandler(this));
        register(new WisHandler(this));
        register(new ShoppingListHandler(this));
        mAccount = register(new AccountHandler(this));
        mLists = register(new ListsHandler(this));
        mCart = register(new CartHandler(this));
        mMaps = register(new MapsHandler(this));
        register(new PagesHandler(this));
        register(new ImagesHandler(this));
        mTracking = register(new TrackingHandler(this));
    }

    private <T extends BaseHandler> T register(T handler) {
        mHandlers.add(handler);
        return handler;
    }

    /** The registered handler of that class. */
    public <T extends BaseHandler> T handler(Class<T> type) {
        for (BaseHandler handler : mHandlers) {
            if (type.isInstance(handler)) {
                return type.cast(handler);
            }
        }
        throw new IllegalArgumentException("no handler " + type.getName());
    }

    /**
     * Creates a server with fresh state and starts it on 127.0.0.1. Port 0 takes any free port. A
     * fixed port is guarded by a lock file in java.io.tmpdir, so a second JVM on this machine
     * (another test run) waits until the first stops; a server this JVM still runs on that port is
     * stopped first.
     */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.startOn(port);
        return server;
    }

    public synchronized void startOn(int port) throws IOException {
        if (mHttp != null) {
            throw new IllegalStateException("already started on port " + getPort());
        }
        if (port != 0) {
            StubServer previous;
            synchronized (RUNNING) {
                previous = RUNNING.get(port);
            }
            if (previous != null) {
                previous.stop();
            }
            File lockFile = new File(System.getProperty("java.io.tmpdir"), "stubserver-" + port + ".lock");
            mLockChannel = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            mLock = mLockChannel.lock();
        }
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        // a process that takes no lock (or a socket still closing) may hold the port a while
        for (int attempt = 0; mHttp == null; attempt++) {
            try {
                mHttp = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            } catch (java.net.BindException e) {
                if (attempt >= 300) {
                    releaseLock();
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    releaseLock();
                    throw e;
                }
            } catch (IOException e) {
                releaseLock();
                throw e;
            }
        }
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stubserver");
                thread.setDaemon(true);
                return thread;
            }
        });
        mHttp.setExecutor(mExecutor);
        mHttp.createContext("/", this::handle);
        mHttp.start();
        mRequestedPort = port;
        if (port != 0) {
            synchronized (RUNNING) {
                RUNNING.put(port, this);
            }
        }
    }

    public synchronized void stop() {
        if (mHttp == null) {
            return;
        }
        mHttp.stop(0);
        mExecutor.shutdownNow();
        mHttp = null;
        releaseLock();
        synchronized (RUNNING) {
            if (RUNNING.get(mRequestedPort) == this) {
                RUNNING.remove(mRequestedPort);
            }
        }
    }

    private void releaseLock() {
        try {
            if (mLock != null) {
                mLock.release();
            }
            if (mLockChannel != null) {
                mLockChannel.close();
            }
        } catch (IOException e) {
            // the lock goes with the channel or the process
        }
        mLock = null;
        mLockChannel = null;
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8765 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** URL of the served remote config. */
    public String getConfigUrl() {
        return getBaseUrl() + ConfigHandler.PATH;
    }

    public ConfigHandler config() {
        return mConfig;
    }

    public CategoriesHandler categories() {
        return mCategories;
    }

    public ProductsHandler products() {
        return mProducts;
    }

    public StoresHandler stores() {
        return mStores;
    }

    public WeeklyAdHandler weeklyAd() {
        return mWeeklyAd;
    }

    public CouponsHandler coupons() {
        return mCoupons;
    }

    public AccountHandler account() {
        return mAccount;
    }

    public ListsHandler lists() {
        return mLists;
    }

    public CartHandler cart() {
        return mCart;
    }

    public MapsHandler maps() {
        return mMaps;
    }

    public TrackingHandler tracking() {
        return mTracking;
    }

    /** The products and stores of the data set. */
    public Catalog catalog() {
        return mCatalog;
    }

    /** "METHOD /path?query" of every request so far, oldest first. */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    // ---- data ------------------------------------------------------------------------------

    /**
     * The project root: the system property stubserver.root, else the working directory or the
     * nearest parent of it that holds stubs/server/data.
     */
    public static File projectRoot() {
        String property = System.getProperty("stubserver.root");
        if (property != null) {
            return new File(property).getAbsoluteFile();
        }
        File dir = new File("").getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            if (new File(d, "stubs/server/data").isDirectory()) {
                return d;
            }
        }
        throw new IllegalStateException("stubs/server/data not found from " + dir);
    }

    /** A file under the project root, e.g. "src/main/assets/config.json". */
    public File file(String relativePath) {
        return new File(mRoot, relativePath);
    }

    /** Parses a JSON file of stubs/server/data. */
    public JsonElement readData(String name) throws IOException {
        return readJson(file("stubs/server/data/" + name));
    }

    public static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    // ---- dispatch --------------------------------------------------------------------------

    private void handle(HttpExchange httpExchange) {
        Exchange exchange = new Exchange(httpExchange);
        String query = exchange.rawQuery();
        mRequests.add(exchange.method() + " " + exchange.path() + (query == null ? "" : "?" + query));
        try {
            String[] raw = BaseHandler.split(httpExchange.getRequestURI().getRawPath());
            String[] segments = new String[raw.length];
            for (int i = 0; i < raw.length; i++) {
                segments[i] = Exchange.decodePath(raw[i]);
            }
            int result = 404;
            for (BaseHandler handler : mHandlers) {
                int r = handler.dispatch(exchange, segments);
                if (r == 0) {
                    result = 0;
                    break;
                }
                if (r == 405) {
                    result = 405;
                }
            }
            if (result == 404) {
                exchange.error(404, "404", "_ERR_NOT_FOUND", "No endpoint for " + exchange.path());
            } else if (result == 405) {
                exchange.error(405, "405", "_ERR_METHOD_NOT_ALLOWED",
                        exchange.method() + " not allowed on " + exchange.path());
            }
        } catch (HttpError e) {
            answerError(exchange, e.getStatus(), e.getErrorCode(), e.getErrorKey(), e.getMessage());
        } catch (Exception e) {
            System.err.println("stubserver: " + exchange.method() + " " + exchange.path() + ": " + e);
            answerError(exchange, 500, "500", "_ERR_SERVER", String.valueOf(e));
        } finally {
            httpExchange.close();
        }
    }

    private static void answerError(Exchange exchange, int status, String code, String key, String message) {
        if (!exchange.isAnswered()) {
            try {
                exchange.error(status, code, key, message);
            } catch (IOException e) {
                // the client went away
            }
        }
    }

    /** Start command: java stubserver.StubServer [port]; runs until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stub server listening on " + server.getBaseUrl()
                + " (config: " + server.getConfigUrl() + ")");
        Thread.currentThread().join();
    }
}
