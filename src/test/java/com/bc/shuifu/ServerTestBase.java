package com.bc.shuifu;

import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.fail;

/**
 * Starts the stand-in server in this test JVM once and points the app's URLConfig at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static StubServer server;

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

    /** Lets answers still on their way reach this test's screens, not a later test's cached member. */
    @After
    public void finishRequests() throws Exception {
        final OkHttpClient client = ReflectionHelpers.getStaticField(OKHttpRequest.class, "client");
        do {
            await(() -> client.dispatcher().runningCallsCount() == 0);
            ShadowLooper.idleMainLooper();
        } while (client.dispatcher().runningCallsCount() != 0);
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
