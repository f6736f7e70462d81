/*
 * Drives sign-up after a login choice: it reads the login type and any prefilled profile data from
 * the launching intent, then loads onboarding options, fetching them from the API if none are
 * cached. It then shows either a sign-up form or a basics fragment, followed by a location
 * fragment. The activity holds the draft profile (name, email, age, and boolean selection arrays
 * that run parallel to the gender and interested-in option lists), which the fragments read and
 * write through its public accessors. Submitting builds a Register request from that state on an
 * IO thread and sends it; on success it stores the returned user and auth data, then navigates
 * home.
 */
package com.mingle.twine.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.mingle.ItalianCupid.R;
import com.mingle.global.utils.KeyboardUtils;
import com.mingle.global.utils.LogUtils;
import com.mingle.twine.TwineApplication;
import com.mingle.twine.data.ApiClient;
import com.mingle.twine.data.AppPreferences;
import com.mingle.twine.data.UserSessionManager;
import com.mingle.twine.fragments.GenderFragment;
import com.mingle.twine.fragments.InterestedInFragment;
import com.mingle.twine.fragments.LocationFragment;
import com.mingle.twine.fragments.SignUpBasicsFragment;
import com.mingle.twine.fragments.SignUpFormFragment;
import com.mingle.twine.models.OnBoarding;
import com.mingle.twine.models.User;
import com.mingle.twine.models.requests.Base;
import com.mingle.twine.models.requests.Register;
import com.mingle.twine.models.requests.TwineLocation;
import com.mingle.twine.services.ForegroundOnlyLocationService;
import com.mingle.twine.utils.AppManager;
import com.mingle.twine.utils.AuthStorage;
import com.mingle.twine.utils.DeviceUtils;
import com.mingle.twine.utils.DialogUtils;
import com.mingle.twine.utils.ValidationUtils;
import com.mingle.twine.utils.analytics.AnalyticsLogger;
import com.mingle.twine.utils.rx.CompletionListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;
import retrofit2.Response;

