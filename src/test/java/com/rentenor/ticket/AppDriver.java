/*
 * Runs the whole app inside Robolectric against a stub server. start prepares a fresh process and
 * follows the splash screen to the screen it settles on. settle advances the main looper and
 * collects the next started activity, and follow and launch chain those activities. The view
 * helpers walk visible view trees to read texts, find or click views and locate dialogs and
 * fragments, and login and openOrder string them together as a user would. The reset writes
 * private static fields through reflection, so those names must keep matching the app's classes.
 */
package com.rentenor.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.SplashActivity;
import com.rentenor.ticket.activity.dialog.NoticeDialog;
import com.rentenor.ticket.activity.home.OrderListFragment;
import com.rentenor.ticket.data.DatabaseManager;
import com.rentenor.ticket.dispatch.BackgroundRequestManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.api.response.user.WxAuthResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.account.ValidateCodeRequest;
import com.rentenor.ticket.util.net.JsonCallback;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Drives the app as the host and a user do in the tests and in the start command: starts the stub server and the
 * launcher, follows the activities the app starts, runs the main looper, finds and clicks what the screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Stub server, then SplashActivity, followed to the activity the app settles on. The account singleton is
     * cleared first: a new process starts from the stored account, and each test starts with empty storage.
     */
    public static Activity start() throws Exception {
        StubServer.start();
        // a device has an Android id, which the app sends with each request (Robolectric has none)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        newProcess();
        AccountManager.getInstance().clearAccount();
        // once more: the home tab pulls the server's notice six seconds after it shows
        return follow(follow(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    /**
     * What a new process starts from: the tests share one, so the singletons of an earlier start (its database,
     * its config manager, the splash shown once per process) are let go; the stored data stays.
     */
    public static void newProcess() {
        // After ten rounds that all throw, the reset goes on anyway with whatever is still queued.
        for (int i = 0; i < 10; i++) {
            try { // what an earlier test's image loads posted late lays out that test's windows: run it off first
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (RuntimeException staleWindow) {
                // thrown by a window of a finished test; the next round runs what is left
            }
        }
        if (ReflectionHelpers.getStaticField(DatabaseManager.class, "instance") != null) {
            // It is closed before its field is cleared, so the dropped instance does not leave its
            // database open.
            DatabaseManager.getInstance().close();
            ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        }
        // Each name given to ReflectionHelpers must match a static field of that class; a rename
        // shows up only as a failure when the test runs.
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BackgroundRequestManager.class, "instance", null); // no queue of an earlier test
        ReflectionHelpers.setStaticField(ConfigManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(BaseActivity.class, "sSplashShown", false);
        ImageLoader.getInstance().stop(); // its first init holds the first test's cache folder: init as the app does
        // Universal Image Loader applies init only while its configuration is null, so the field
        // is cleared first for the new configuration to take effect.
        ReflectionHelpers.setField(ImageLoader.getInstance(), "configuration", null);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    /** Settles the activity, then starts each activity it starts in turn; returns the last one. */
    public static Activity follow(Activity shown) throws InterruptedException {
        // Each launched activity is settled in turn, so a chain of started activities is followed
        // to its end; the loop ends only when a settle finds no started activity.
        for (Intent next = settle(shown); next != null; next = settle(shown)) {
            shown = launch(next);
        }
        return shown;
    }

    public static Activity launch(Intent intent) {
        try {
            // The intent must name an explicit component, and asSubclass throws ClassCastException
            // if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, resume and visible, so it is on
            // screen before settle runs.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for five seconds of app time, in real time too so that the server's replies arrive;
     * returns the next activity the app started, if any.
     */
    public static Intent settle(Activity activity) throws InterruptedException {
        // Fifty rounds of 100 ms make the five seconds of app time. The 10 ms sleep in each round
        // gives the stub server's replies, which come from other threads, at least half a second
        // of real time in all.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // reported once. The application is checked as well, for activities started outside this
        // activity, such as from the application context.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts of the visible views, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out, null);
        return out;
    }

    /** The first visible view showing exactly this text, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first visible view under root (a dialog's decor view, say) showing exactly this text, or null. */
    public static TextView find(View root, String text) {
        // collect fills found in tree order, so the first exact match wins; views with empty text
        // or in hidden subtrees never match.
        List<TextView> found = new ArrayList<TextView>();
        collect(root, new ArrayList<String>(), found);
        for (TextView view : found) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** The dialog shown last, leaving out the server's notice, which pops up whenever its image has loaded. */
    public static Dialog dialog() {
        Dialog latest = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Each dialog that is not a NoticeDialog replaces the earlier pick, so the last one in
            // the list is returned; with none, the result is null.
            latest = shown instanceof NoticeDialog ? latest : shown;
        }
        return latest;
    }

    /** The first view of this type in the tree under view, or null. */
    public static <T> T first(View view, Class<T> type) {
        // The view is checked before its children, so the search goes depth first and view itself
        // can be the result.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first added fragment of this type in the activity's fragment tree, or null. */
    public static <T> T fragment(Activity activity, Class<T> type) {
        // The activity must be a FragmentActivity, since the support fragment manager is read from
        // it.
        return find(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Only added fragments are searched for children, and each fragment is checked before
            // its children.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Logs the seed user in as the mobile login page does: a validation code from the server, a real
     * v1/user/login call, then the login page's own saving of the account.
     */
    public static void login(Activity activity, String mobile, String code) throws InterruptedException {
        // The code is planted in the stub server's store under the mobile number, so the login
        // call that follows finds it there.
        StubServer.get().store.object("validation-codes").addProperty(mobile, code);
        ValidateCodeRequest request = new ValidateCodeRequest();
        request.mobile = mobile;
        request.validateCode = code;
        request.invitationCode = "";
        new NetworkRequest<Object>(activity, new JsonCallback() {
            public void onResponse2(JsonObject result, ApiConstants.RequestType type, Exception ex) {
                AccountManager.getInstance().updateAccount(new WxAuthResponse(result).account);
            }
        }).send(ApiConstants.RequestType.USER_LOGIN, new RequestEnvelope<ValidateCodeRequest>(request), null);
        // Settling lets the reply arrive and the callback store the account before login returns.
        settle(activity);
    }

    /** Opens the MY tab's order list and taps the order whose row shows this destination (scrolled to, as a user does). */
    public static void openOrder(Activity main, String toCity) throws InterruptedException {
        // The tab is found by its visible label, so the text must match exactly.
        click(find(main, "我的"));
        settle(main);
        click(main.findViewById(R.id.order_layout));
        settle(main);
        ListView rows = (ListView) fragment(main, OrderListFragment.class).pullListView.getRefreshableView();
        View row = null;
        // A ListView only has child views for the rows on screen. Each row is therefore scrolled
        // into view with setSelection and settled before the visible children are searched, and
        // the search stops after the first pass that finds the destination.
        for (int i = 0; row == null && i < rows.getCount(); i++) {
            rows.setSelection(i);
            settle(main);
            for (int j = 0; j < rows.getChildCount(); j++) {
                // With no break, the last visible row in this pass that shows toCity is the one
                // kept.
                if (texts(rows.getChildAt(j)).contains(toCity)) {
                    row = rows.getChildAt(j);
                }
            }
        }
        // Some row must show toCity, since row is still null otherwise.
        click(row);
        settle(main);
    }

    /** Clicks the view, or the nearest clickable parent of it. */
    public static void click(View view) {
        // Walks up until it reaches a clickable view or the root; if none is clickable, the
        // topmost view gets performClick.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        // A view that is not VISIBLE hides its whole subtree, so the children of an invisible or
        // gone parent are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and texts and views gain entries under the same test, so the
        // two lists stay in step.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, views);
            }
        }
    }
}
