/*
 * Drives the write-post screen end to end. Pictures come from a media provider stub or from camera
 * results; a viewer removes one. A visibility picker chooses a single friend, and a location
 * screen supplies a place. Activities started for a result are opened with answer() and report
 * back with returnTo(), which delivers each child's result to its caller. After posting, the
 * server copy and each friend's feed count are checked.
 */
package com.bc.shuifu.activity.discover.content;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.activity.discover.content.album.AlbumActivity;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerDeleteActivity;
import com.bc.shuifu.activity.discover.require.PublicRequireActivity;
import com.bc.shuifu.model.Content;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WriteContentActivityTest extends PostsTestBase {

    /** The phone's pictures: two files the test makes, listed as the media store would. */
    public static class Pictures extends ContentProvider {
        /**
         * The static paths must be set before any screen queries the provider; a null array throws
         * in query.
         */
        static String[] paths;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has the caller's projection as its columns but each row holds one value,
            // so this only works for a one-column projection; MatrixCursor rejects rows of the
            // wrong length.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }
        /**
         * Read-only stub: the other operations return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static String picture(String name) throws Exception {
        // An existing file with the same name is overwritten, so repeated calls with one name
        // yield one path.
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static <T extends Activity> T answer(Activity caller, Class<T> screen) {
        // This takes the next intent started for a result and checks it targets the expected
        // screen before building that screen from it.
        Intent intent = shadowOf(app()).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    private static void returnTo(Activity caller, Activity child) {
        // The child must have called finish; a result is only delivered for a finished screen.
        assertTrue(child.isFinishing());
        // Passing the child's own intent lets the caller's shadow match the result to the request
        // that started the child, with the child's result code and data.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Two album pictures (one removed again), text, "only these" (a friend), a place → posted; only the chosen friend sees it. */
    @Test
    public void postsPicturesTextVisibilityAndPlace() throws Exception {
        Member me = newMember(), chosen = newMember(), other = newMember();
        befriend(me, chosen);
        befriend(me, other);
        signIn(me.getMobilePhone(), "123456");
        // Both permissions are granted up front so neither the album nor the location lookup stops
        // at a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Pictures.paths = new String[]{picture("a.png"), picture("b.png")};
        // Queries to the "media" authority now reach Pictures, so the album lists exactly the two
        // generated files.
        ShadowContentResolver.registerProviderInternal("media", new Pictures());

        // openFeed(0) waits only for the list's adapter; me has no posts yet.
        FriendContentActivity feed = openFeed(0);
        feed.findViewById(R.id.ivRight).performClick();
        popup().findViewById(R.id.tvAlbum).performClick();
        AlbumActivity album = start(AlbumActivity.class, started(AlbumActivity.class));
        GridView grid = (GridView) album.findViewById(R.id.gvAlbumPics);
        // Each picture's image view toggles its selection; both are selected.
        for (int i = 0; i < 2; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        album.findViewById(R.id.tvRight).performClick();
        WriteContentActivity write = start(WriteContentActivity.class, started(WriteContentActivity.class));
        GridView pictures = (GridView) write.findViewById(R.id.gvPic);
        assertEquals(3, pictures.getAdapter().getCount());   // two pictures and "+"
        Robolectric.buildActivity(PublicRequireActivity.class).setup().destroy();   // a publish-need screen opened and left
        // Position 1 is the second picture; position 0 is the first, and 2 is "+".
        pictures.performItemClick(null, 1, 0);               // the second picture, removed in the viewer
        // Deleting in the viewer brings the grid from 3 items to 2: one picture and "+".
        start(SlidePagerDeleteActivity.class, started(SlidePagerDeleteActivity.class)).findViewById(R.id.ivDelete).performClick();
        assertEquals(2, pictures.getAdapter().getCount());
        ((EditText) write.findViewById(R.id.etContent)).setText("湖边一景");

        write.findViewById(R.id.llShow).performClick();
        WhoCanLookActivity who = answer(write, WhoCanLookActivity.class);
        who.findViewById(R.id.llPart).performClick();
        // Confirming "only these" with nobody chosen is refused with the toast_part message.
        who.findViewById(R.id.tvRight).performClick();
        assertEquals(app().getString(R.string.toast_part), ShadowToast.getTextOfLatestToast());
        who.findViewById(R.id.llPartAdd).performClick();
        final GetWhoActivity getWho = answer(who, GetWhoActivity.class);
        final ListView friends = (ListView) getWho.findViewById(R.id.lvContact);
        // me has two friends, so two rows means the contact list is loaded.
        await(() -> friends.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            android.view.View view = friends.getAdapter().getView(i, null, friends);
            // Rows are matched by nickname because their order is not fixed; only the chosen
            // friend's row is toggled.
            if (chosen.getNickName().equals(((TextView) view.findViewById(R.id.tvContactName)).getText().toString())) {
                view.findViewById(R.id.llGroup).performClick();
            }
        }
        getWho.findViewById(R.id.tvRight).performClick();
        // The picker's result goes back to the who-can-look screen before that screen confirms and
        // returns to the write screen.
        returnTo(who, getWho);
        who.findViewById(R.id.tvRight).performClick();
        returnTo(write, who);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.3);
        here.setTime(System.currentTimeMillis());
        // The shadow location manager's last known GPS fix supplies coordinates; latitude 30.5 is
        // checked on the stored post.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        write.findViewById(R.id.llLocation).performClick();
        LocationAddressActivity place = answer(write, LocationAddressActivity.class);
        ((EditText) place.findViewById(R.id.etLocAddress)).setText("武汉东湖");
        place.findViewById(R.id.tvRight).performClick();
        returnTo(write, place);

        write.findViewById(R.id.tvRight).performClick();
        await(() -> app().getString(R.string.content_success).equals(ShadowToast.getTextOfLatestToast()));
        // After posting, the feed that started the write screen refreshes and shows the single new
        // post.
        await(() -> rowCount(feed) == 1);
        Content posted = server.contents.content(lastId(me));
        assertEquals("湖边一景", posted.getTextContent());
        // Two pictures were picked and one removed, so one picture reaches the server.
        assertEquals(1, posted.getContentPics().size());
        assertEquals("武汉东湖", posted.getPublishPosition());
        assertEquals(30.5, posted.getLatitude(), 1e-6);
        // The feed count is 1 for the chosen friend and 0 for the other, showing the visibility
        // rule holds on the server.
        assertEquals(1, feedOf(chosen));
        assertEquals(0, feedOf(other));
    }

    private static int lastId(Member m) throws Exception {
        Answer a = new Answer();
        // Page 1 of size 10; the first entry is taken as the newest post.
        ContentController.getInstance().listMyContents(app(), m.getMemberId(), 1, 10, a);
        await(a::done);
        return JsonUtil.parseDataPage(a.json, Content.class).getData().get(0).getContentId();
    }

    private static int feedOf(Member m) throws Exception {
        Answer a = new Answer();
        // Counts only the first page of at most 10 friends' posts, which covers these tests.
        ContentController.getInstance().listFriendContentsForApp(app(), m.getMemberId(), 1, 10, a);
        await(a::done);
        return JsonUtil.parseDataPage(a.json, Content.class).getData().size();
    }

    /** Two camera shots, each handed back with a result intent → both pictures in the grid. */
    @Test
    public void cameraShotsWithResultIntent() throws Exception {
        Member me = newMember();
        signIn(me.getMobilePhone(), "123456");
        WriteContentActivity write = writeFromFeed();
        GridView pictures = (GridView) write.findViewById(R.id.gvPic);
        String[] shots = new String[2];
        for (int i = 0; i < 2; i++) {
            // After i shots the grid holds i pictures followed by "+", so "+" sits at position i.
            // For example, it is at 0 for the first shot and at 1 for the second.
            pictures.performItemClick(null, i, 0);            // "+"
            popup().findViewById(R.id.tvPhoto).performClick();
            Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
            // The expected path is read after the camera click and before the result, while it
            // names this shot's file.
            shots[i] = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath).getAbsolutePath();
            // An empty result intent is enough; the picture is taken from the path the screen
            // chose.
            shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent());
            Thread.sleep(5);                                  // the next shot gets its own file name
        }
        // Two shots plus "+" give 3 items, with the shots first in capture order.
        assertEquals(3, pictures.getAdapter().getCount());
        assertEquals(shots[0], pictures.getAdapter().getItem(0));
        assertEquals(shots[1], pictures.getAdapter().getItem(1));
    }

    /** The checks: nothing written → toast, nothing sent. */
    @Test
    public void emptyPostRefused() throws Exception {
        Member me = newMember();
        signIn(me.getMobilePhone(), "123456");
        WriteContentActivity write = writeFromFeed();
        write.findViewById(R.id.tvRight).performClick();
        // The check happens on the click itself, so the toast is there without waiting.
        assertEquals(app().getString(R.string.content_tip1), ShadowToast.getTextOfLatestToast());
        // me's friends' feed stays empty, so no post was sent.
        assertEquals(0, feedOf(me));
    }

    /** A long press on the feed's top-right icon opens the write screen with no pictures. */
    private static WriteContentActivity writeFromFeed() throws Exception {
        FriendContentActivity feed = openFeed(0);
        feed.findViewById(R.id.ivRight).performLongClick();
        return start(WriteContentActivity.class, started(WriteContentActivity.class));
    }
}