public class SignUpInfoActivity
        extends BaseTwineActivity
{
    /**
     * Created lazily by showSignUpForm and reused, so returning to the form keeps the same
     * instance.
     */
    private SignUpFormFragment signUpFormFragment;
    private SignUpBasicsFragment basicsFragment;
    private LocationFragment locationFragment;

    private String name = "";
    private String email = "";
    /**
     * -1 means no age is known; it is also the default when the intent extra is missing.
     */
    private int userAge = -1;
    private String facebookId = "";
    private String facebookToken = "";
    private String gender = "";
    /**
     * Selects which credentials initView reads and buildRegisterRequest sends: 2 carries a
     * Facebook token and id, 1 a phone number, 3 a Google token, and 0 none of these.
     */
    private int loginType = 0;
    private String loginTypeName = "";

    private String phoneNumber = "";
    private String googleToken = "";
    private String googleId;

    private String deviceId = "";

    /**
     * Parallel to secondaryOptions by index; the select methods keep at most one entry true.
     */
    protected boolean[] secondarySelections;
    /**
     * Parallel to primaryOptions by index; it stays null until loadOnBoarding runs with cached
     * onboarding data.
     */
    protected boolean[] primarySelections;
    private ArrayList<String> primaryOptions;
    private ArrayList<String> secondaryOptions;

    /**
     * Starts from stored preferences in initView and is replaced when an onboarding age range
     * parses.
     */
    private int minAge;
    private int maxAge;

    /**
     * Stays null until a TwineLocation event arrives or buildRegisterRequest fills it from the
     * location fragment; onNextPressed skips the location step when it is already set.
     */
    private TwineLocation location;

    /**
     * Makes the sign-up-started analytics event fire only the first time the basics fragment is
     * shown.
     */
    private boolean basicsShown = false;
    /**
     * True when the intent supplied a non-empty gender, as computed in loadOnBoarding.
     */
    private boolean genderPreset;

    /**
     * Skips the call when the invite id is empty, when no user is in session, or when the id
     * equals the user's own id (compared as strings, ignoring case). Once the call completes it
     * hides progress and opens home. The subscription is disposed at ON_DESTROY.
     */
    private void sendInvite(String inviteId)
    {
        if (!TextUtils.isEmpty(inviteId)) {
            User user = UserSessionManager.getInstance().getUser();
            if (user != null && !String.valueOf(user.getId()).equalsIgnoreCase(inviteId)) {
                Map<String, Object> params = new Base(getApplicationContext()).getParams();
                params.put("invitee_id", inviteId);
                ApiClient.getInstance().inviteUser(user.getId(), params)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new CompletionListener() {
                            @Override
                            public void onComplete() {
                                hideProgress();
                                AppPreferences.getInstance().openHome(SignUpInfoActivity.this, null);
                            }
                        });
            }
        }
    }

    /**
     * The gender sent is the first selected primary option, lowercased; for example, options
     * [Male, Female] with selections [false, true] give "female". If nothing is selected, no
     * gender is set.
     */
    private Register buildRegisterRequest()
    {
        Register regData = new Register(getApplicationContext());
        regData.setName(name);
        regData.setEmail(email);
        regData.setAge(userAge);
        regData.setDeviceId(deviceId);
        if (loginType == 2) {
            regData.setFacebookToken(facebookToken);
            regData.setFacebookId(facebookId);
        }
        else if (loginType == 1) {
            regData.setPhoneNumber(phoneNumber);
        }
        else if (loginType == 3) {
            regData.setGoogleToken(googleToken);
        }
        for (int i = 0; i < primarySelections.length; i += 1) {
            if (primarySelections[i]) {
                regData.setGender(primaryOptions.get(i).toLowerCase());
                break;
            }
        }
        for (int i = 0; i < secondarySelections.length; i += 1) {
            if (secondarySelections[i]) {
                // The interested-in value comes from the cached onboarding list at the same index
                // when that list covers the index, and from secondaryOptions otherwise.
                if (AppManager.getInstance().getOnBoarding() != null
                        && AppManager.getInstance().getOnBoarding().getInterestedInOptions() != null
                        && i < AppManager.getInstance().getOnBoarding().getInterestedInOptions().size()) {
                    regData.setInterestedIn(AppManager.getInstance().getOnBoarding().getInterestedInOptions().get(i).toLowerCase());
                }
                else {
                    regData.setInterestedIn(secondaryOptions.get(i).toLowerCase());
                }
                break;
            }
        }
        // Filling the field here also guarantees onRegisterSuccess a non-null location. The
        // fallback city and latitude are written to preferences immediately.
        if (location == null) {
            // Use user's local info.
            location = new TwineLocation(this, locationFragment.getLocationData());
            AppPreferences.getInstance().setCity(getApplicationContext(), location.getCity());
            AppPreferences.getInstance().setLatitude(getApplicationContext(), location.getLatitude());
        }
        regData.setLatitude(location.getLatitude());
        regData.setCountry(location.getCountry());
        regData.setLongitude(location.getLongitude());
        regData.setTimezone(location.getTimezone());
        regData.setRegionId(location.getRegionId());
        regData.setCity(location.getCity());
        regData.setPostalCode(location.getPostalCode());
        return regData;
    }

    /**
     * Re-runs the whole submission, so the request is rebuilt from the current draft state.
     */
    private void retryRegistration(View view)
    {
        submitSignUp();
    }

    private void onCancelClicked(View view)
    {
        finish();
    }

    /**
     * An age range such as "18,99" gives minAge 18 and maxAge 99, and both are saved. A value
     * without exactly two parts leaves the old bounds in place. If the first part parses but the
     * second does not, minAge is already changed but neither value is saved.
     */
    private void handleOnBoarding(OnBoarding onBoarding)
    {
        if (onBoarding.getAgeRange() != null && !TextUtils.isEmpty(onBoarding.getAgeRange())) {
            String[] ageRange = onBoarding.getAgeRange().split(",");
            if (ageRange.length == 2) {
                try {
                    minAge = Integer.parseInt(ageRange[0]);
                    maxAge = Integer.parseInt(ageRange[1]);
                    AppPreferences.getInstance().setMinAge(getApplicationContext(), minAge);
                    AppPreferences.getInstance().setMaxAge(getApplicationContext(), maxAge);
                }
                catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
        // Caching the result first is what sends the following loadOnBoarding call down its
        // local-setup branch instead of fetching again.
        AppManager.getInstance().setOnBoarding(onBoarding);
        loadOnBoarding();
    }

    private SingleSource<User> submitRegistration(Register regData) throws Exception
    {
        return ApiClient.getInstance().registerUser(regData, loginType);
    }

    private void onRegisterStart(Disposable disposable) throws Exception
    {
        // Hides the keyboard only when some view holds focus.
        if (getCurrentFocus() != null) {
            KeyboardUtils.hideKeyboard(this);
        }
        setLoading(false);
    }

    private void handleRegisterError(Throwable throwable)
    {
        // A non-empty server error message is shown as a plain alert. An empty message, or any
        // failure that is not an HTTP error, offers a retry dialog instead.
        if (throwable instanceof HttpException) {
            Response errorResponse = ((HttpException) throwable).response();
            if (errorResponse != null && errorResponse.errorBody() != null) {
                String error = TwineApplication.getInstance().getErrorParser().parseErrorMessage(errorResponse.errorBody());
                if (!TextUtils.isEmpty(error)) {
                    hideProgress();
                    DialogUtils.showAlert(this, error, null);
                }
                else {
                    showRetryDialog();
                }
            }
        }
        else {
            showRetryDialog();
        }
    }

    private void onOnBoardingFinished(OnBoarding onBoarding, Throwable throwable) throws Exception
    {
        resetProgress();
    }

    /**
     * Google sign-ups get the Google id from the intent attached, since it is not part of the
     * request. The user is saved and persisted in the session, auth is stored in preferences, and
     * the cached session and draft state are cleared before navigating home and closing the flow.
     */
    private void onRegisterSuccess(User user)
    {
        AnalyticsLogger.logLoginType(loginTypeName);
        if (loginType == 3) {
            user.setGoogleId(googleId);
        }
        AuthStorage.saveAuth(getApplicationContext(), AppPreferences.getInstance().getAuthKey(getApplicationContext()), user.getAuthToken());
        // The user is already subscribed
        if (user.getSubscription() != null && user.getSubscription().isActive()) {
            AnalyticsLogger.logUserSubscribed(this, user, false, "YOUR_API_KEY");
        }
        user.setDeviceId(DeviceUtils.getDeviceId(this));
        UserSessionManager.getInstance().saveUser(user);
        UserSessionManager.getInstance().persistUser(user);
        UserSessionManager.getInstance().cacheUser(user);
        AppPreferences.getInstance().setLoggedIn(getApplicationContext(), true);
        AppPreferences.getInstance().setAuthToken(getApplicationContext(), user.getAuthToken());
        AppManager.getInstance().getSession().clear();
        clearDraftState();

        // The location is non-null here because buildRegisterRequest always runs before a
        // successful response.
        AppPreferences.getInstance().setCity(getApplicationContext(), location.getCity());
        AppPreferences.getInstance().setLatitude(getApplicationContext(), location.getLatitude());

        navigateToHome();
        finishSignUpFlow();
    }

    /**
     * commitAllowingStateLoss lets the replacement go through even after the activity state was
     * saved. Entries pushed to the back stack are named with this class.
     */
    private void replaceFragment(Fragment fragment, boolean addToBack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter,
                R.anim.fragment_pop_exit);
        transaction.replace(R.id.layoutContent, fragment);
        if (addToBack) {
            transaction.addToBackStack(SignUpInfoActivity.class.getName());
        }
        transaction.commitAllowingStateLoss();
    }

    private boolean isEmailValid()
    {
        return ValidationUtils.isValidEmail(email);
    }

    private void showSignUpForm()
    {
        if (signUpFormFragment == null) {
            signUpFormFragment = new SignUpFormFragment();
        }
        replaceFragment(signUpFormFragment, false);
    }

    /**
     * Retry resubmits the registration; cancel closes the activity.
     */
    private void showRetryDialog()
    {
        DialogUtils.showConfirmDialog(this, getString(R.string.tw_error),
                getString(R.string.tw_confirm_retry),
                view -> retryRegistration(view),
                view -> onCancelClicked(view));
    }

    private void showProgress(Disposable disposable) throws Exception
    {
        setLoading(false);
    }

    /**
     * Maps 3 to "google", 2 to "facebook" and 0 to "email"; any other type, such as 1, maps to an
     * empty string.
     */
    private String getLoginTypeName(int loginType)
    {
        return (loginType == 3) ? "google" : ((loginType == 2) ? "facebook" :
                (loginType == 0 ? "email" : ""));
    }

    /**
     * Fills the localized template with the current minAge and maxAge. Locale.US keeps the digits
     * ASCII whatever the device language is.
     */
    public String getInvalidAgeMessage()
    {
        return String.format(Locale.US, getString(R.string.tw_setting_invalid_user_age), minAge, maxAge);
    }

    public ArrayList<String> getPrimaryOptions()
    {
        return primaryOptions;
    }

    public ArrayList<String> getSecondaryOptions()
    {
        return secondaryOptions;
    }

    public int getLoginType()
    {
        return loginType;
    }

    public int getMaxAge()
    {
        return maxAge;
    }

    public int getMinAge()
    {
        return minAge;
    }

    /**
     * Returns the first option whose flag is true, or an empty string when nothing is selected or
     * the arrays are not built yet.
     */
    public String getSelectedPrimaryOption()
    {
        if (primarySelections != null) {
            for (int i = 0; i < primarySelections.length; i += 1) {
                if (primarySelections[i]) {
                    return primaryOptions.get(i);
                }
            }
        }
        return "";
    }

    public boolean[] getPrimarySelections()
    {
        return primarySelections;
    }

    /**
     * Same lookup as getSelectedPrimaryOption, run over the interested-in options.
     */
    public String getSelectedSecondaryOption()
    {
        if (secondarySelections != null) {
            for (int i = 0; i < secondarySelections.length; i += 1) {
                if (secondarySelections[i]) {
                    return secondaryOptions.get(i);
                }
            }
        }
        return "";
    }

    public boolean[] getSecondarySelections()
    {
        return secondarySelections;
    }

    public int getUserAge()
    {
        return userAge;
    }

    public String getEmail()
    {
        return email;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns genderPreset, which is true only when the intent provided a gender.
     */
    public boolean hasMultipleOptions()
    {
        return genderPreset;
    }

    /**
     * Acts only when the session already holds a user. It registers this activity with AppManager,
     * loads and initializes the session, sends any pending invite, starts the application's user
     * session and then the main flow.
     */
    @Override
    protected void onUserReady()
    {
        User currentUser = UserSessionManager.getInstance().getUser();
        if (currentUser != null) {
            storeUser(currentUser);
            AppManager.getInstance().setCurrentUser(currentUser);
            AppManager.getInstance().setHostActivity(this);
            AppManager.getInstance().addListener(this);
            AppManager.getInstance().loadSession();
            AppManager.getInstance().setInitialized(true);

            sendInvite(AppPreferences.getInstance().getPendingInvite(getApplicationContext()));

            ((TwineApplication) getApplication()).startUserSession();
            startMainFlow(true);
        }
    }

    /**
     * Without cached onboarding data it fetches them: progress shows on subscribe and resets after
     * either outcome, and a success re-enters this method through handleOnBoarding. Fetch errors
     * are dropped.
     */
    private void loadOnBoarding()
    {
        OnBoarding onBoarding = AppManager.getInstance().getOnBoarding();
        if (onBoarding == null) {
            Map<String, Object> params = new Base(getApplicationContext()).getParams();
            params.put("app_name", "italiancupid");
            params.put("support_login_email", Boolean.TRUE);
            ApiClient.getInstance().getOnBoarding(params)
                    .doOnSubscribe(this::showProgress)
                    .doOnEvent((response, error) -> onOnBoardingFinished(response, error))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((response) -> handleOnBoarding(response), (error) -> {});
        }
        else {
            // With data cached, the selection arrays are rebuilt from the option lists, so earlier
            // selections are replaced.
            primaryOptions = onBoarding.getGenderOptions();
            secondaryOptions = onBoarding.getInterestedInOptions();

            primarySelections = new boolean[primaryOptions.size()];
            genderPreset = !TextUtils.isEmpty(gender);
            // A preset gender is matched ignoring case and replaced with the option's own
            // spelling; for example, "male" against [Male, Female] selects index 0 and sets gender
            // to "Male". If nothing matches, every flag stays false and gender keeps the preset
            // text.
            if (genderPreset && primaryOptions.size() > 1) {
                for (int i = 0; i < primaryOptions.size(); i += 1) {
                    if (gender.equalsIgnoreCase(primaryOptions.get(i))) {
                        primarySelections[i] = true;
                        gender = primaryOptions.get(i);
                        break;
                    }
                    else {
                        primarySelections[i] = false;
                    }
                }
            }
            else {
                // Without a preset, or with a single option, the first gender option is selected.
                Arrays.fill(primarySelections, false);
                primarySelections[0] = true;
                gender = primaryOptions.get(0);
            }

            secondarySelections = new boolean[secondaryOptions.size()];
            Arrays.fill(secondarySelections, false);
            secondarySelections[0] = true;

            fetchLocation();
            // New fragments are created on every pass through this branch.
            basicsFragment = new SignUpBasicsFragment();
            locationFragment = LocationFragment.newInstance(false);

            // A valid email (for example, from a social login) skips the form and goes straight to
            // the basics step.
            if (isEmailValid()) {
                showBasicsFragment(false);
            }
            else {
                showSignUpForm();
            }
        }
    }

    /**
     * The fragment swap is skipped while basicsFragment is null, but the one-time analytics event
     * still fires on the first call.
     */
    public void showBasicsFragment(boolean addToBackStack)
    {
        if (basicsFragment != null) {
            replaceFragment(basicsFragment, addToBackStack);
        }
        if (!basicsShown) {
            basicsShown = true;
            AnalyticsLogger.logSignUpStarted(loginTypeName);
        }
    }

    /**
     * The request is built and sent on the IO scheduler. The keyboard is hidden on subscribe, and
     * progress resets after success, error or disposal. Results are delivered to onRegisterSuccess
     * or handleRegisterError, and the subscription is disposed at ON_DESTROY.
     */
    public void submitSignUp()
    {
        Single.fromCallable(() -> buildRegisterRequest())
                .subscribeOn(Schedulers.io())
                .flatMap((registerRequest) -> submitRegistration(registerRequest))
                .doOnSubscribe((disposable) -> onRegisterStart(disposable))
                .doFinally(() -> resetProgress())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((user) -> onRegisterSuccess(user), (err) -> handleRegisterError(err));
    }

    /**
     * Age bounds come from preferences before any onboarding data can override them. Without
     * intent extras the login type stays 0 and its name stays empty.
     */
    @Override
    protected void initView(Bundle savedInstanceState)
    {
        DataBindingUtil.setContentView(this, R.layout.activity_signup_info);
        minAge = AppPreferences.getInstance().getMinAgePref(getApplicationContext());
        maxAge = AppPreferences.getInstance().getMaxAgePref(getApplicationContext());
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            loginType = bundle.getInt("com.mingle.ItalianCupid.KEY_LOGIN_TYPE", 0);
            if (loginType == 2) {
                name = bundle.getString("com.mingle.ItalianCupid.KEY_FB_USER_NAME", "");
                email = bundle.getString("com.mingle.ItalianCupid.KEY_FB_USER_EMAIL", "");
                gender = bundle.getString("com.mingle.ItalianCupid.KEY_FB_GENDER", "");
                userAge = bundle.getInt("com.mingle.ItalianCupid.KEY_FB_USER_AGE", -1);
                facebookToken = bundle.getString("com.mingle.ItalianCupid.KEY_FB_TOKEN", "");
                facebookId = bundle.getString("com.mingle.ItalianCupid.KEY_FB_ID", "");
            }
            else if (loginType == 1) {
                phoneNumber = bundle.getString("com.mingle.ItalianCupid.KEY_SMS_PHONE_NUMBER", "");
                // The calling-country value is read but not kept.
                bundle.getString("com.mingle.ItalianCupid.KEY_SMS_CALLING_COUNTRY_NUMBER", "");
            }
            else if (loginType == 3) {
                name = bundle.getString("com.mingle.ItalianCupid.KEY_GG_USER_NAME", "");
                email = bundle.getString("com.mingle.ItalianCupid.KEY_GG_USER_EMAIL", "");
                gender = bundle.getString("com.mingle.ItalianCupid.KEY_GG_GENDER", "");
                userAge = bundle.getInt("com.mingle.ItalianCupid.KEY_GG_USER_AGE", -1);
                // Unlike the other extras, these two have no default, so they can be null.
                googleToken = bundle.getString("com.mingle.ItalianCupid.KEY_GG_TOKEN");
                googleId = bundle.getString("com.mingle.ItalianCupid.KEY_GG_ID");
            }
            loginTypeName = getLoginTypeName(loginType);
        }

        // Must run after the intent fields are read, because loadOnBoarding uses gender and email
        // to choose the first screen.
        loadOnBoarding();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    protected boolean isSignUpFlow()
    {
        return true;
    }

    @Override
    public void requestLocationSettings()
    {
        ForegroundOnlyLocationService.requestLocation(this);
    }

    /**
     * On the basics step it shows the location fragment if no location is known yet, and otherwise
     * submits. On the location step it submits only once the fragment reports the location is
     * ready; other fragments do nothing.
     */
    public void onNextPressed()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layoutContent);
        if (fragment == basicsFragment) {
            // Replace fragment
            if (location == null) {
                // The slide-in enter transition is applied only on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Slide slide = new Slide(Gravity.RIGHT);
                    locationFragment.setEnterTransition(slide);
                }
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layoutContent, locationFragment)
                        .addToBackStack(SignUpInfoActivity.class.getName())
                        .commitAllowingStateLoss();
                if (getCurrentFocus() != null) {
                    KeyboardUtils.hideKeyboard(this);
                }
            }
            else {
                submitSignUp();
            }
        }
        else if (fragment == locationFragment && locationFragment.isLocationReady()) {
            submitSignUp();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Before popping, the selections from a gender or interested-in fragment are copied back
        // into the activity's arrays, using the activity array's length.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layoutContent);
        if (fragment != null) {
            if (fragment instanceof GenderFragment) {
                System.arraycopy(((GenderFragment) fragment).getSelections(), 0, primarySelections, 0, primarySelections.length);
            }
            else if (fragment instanceof InterestedInFragment) {
                System.arraycopy(((InterestedInFragment) fragment).getSelections(), 0, secondarySelections, 0, secondarySelections.length);
            }
        }
        super.onBackPressed();
    }

    /**
     * Delivered on the main thread; once set, this location is used for the request instead of the
     * location fragment's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TwineLocation location)
    {
        this.location = location;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // For request code 3001, the location is fetched again only when the result is RESULT_OK;
        // other codes are passed to the superclass.
        if (requestCode == 3001) {
            if (resultCode == Activity.RESULT_OK) {
                fetchLocation();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // For request code 3003, a granted first permission either asks for location settings
        // (when location services are off) or fetches the location. Denied or empty results do
        // nothing.
        if (requestCode == 3003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!ForegroundOnlyLocationService.isLocationEnabled(getApplicationContext())) {
                    requestLocationSettings();
                }
                else {
                    fetchLocation();
                }
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * Keeps the selection single: all flags are cleared before one is set. Positions at or past
     * the array length, or calls before the array exists, are ignored.
     */
    public void selectPrimaryOption(int position)
    {
        if (primarySelections != null && primarySelections.length > position) {
            Arrays.fill(primarySelections, false);
            primarySelections[position] = true;
        }
    }

    /**
     * Same single-selection rule as selectPrimaryOption, applied to the interested-in flags.
     */
    public void selectSecondaryOption(int position)
    {
        if (secondarySelections != null && secondarySelections.length > position) {
            Arrays.fill(secondarySelections, false);
            secondarySelections[position] = true;
        }
    }

    public void setUserAge(int userAge)
    {
        this.userAge = userAge;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }
}
