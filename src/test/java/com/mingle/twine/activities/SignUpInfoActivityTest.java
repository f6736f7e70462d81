/*
 * Robolectric tests that drive the sign-up activity end to end against a local StubServer. They
 * launch it with intent extras, click through its fragments and wait on the main looper. They then
 * check started activities, dialogs, stored preferences, Analytics log lines and what the server
 * recorded. The helpers build on each other: open launches, basics opens with login type 0 and
 * submits an email, signUp supplies a location and an age, and signOut clears the login. setUp
 * starts the server, and tearDown stops it and resets two singletons.
 */
package com.mingle.twine.activities;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.location.*;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mingle.ItalianCupid.R;
import com.mingle.twine.data.*;
import com.mingle.twine.fragments.*;
import com.mingle.twine.models.requests.TwineLocation;
import com.mingle.twine.services.ForegroundOnlyLocationService;
import com.mingle.twine.utils.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpInfoActivityTest
{
    /**
     * A new server for each test instance. Some tests stop and restart it partway through to reach
     * the failure paths.
     */
    private final StubServer server = new StubServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        server.start();
    }

    @After
    public void tearDown() throws Exception
    {
        server.stop();
        // AppManager and UserSessionManager keep the user, onboarding data and host in static
        // singletons. Setting their instance fields to null stops one test's state reaching the
        // next.
        for (String type : new String[] {"utils.AppManager", "data.UserSessionManager"}) {
            // The class and field are looked up by name, so renaming either makes this line fail
            // at run time.
            Field field = Class.forName("com.mingle.twine." + type).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    // The README's start: -Dextras=KEY=value,... (keys without the package) go in.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception
    {
        // Without the property, the default "" splits into one empty entry, which open skips
        // because it has no "=".
        SignUpInfoActivity activity = open(System.getProperty("extras", "").split(","));
        View root = activity.getWindow().getDecorView();
        // innerText prints the screen's visible text for whoever reads the run.
        System.out.println(shadowOf(root).innerText());
        // The decor view's laid-out size sets the bitmap size. Native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG ignores the quality value of 100. The target directory must already exist.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
        // The form must be shown exactly when no email came in; when the extras supply an email,
        // another step is expected.
        assertTrue(activity.getEmail().isEmpty() == shown(activity) instanceof SignUpFormFragment);
        // The served onboarding data is expected to set the stored maximum age to 80 rather than
        // the default of 99.
        assertEquals(80, AppPreferences.getInstance().getMaxAgePref(app));
        // With no extras, the first interest option is expected to start checked.
        assertArrayEquals(new boolean[] {true, false}, activity.getSecondarySelections());

        // With the cached onboarding cleared, the next launch cannot reuse it and sees the range
        // changed to "30".
        AppManager.getInstance().setOnBoarding(null);
        server.onboarding.addProperty("ageRange", "30");
        open();
        // A range given as "30" must leave the stored maximum at 80.
        assertEquals(80, AppPreferences.getInstance().getMaxAgePref(app));
    }

    private SignUpInfoActivity open(String... extras) throws Exception
    {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (String extra : extras) {
            String[] pair = extra.split("=");
            // Each key gets the package prefix: "KEY_LOGIN_TYPE=2" becomes the extra
            // "<package>.KEY_LOGIN_TYPE".
            String key = app.getPackageName() + "." + pair[0];
            intent = pair.length < 2 ? intent : pair[1].matches("\\d+") ? intent.putExtra(key, Integer.parseInt(pair[1]))
                    : intent.putExtra(key, pair[1]);
        }
        // setup runs create, start, postCreate, resume and visible in that order.
        SignUpInfoActivity activity = Robolectric.buildActivity(SignUpInfoActivity.class, intent).setup().get();
        // Waits until no dialog is showing, so any startup progress dialog has closed before the
        // test looks at the screen.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static void await(BooleanSupplier condition)
    {
        // The deadline is ten seconds of wall-clock time. It is checked after each idle, so a
        // condition that never holds fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        // The do-while loop idles at least once even when the condition already holds, and shown
        // relies on that.
        do {
            // Runs every task due on the paused main looper, including Rx results delivered to the
            // main thread and pending fragment transactions.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        while (!condition.getAsBoolean());
    }

    private static Fragment shown(SignUpInfoActivity activity)
    {
        // A single idle lets pending fragment transactions commit before the lookup.
        await(() -> true);
        // null while no fragment sits in the content container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    private static TextView view(SignUpInfoActivity activity, int id)
    {
        // Searches only inside the currently shown fragment, so the id must belong to that step.
        return shown(activity).requireView().findViewById(id);
    }

    private static void next(SignUpInfoActivity activity, int field, String text)
    {
        view(activity, field).setText(text);
        // The field is filled first, so the Next handler reads the new text.
        view(activity, R.id.btnNext).performClick();
    }

    private SignUpInfoActivity basics(String email) throws Exception
    {
        // Login type 0 and no email, so the email form is expected first.
        SignUpInfoActivity activity = open("KEY_LOGIN_TYPE=0");
        next(activity, R.id.editEmail, email);
        return activity;
    }

    private SignUpInfoActivity signUp(SignUpInfoActivity activity)
    {
        // Posts a location that holds only the Italian locale, so TwineLocation.getCountry reports
        // IT, the coordinates read 0 and the city is null.
        EventBus.getDefault().post(new TwineLocation(app, new Address(Locale.ITALY)));
        next(activity, R.id.editAge, "30");
        // Returns on success, when the activity finishes, or on a refusal or retry prompt shown as
        // an AlertDialog.
        await(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return activity;
    }

    private void signOut()
    {
        // Both steps are needed: getUser reloads from disk only while logged in, and otherwise
        // returns any user still held in memory.
        AppPreferences.getInstance().setLoggedIn(app, false);
        UserSessionManager.getInstance().saveUser(null);
    }

    private int homes()
    {
        int count = 0;
        // getNextStartedActivity removes each intent it returns, so each call counts only the
        // starts since the previous call.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            count += new ComponentName(app, HomeActivity.class).equals(intent.getComponent()) ? 1 : 0;
        }
        return count;
    }

    private static String dialogText()
    {
        // Reads the message view of the most recent dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static long logged(String message)
    {
        // Counts exact matches only, so a longer line that merely contains the message is not
        // counted.
        return ShadowLog.getLogsForTag("Analytics").stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void failedOnboardingOnlyResetsProgress() throws Exception
    {
        // With the server down, the launch must end with no fragment in the container and no
        // dialog showing.
        server.stop();
        assertNull(shown(open()));
        // Restarted so that tearDown stops a running server.
        server.start();
    }

    @Test
    public void signInExtrasLeadToBasics() throws Exception
    {
        // Login type 2 with name, email and gender extras. The basics step is expected, prefilled,
        // with FEMALE shown as Female.
        SignUpInfoActivity activity = open("KEY_LOGIN_TYPE=2", "KEY_FB_USER_NAME=Ann", "KEY_FB_USER_EMAIL=a@b.it", "KEY_FB_GENDER=FEMALE");
        assertEquals("Ann", view(activity, R.id.editName).getText().toString());
        assertEquals("Female", view(activity, R.id.txtGender).getText().toString());
        // Called directly, and the sign-up-start event for this login type must then be logged
        // exactly once.
        activity.showBasicsFragment(false);
        assertEquals(1, logged("sign_up_started facebook"));
    }

    @Test
    public void formTakesOnlyValidEmailAndUpGoesBack() throws Exception
    {
        // "a@" must be refused with an error on the field, and the form stays on screen.
        SignUpInfoActivity activity = basics("a@");
        assertNotNull(view(activity, R.id.editEmail).getError());
        next(activity, R.id.editEmail, "a@b.it");
        assertTrue(shown(activity) instanceof SignUpBasicsFragment);
        // Up must report that it was handled and return to the form.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(shown(activity) instanceof SignUpFormFragment);
    }

    @Test
    public void basicsShowPickedGenderAndRefuseAgeOutOfRange() throws Exception
    {
        SignUpInfoActivity activity = basics("a@b.it");
        // Opens the gender list over the basics step.
        view(activity, R.id.txtGender).performClick();
        ((ListView) shown(activity).requireView()).performItemClick(null, 1, 1);
        // Item 1 was clicked above. Back then removes the list, and the basics step must show the
        // second option, Female.
        activity.onBackPressed();
        assertEquals("Female", view(activity, R.id.txtGender).getText().toString());
        // The default locale is Arabic while Next is pressed, and the error text must still match
        // the exact string asserted below. US is restored right after the click.
        Locale.setDefault(new Locale("ar"));
        next(activity, R.id.editAge, "17");
        Locale.setDefault(Locale.US);
        // 17 is below the minimum of 18.
        assertEquals("Your age must be between 18 and 80.", view(activity, R.id.editAge).getError().toString());
        next(activity, R.id.editAge, "30");
        // 30 is in range, so the flow must move on to the location step.
        assertTrue(shown(activity) instanceof LocationFragment);
    }

    @Test
    public void locationFromScreenOrDevice() throws Exception
    {
        SignUpInfoActivity activity = basics("a@b.it");
        next(activity, R.id.editAge, "30");
        // Next is pressed with the city only; then the country is filled and Next is pressed
        // again.
        next(activity, R.id.editCity, "Rome");
        next(activity, R.id.editCountry, "IT");
        await(activity::isFinishing);
        // The server's first recorded registration must carry the typed country.
        assertEquals("IT", server.users.get(0).get("country").getAsString());
        // The city must also be saved in the app's preferences file.
        assertEquals("Rome", app.getSharedPreferences("twine", 0).getString("city", null));

        // Second round: the location comes from the device instead of the screen.
        signOut();
        activity = basics("b@b.it");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        // With location switched off, the granted-permission path is expected to open the settings
        // screen with code 3001.
        locationManager.setLocationEnabled(false);
        // Answers the 3003 request with a grant; 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(3003, new String[0], new int[] {0});
        assertEquals(3001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Returning from settings is expected to start the location service, which the next line
        // takes from the queue of started services.
        activity.onActivityResult(3001, Activity.RESULT_OK, null);
        // Robolectric does not run started services by itself, so the test builds the service and
        // calls onStartCommand to register the listener.
        Robolectric.buildService(ForegroundOnlyLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(45.4);
        // Delivers the fix to onLocationChanged, which posts it on EventBus and stops the service.
        locationManager.simulateLocation(location);
        next(activity, R.id.editAge, "30");
        await(activity::isFinishing);
        // The second registration must carry a latitude of 45.4, within 0.001.
        assertEquals(45.4, server.users.get(1).get("latitude").getAsDouble(), 0.001);
    }

    @Test
    public void signUpByEmailAndGoogleLandsAtHome() throws Exception
    {
        signUp(basics("a@b.it"));
        // Signing up by email must open home once and log the email login type once.
        assertEquals(1, homes());
        assertEquals(1, logged("login_type email"));
        signOut();
        server.subscribe("b@b.it");
        // Google login, type 3, with the email and token taken from the extras.
        signUp(open("KEY_LOGIN_TYPE=3", "KEY_GG_USER_EMAIL=b@b.it", "KEY_GG_TOKEN=gt"));
        assertEquals(1, homes());
        // The second user has id 2. The event logs purchased=false and the package name.
        assertEquals(1, logged("user_subscribed 2 purchased=false app=com.mingle.ItalianCupid"));
        // Clearing memory makes getUser reload the user from its JSON in preferences, and that
        // copy must hold id 2.
        UserSessionManager.getInstance().saveUser(null);
        assertEquals(2, UserSessionManager.getInstance().getUser().getId());
    }

    @Test
    public void refusalShowsMessageOrOffersRetry() throws Exception
    {
        signUp(basics("a@b.it"));
        signOut();
        signUp(basics("a@b.it"));
        assertEquals("This email is already registered", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // With the server down, the next registration fails and the retry prompt is expected.
        server.stop();
        SignUpInfoActivity activity = signUp(basics("b@b.it"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel on the prompt must end the activity.
        await(activity::isFinishing);
        activity = signUp(basics("c@b.it"));
        // A new attempt while the server is still down must show the retry prompt text.
        assertEquals(app.getString(R.string.tw_confirm_retry), dialogText());
        // The server is back up before Retry is pressed, so the retried registration can succeed.
        server.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        // Two homes are expected: the first success and the retried one. Neither the refused nor
        // the cancelled attempt opens one.
        assertEquals(2, homes());
    }

    @Test
    public void returningUserSkipsSignUpAndSendsInvite() throws Exception
    {
        signUp(basics("a@b.it"));
        // Drains the first home start, so later counts cover only what follows.
        homes();
        // Stores pending invite 42 before relaunching as a logged-in user.
        app.getSharedPreferences("twine", 0).edit().putString("pending_invite", "42").apply();
        // A logged-in user's launch must finish at once.
        assertTrue(open().isFinishing());
        // The invite is delivered after the launch, so the test waits for the server to record it.
        await(() -> server.invites.size() == 1);
        // Two home starts are expected after this relaunch.
        assertEquals(2, homes());
        app.getSharedPreferences("twine", 0).edit().putString("pending_invite", "1").apply();
        open();
        // With pending invite 1, no further invite is recorded and home opens once.
        assertEquals(1, server.invites.size());
        assertEquals(1, homes());
    }
}
