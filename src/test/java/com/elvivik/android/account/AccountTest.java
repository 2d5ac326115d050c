package com.elvivik.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;
import android.widget.EditText;

import com.elvivik.android.activity.MyTargetSignInActivity;
import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.listregistry.ListRegSignInFragment;
import com.elvivik.android.loaders.AuthRefreshHelper;
import com.elvivik.android.service.AccountServices;
import com.elvivik.android.service.TargetServices;
import com.elvivik.ui.R;
import com.lanvenix.http.NameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AccountHandler;
import stubserver.ListsHandler;
import stubserver.StubServer;

/** Sign in, create an account, reset the password (J57-J59), create a lists profile (J56) and the token refresh they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer mServer;
    private Activity mActivity;
    private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        AuthHolder.clearData();
        AuthRefreshHelper.resetNextTimeForAuthCheck();
    }

    @After
    public void tearDown() {
        // Activities left running would keep their sign-in receivers for the next test.
        for (ActivityController<?> controller : mControllers) {
            controller.pause().stop().destroy();
        }
        mServer.stop();
    }

    @Test
    public void accountCreatedInAppSignsIn() throws Exception {
        startSignIn();
        click(R.id.account_create_account_button);
        type(R.id.create_account_first_name, "Ann");
        type(R.id.create_account_last_name, "Bee");
        type(R.id.create_account_your_email, "ann.bee@example.com");
        type(R.id.create_account_password, "Secret123");
        type(R.id.create_account_confirm_password, "Secret123");
        click(R.id.create_account_create);
        waitUntil(() -> {
            AccountHandler.Account account = mServer.account().account("ann.bee@example.com");
            return account != null && mServer.lists().profile(account.userId) != null
                    && mActivity.findViewById(R.id.create_account_create) == null;
        });

        // Signed out again, the new account signs in on the sign-in form.
        AuthHolder.clearData();
        type(R.id.account_email, "ann.bee@example.com");
        type(R.id.account_password, "Secret123");
        click(R.id.account_login_button);
        waitUntil(() -> mActivity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals("ann.bee@example.com", AuthHolder.getLogonId());
        assertEquals("Ann", AuthHolder.getAuth().getFirstName());
    }

    @Test
    public void wrongPasswordShowsTheAppsError() throws Exception {
        mServer.account().addAccount("cal@example.com", "Right123", "Cal", "Dee");
        startSignIn();
        type(R.id.account_email, "cal@example.com");
        type(R.id.account_password, "Wrong123");
        click(R.id.account_login_button);
        EditText password = (EditText) mActivity.findViewById(R.id.account_password);
        waitUntil(() -> password.getError() != null);

        assertEquals(mActivity.getString(R.string.account_signin_failed), password.getError().toString());
        assertFalse(AuthHolder.isSignedIn());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void resetPasswordAsksTheServer() throws Exception {
        startSignIn();
        click(R.id.account_forgot_password);
        type(R.id.account_reset_password_field_email, "dana@example.com");
        click(R.id.account_reset_password_btn_continue);
        waitUntil(() -> mServer.account().passwordResets("dana@example.com") == 1);
    }

    @Test
    public void signedInUserWithoutListsProfileCreatesOne() throws Exception {
        String userId = mServer.account().addAccount("hal@example.com", "Secret123", "Hal", "Ives").userId;
        Pair<Auth, Date> signIn = AccountServices.getAuth("hal@example.com", "Secret123");
        AuthHolder.setAuth(signIn.first, signIn.second);
        TopLevelNavigationActivity host = start(Robolectric.buildActivity(TopLevelNavigationActivity.class));
        mActivity = host;

        // The lists sign-in screen loads the profile; the server has none, so the app offers to create one.
        host.showFragment(ListRegSignInFragment.newInstance());
        waitUntil(() -> host.findViewById(R.id.create_profile) != null);
        assertEquals("Hal", ((EditText) host.findViewById(R.id.create_profile_first_name)).getText().toString());
        type(R.id.create_profile_last_name, "Ives-Jones");
        click(R.id.create_profile);
        waitUntil(() -> mServer.lists().profile(userId) != null);

        ListsHandler.Profile profile = mServer.lists().profile(userId);
        assertEquals("Hal", profile.firstName);
        assertEquals("Ives-Jones", profile.lastName);
        assertEquals("hal@example.com", profile.email);
    }

    @Test
    public void expiredTokenIsRefreshedBeforeItIsSent() throws Exception {
        mServer.account().addAccount("eve@example.com", "Secret123", "Eve", "Fox");
        mServer.account().setTokenLifetimeSeconds(0);
        Pair<Auth, Date> signIn = AccountServices.getAuth("eve@example.com", "Secret123");
        AuthHolder.setAuth(signIn.first, signIn.second);
        String expired = signIn.first.getAccessToken();
        mServer.account().setTokenLifetimeSeconds(3600);

        String sent = bearer(TargetServices.generateHeaders(true));

        assertNotEquals(expired, sent);
        assertEquals(sent, AuthHolder.getAuth().getAccessToken());
        assertNotNull(mServer.account().accountForToken(sent));
        assertNull(mServer.account().accountForToken(expired));
        // A token still in date is sent as it is.
        AuthRefreshHelper.resetNextTimeForAuthCheck();
        assertEquals(sent, bearer(TargetServices.generateHeaders(true)));
    }

    private static String bearer(List<NameValuePair> headers) {
        for (NameValuePair header : headers) {
            if ("Authorization".equals(header.getName())) {
                assertTrue(header.getValue().startsWith("Bearer "));
                return header.getValue().substring(7);
            }
        }
        throw new AssertionError("no Authorization header");
    }

    private void startSignIn() throws Exception {
        mActivity = start(Robolectric.buildActivity(MyTargetSignInActivity.class));
        waitUntil(() -> mActivity.findViewById(R.id.account_login_button) != null);
    }

    private <T extends Activity> T start(ActivityController<T> controller) {
        mControllers.add(controller);
        return controller.setup().get();
    }

    private void type(int id, String text) throws Exception {
        waitUntil(() -> mActivity.findViewById(id) != null);
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    private void click(int id) throws Exception {
        waitUntil(() -> mActivity.findViewById(id) != null);
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background loaders run on real threads); 10 s at most. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}
