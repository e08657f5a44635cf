package com.bc.shuifu;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bc.shuifu.activity.maintabs.PersonalActivity;
import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server in this test JVM once and points the app's URLConfig at it; holds the
 * helpers the job tests share (members, friendships, started screens, lists, popups, strings).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static StubServer server;
    /** The password of the members the tests register. */
    protected static final String PASSWORD = "123456";
    private static int seq = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("shuifu.server", server.baseUrl());
        }
        URLConfig.BASEADDRESS = server.baseUrl();
        URLConfig.NETADDRESS = server.baseUrl();
        URLConfig.baseUrl_pic_oss = server.baseUrl() + "/files/";
    }

    /**
     * Screens embedded through LocalActivityManager (MainActivity's tabs, the register and hot-list
     * pages) crash in SDK 35's sandbox-context check under Robolectric; switch that flag off.
     */
    @Before
    public void allowEmbeddedActivities() throws Exception {
        Class<?> fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
        Object flags = fake.getConstructor(Class.forName("com.android.sdksandbox.flags.FeatureFlags"))
                .newInstance((Object) null);
        fake.getMethod("setFlag", String.class, boolean.class)
                .invoke(flags, "com.android.sdksandbox.flags.sandbox_activity_sdk_based_context", false);
        ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS", flags);
    }

    /** The screens this test built, hosts and embedded pages, in the order they were created. */
    private final List<Activity> screens = new ArrayList<>();
    /** Of those, the ones started (not stopped) and the ones resumed (not paused) now. */
    private final Set<Activity> started = new HashSet<>(), resumed = new HashSet<>();

    /** Follows the lifecycle of each screen this test builds, so that the test can end them all. */
    @Before
    public void followScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle state) {
                screens.add(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
                started.add(a);
            }

            @Override
            public void onActivityResumed(Activity a) {
                resumed.add(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
                resumed.remove(a);
            }

            @Override
            public void onActivityStopped(Activity a) {
                started.remove(a);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /**
     * Leaves nothing behind for the next test: answers and picture loads still on their way reach
     * this test's screens; the IM user logs out; each screen the test built is paused, stopped and
     * destroyed and its window removed, as the system ends an app's screens (so a main screen
     * removes its IM listeners, a code countdown stops, and a late change lays out no view); then
     * what that started settles too. The Me tab goes with its main screen.
     */
    @After
    public void leaveNothingBehind() throws Exception {
        settle();
        EMChatManager.getInstance().logout();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i);
            if (a.isDestroyed() || ReflectionHelpers.getField(a, "mEmbeddedID") != null) {
                continue; // a page embedded in a screen (a tab) ends with it
            }
            if (resumed.contains(a)) {
                system.callActivityOnPause(a);
            }
            if (started.contains(a)) {
                ReflectionHelpers.callInstanceMethod(a, "performStop",
                        ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test ended"));
            }
            system.callActivityOnDestroy(a);
            if (ReflectionHelpers.<Boolean>getField(a, "mWindowAdded")) {
                a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
            }
        }
        settle();
        PersonalActivity.instance = null;
    }

    /** Runs the main looper until no answer is on its way or queued and no picture is loading. */
    protected static void settle() throws Exception {
        do {
            await(ServerTestBase::quiet);
            ShadowLooper.idleMainLooper();
        } while (!quiet());
    }

    /**
     * True when no call is queued or running (a finished call has posted its answer to the main
     * thread) and the image loader's pools have no task queued or running (a finished load has
     * posted its display).
     */
    private static boolean quiet() {
        Dispatcher calls = ReflectionHelpers.<OkHttpClient>getStaticField(OKHttpRequest.class, "client").dispatcher();
        if (calls.queuedCallsCount() + calls.runningCallsCount() != 0) {
            return false;
        }
        Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        for (String pool : new String[]{"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
            ThreadPoolExecutor tasks = ReflectionHelpers.getField(engine, pool);
            if (tasks.getActiveCount() != 0 || !tasks.getQueue().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper until the condition holds, 30 s at most (answers arrive on the main thread). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Logs the member in as the login screen does (server login, TAG_MEMBER saved, IM login)
     * without going through the screen; returns the member the server answered.
     */
    protected static Member signIn(String mobile, String password) throws Exception {
        final Answer login = new Answer();
        MemberController.getInstance().login(RuntimeEnvironment.getApplication(), mobile, password, login);
        await(login::done);
        Member member = JsonUtil.parseDataObject(login.json, Member.class);
        SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
        imLogin(member);
        return member;
    }

    /** Switches the IM login on this device to m (to look at m's side of the IM store). */
    protected static void imLogin(Member m) {
        EMChatManager.getInstance().login(m.getImUserName(), m.getImPasswd(), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** The member with this mobile (password PASSWORD), registered as the app registers on first use; the server's record. */
    protected static Member member(String mobile) throws Exception {
        if (server.members.byMobile(mobile) == null) {
            Answer a = new Answer();
            MemberController.getInstance().register(RuntimeEnvironment.getApplication(), mobile, PASSWORD, a);
            await(a::done);
        }
        return server.members.byMobile(mobile);
    }

    /** Registers a member with a mobile no one has yet (1375xxxxxxx) and signs it in. */
    protected static Member newMember() throws Exception {
        String mobile;
        do {
            mobile = String.format("1375%07d", ++seq);
        } while (server.members.byMobile(mobile) != null);
        return signIn(member(mobile).getMobilePhone(), PASSWORD);
    }

    /** Registers the mobile (if new) and gives the member a nickname, as the app's screens do. */
    protected static Member register(String mobile, String nick) throws Exception {
        int id = member(mobile).getMemberId();
        Answer name = new Answer();
        MemberController.getInstance().modifyNickname(RuntimeEnvironment.getApplication(), id, nick, name);
        await(name::done);
        return server.members.get(id);
    }

    /** a knocks at b for free (b takes anyone, so they become friends at once). */
    protected static void befriend(Member a, Member b) throws Exception {
        Answer knock = new Answer();
        FriendController.getInstance().applyFriend(RuntimeEnvironment.getApplication(), a.getMemberId(), b.getMemberId(), null, 0, null, knock);
        await(knock::done);
        assertTrue(server.friends.isFriend(a.getMemberId(), b.getMemberId()));
    }

    /** The next screen started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for a screen to be started and takes its intent. */
    protected static Intent next() throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** Waits for the activity to start another screen and takes that intent. */
    protected static Intent next(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next started screen, which must be of that class (null: any, e.g. the camera). */
    protected static Intent started(Class<?> screen) {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + screen, next);
        if (screen != null) {
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    /** Starts the screen the activity asked for (the next started intent) and returns it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Rows the list's own adapter holds (without header and footer). */
    protected static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The app's string, formatted with the arguments when there are any. */
    protected static String text(int res, Object... args) {
        return args.length == 0 ? RuntimeEnvironment.getApplication().getString(res)
                : RuntimeEnvironment.getApplication().getString(res, args);
    }

    /** Clicks the view with that id in the popup showing last. */
    protected static void clickInPopup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup showing", p != null && p.isShowing());
        View v = p.getContentView().findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** Types the pay password into the showing pay popup and confirms it. */
    protected static void enterPayPassword(String pwd) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup grid = (ViewGroup) content.findViewById(R.id.gpv_normal);
        ((EditText) grid.getChildAt(0)).setText(pwd);
        content.findViewById(R.id.tvSure).performClick();
    }

    /** A listener that keeps the answer. */
    public static class Answer implements RequestResultListener {
        public String json;
        public boolean failed;

        @Override
        public void onSuccess(String json) {
            this.json = json;
        }

        @Override
        public void onFailed() {
            failed = true;
        }

        public boolean done() {
            return json != null || failed;
        }
    }
}
