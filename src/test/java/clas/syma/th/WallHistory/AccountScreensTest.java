/*
 * Exercises the account screens end to end. Each test prepares state through StubServer (new
 * users, task reports) or by writing the prefs that PrefsStore reads, builds the activity with
 * Robolectric, works its widgets and waits with StubServer.until for background requests to update
 * the views. The same server process serves every test, so tests create fresh users with
 * time-based mobile numbers instead of assuming an empty store. logIn writes prefs directly, so
 * screens that need a signed-in user run without going through LoginActivity.
 */
package clas.syma.th.WallHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.PrefsStore;

import clas.syma.th.HomePage;
import clas.syma.th.R;
import clas.syma.th.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screens, each through its own code and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void server() throws Exception {
        // Does nothing when the server already runs with the same environment, so only the first
        // test pays for a process launch.
        StubServer.start();
    }

    /**
     * An id missing from the screen's layout gives null here, and setText then throws a
     * NullPointerException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Stores the user in prefs as LoginActivity does. */
    private static void logIn(String[] user) {
        // commit, unlike apply, writes synchronously, so the activity built right after reads the
        // values.
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        prefs.preferences.edit().putString(prefs.userIdKey, user[0]).putString(prefs.userNameKey, user[1])
                .putString(prefs.userPhoneKey, user[2]).putBoolean(prefs.isLoginKey, true).commit();
    }

    /**
     * Fills every field, ticks the privacy box and clicks register, then returns the screen so
     * that a test can read field errors or wait for it to finish. The name is always Asha, which
     * the home screen check relies on.
     */
    private static RegisterActivity fillRegister(String number, String password, String confirm, String code) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.input_name, "Asha");
        type(register, R.id.input_number, number);
        type(register, R.id.input_password, password);
        type(register, R.id.input_conpassword, confirm);
        type(register, R.id.input_refcode, code);
        ((CheckBox) register.findViewById(R.id.check_privacy)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    @Test
    public void registerThenLogInThenHomePageShowsTheUser() throws Exception {
        // The digit 8 followed by nine digits of nanoTime: a nanoTime ending in 123456789 gives
        // 8123456789, so reruns against the same server register a new number.
        String mobile = String.format("8%09d", System.nanoTime() % 1000000000L);
        RegisterActivity register = fillRegister(mobile, "secret1", "secret1", "START1");
        // isFinishing turns true once RegisterActivity calls finish, which the test takes as the
        // end of registration.
        StubServer.until(register::isFinishing);
        assertEquals("Registered, please login", ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_user, mobile);
        type(login, R.id.input_pass, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        StubServer.until(login::isFinishing);
        // The intent was only recorded, so the test builds HomePage from it by hand.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());

        HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
        assertTrue(((TextView) home.findViewById(R.id.txt_user)).getText().toString().startsWith("Logged in as Asha"));
        assertEquals(View.GONE, home.findViewById(R.id.btn_home_login).getVisibility());
        // The RecyclerView used here adds one child per item at once, so the child count equals
        // the number of bound items.
        assertEquals(60, ((RecyclerView) home.findViewById(R.id.task_list)).getChildCount());
    }

    @Test
    public void loginStoresTheAndroidIdWhenThePhoneIdIsDeniedOrEmpty() throws Exception {
        // Sets the value that the test expects LoginActivity to store as its fallback id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        // Calling the callback directly with request code 1001 simulates the user's answer without
        // any dialog.
        login.onRequestPermissionsResult(1001, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("android-7", prefs.preferences.getString(prefs.imToolKey, null));

        // The key is removed first, so the assertion below shows that this second callback stored
        // it again.
        prefs.preferences.edit().remove(prefs.imToolKey).commit();
        // Granting through the shadow makes the app's own permission check agree with the granted
        // result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phoneState);
        login.onRequestPermissionsResult(1001, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("android-7", prefs.preferences.getString(prefs.imToolKey, null));
    }

    @Test
    public void walletShowsTheBalanceAndAWithdrawalLowersItAndShowsInHistory() throws Exception {
        String[] user = StubServer.newUser("START1");
        // Kind 1 credits one install task to the new user before the wallet opens.
        StubServer.report(user, "1");
        logIn(user);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.txt_value);
        // The text must be exactly "2.00", as formatted, before the withdrawal starts.
        StubServer.until(() -> "2.00".contentEquals(balance.getText()));

        // 1.5 taken from 2.00 leaves 0.50, and the emptied amount field shows that the screen
        // reset its input after success.
        type(wallet, R.id.edt_amount, "1.5");
        wallet.findViewById(R.id.btn_submit).performClick();
        StubServer.until(() -> "0.50".contentEquals(balance.getText()));
        assertEquals("", ((EditText) wallet.findViewById(R.id.edt_amount)).getText().toString());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.history_list);
        // The adapter is null until the history request returns; a count of one is the single
        // withdrawal.
        StubServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with no convertView inflates and binds a fresh row, so the values can be read
        // without laying the list out.
        View row = list.getAdapter().getView(0, null, list);
        // The 1.5 typed earlier is shown with two decimals.
        assertEquals("1.50", ((TextView) row.findViewById(R.id.rec_amount)).getText().toString());
        assertEquals(user[2], ((TextView) row.findViewById(R.id.rec_mno)).getText().toString());
    }

    @Test
    public void teamListsAUserWhoRegisteredWithTheCode() throws Exception {
        String[] first = StubServer.newUser("START1");
        // second registers with first's own referral code (index 3), which is what should place it
        // in first's team.
        String[] second = StubServer.newUser(first[3]);
        logIn(first);
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        RecyclerView list = team.findViewById(R.id.team_recycler);
        // first's code is fresh, so second is the only user expected under it.
        StubServer.until(() -> list.getChildCount() == 1);
        assertEquals(second[1], ((TextView) list.getChildAt(0).findViewById(R.id.team_name)).getText().toString());
    }

    @Test
    public void notificationsAreListed() throws Exception {
        logIn(StubServer.newUser("START1"));
        NotificationActivity notes = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = notes.findViewById(R.id.notify_recycler);
        // A new user has done nothing, yet two rows are expected, and the noNotify view must be
        // hidden once they arrive.
        StubServer.until(() -> list.getChildCount() == 2);
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.notify_name)).getText().toString().isEmpty());
        assertEquals(View.GONE, notes.findViewById(R.id.noNotify).getVisibility());
    }

    @Test
    public void trendingAppsAreListedWithTheirLogos() throws Exception {
        // No logIn call comes before this screen.
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        GridView grid = trending.findViewById(R.id.gridView);
        StubServer.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Notes", ((TextView) cell.findViewById(R.id.moretext)).getText().toString());
        ImageView logo = cell.findViewById(R.id.image);
        // The logo is downloaded on its own thread and set through the main looper, so it needs
        // until rather than a plain assert.
        StubServer.until(() -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());

        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, which drives the screen into its no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(cell, 0, 0);
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputChecks() throws Exception {
        // Each fillRegister call builds a fresh screen with a single bad field: a 5-digit number,
        // a 3-character password, a mismatched confirmation, then an empty referral code.
        assertEquals("Mobile phone must have 10 digit!!", ((EditText) fillRegister("12345", "secret1", "secret1", "START1")
                .findViewById(R.id.input_number)).getError().toString());
        assertEquals("password must have 6 character long!", ((EditText) fillRegister("9000000001", "abc", "abc", "START1")
                .findViewById(R.id.input_password)).getError().toString());
        assertEquals("retype your password correctly!", ((EditText) fillRegister("9000000001", "secret1", "secret2", "START1")
                .findViewById(R.id.input_conpassword)).getError().toString());
        assertEquals("Plz Enter Referral Code..", ((EditText) fillRegister("9000000001", "secret1", "secret1", "")
                .findViewById(R.id.input_refcode)).getError().toString());

        logIn(StubServer.newUser("START1"));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The amount field is empty, and the toast is checked at once, without until, so this
        // check runs on the click before any request.
        wallet.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());

        String[] user = StubServer.newUser("START1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // "123" has 3 digits and fails the 10-digit rule on the spot.
        type(login, R.id.input_user, "123");
        type(login, R.id.input_pass, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Mobile Number must have 10 digit!!!", ((EditText) login.findViewById(R.id.input_user)).getError().toString());
        type(login, R.id.input_user, user[2]);
        type(login, R.id.input_pass, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password passes the local checks, so the toast appears only after the server
        // replies, and the screen must stay open.
        StubServer.until(() -> "Invalid mobile or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
