/*
 * Exercises the file helper, a per-member list of files held on the test server, reached from the
 * fixed file-helper row of the chats list. Files are put on the server through
 * MemberController.uploadFile before the screen opens, and openFileHelper waits until the list
 * shows the expected count. Row actions go through a separate ContextMenu activity whose result is
 * handed back to the helper by hand. The system file picker and the person picker are answered the
 * same way, with receiveResult. The tests cover opening a file, the upload checks, forwarding into
 * a chat and removing a row.
 */
package com.bc.shuifu.activity.maintabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ContextMenu;
import com.bc.shuifu.activity.contact.CommonSelectPersonActivity;
import com.bc.shuifu.activity.personal.MeTestBase;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.member.MemberController;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** File helper list and open, upload a file (the 10 MB check), forward a file, remove from the list. */
public class FileHelperActivityTest extends MeTestBase {

    /** Chats → the fixed "file helper" row → the file helper, with n files listed. */
    private static FileHelperActivity openFileHelper(int n) throws Exception {
        // A static flag that outlives a test; it is reset before the main screen is built so a
        // value left by an earlier test does not carry over.
        BaseApplication.isRestart = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        ListView chats = (ListView) ChatHistoryActivity.instance.findViewById(R.id.list);
        String title = text(R.string.title_file);
        // Every row is searched for the file-helper title, so the test doesn't depend on the row's
        // position.
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (title.equals(((EMConversation) chats.getAdapter().getItem(i)).getUserName())) {
                // No row view is passed to the click; only the position is given.
                chats.performItemClick(null, i, 0);
            }
        }
        // The helper is built from the intent the row click started, so it gets the extras the app
        // itself sent.
        FileHelperActivity helper = Robolectric.buildActivity(FileHelperActivity.class, started(FileHelperActivity.class)).setup().get();
        final ListView files = (ListView) helper.findViewById(R.id.clvFile);
        // The list is filled asynchronously from the server; this waits until exactly n rows are
        // shown.
        await(() -> files.getAdapter().getCount() == n);
        return helper;
    }

    /** The file name the row shows. */
    private static String shownName(ListView files, int row) {
        // A fresh row view is inflated for the given position to read its name.
        View v = files.getAdapter().getView(row, null, files);
        return ((TextView) v.findViewById(R.id.tv_file_name)).getText().toString();
    }

    private static File file(String name, String text) throws Exception {
        // Each file gets its own temporary directory, so the same name can be created more than
        // once without clashing.
        File f = new File(Files.createTempDirectory("fh").toFile(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /** The file as uploaded to m's file helper. */
    private static void uploaded(Member m, String name, String text) throws Exception {
        Answer up = new Answer();
        // The upload goes straight through the controller, not the screen, so the file is on the
        // server before the helper opens.
        MemberController.getInstance().uploadFile(RuntimeEnvironment.getApplication(), m.getMemberId(), file(name, text), up);
        await(up::done);
    }

    /** Long-presses the first file, lets choose press a row of the menu and hands its answer back. */
    private static void firstFileMenu(FileHelperActivity helper, Consumer<ContextMenu> choose) {
        ListView files = (ListView) helper.findViewById(R.id.clvFile);
        // The long-click listener is called directly for row 0, without a row view.
        files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
        Intent menuIntent = started(ContextMenu.class);
        ContextMenu menu = Robolectric.buildActivity(ContextMenu.class, menuIntent).setup().get();
        choose.accept(menu);
        // The menu's result code and intent, as set by choose, are delivered to the helper as the
        // result for the menu request.
        shadowOf(helper).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
    }

    @Test
    public void listsMyFilesAndOpensOneAfterDownloadingIt() throws Exception {
        Member m = newMember();
        // The member id in the name keeps the file name apart from other tests' files.
        String name = "report" + m.getMemberId() + ".txt";
        uploaded(m, name, "内容");

        FileHelperActivity helper = openFileHelper(1);
        ListView files = (ListView) helper.findViewById(R.id.clvFile);
        assertEquals(name, shownName(files, 0));
        // The timestamp text must match two digits, a colon and two digits, e.g. 14:05.
        View row = files.getAdapter().getView(0, null, files);   // sent today: shown as a time of day
        assertTrue(((TextView) row.findViewById(R.id.timestamp)).getText().toString().matches("\\d\\d:\\d\\d"));
        clearStarted();
        // The first tap has no local copy yet, so the file is downloaded before an ACTION_VIEW
        // intent is started.
        files.performItemClick(null, 0, 0);
        // The download is asynchronous; this waits until the view intent has been started.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = started(null);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File local = new File(view.getData().getPath());
        // The download lands in SD_SAVEDIR under the file's own name, with the uploaded content.
        assertEquals(new File(BaseApplication.SD_SAVEDIR, name).getAbsolutePath(), local.getAbsolutePath());
        assertEquals("内容", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

        files.performItemClick(null, 0, 0);   // now the local copy opens at once
        assertEquals(local.getAbsolutePath(), new File(started(null).getData().getPath()).getAbsolutePath());
    }

    @Test
    public void uploadsAFileUnlessMissingOrOverTenMegabytes() throws Exception {
        newMember();
        FileHelperActivity helper = openFileHelper(0);
        // A file URI that points nowhere must give the File_does_not_exist toast.
        upload(helper, Uri.fromFile(new File("/no/such/file.txt")));
        assertEquals(text(R.string.File_does_not_exist), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        File big = File.createTempFile("big", ".bin");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // 10 × 1024 × 1024 + 1 = 10,485,761 bytes, one byte over the limit. setLength sizes
            // the file without writing its content.
            raf.setLength(10 * 1024 * 1024 + 1);
        }
        upload(helper, Uri.fromFile(big));
        assertEquals(text(R.string.The_file_is_not_greater_than_10_m), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A small existing file passes both checks; its upload is asynchronous, so the toast and
        // the new row are awaited.
        upload(helper, Uri.fromFile(file("plan.txt", "计划")));
        awaitToast(text(R.string.toast_upload_success));
        final ListView files = (ListView) helper.findViewById(R.id.clvFile);
        await(() -> files.getAdapter().getCount() == 1);
        assertEquals("plan.txt", shownName(files, 0));
    }

    /** "Upload" → the system picker answers with the file. */
    private static void upload(Activity helper, Uri picked) {
        // Upload must start an ACTION_GET_CONTENT request, and the picked Uri is returned as the
        // result's data.
        helper.findViewById(R.id.tvUpload).performClick();
        Intent pick = started(null);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(helper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void forwardsAFileNeverOpenedHereIntoAChat() throws Exception {
        Member friend = newMember();
        Member m = newMember();
        String name = "forward" + m.getMemberId() + ".txt";
        uploaded(m, name, "转发");
        FileHelperActivity helper = openFileHelper(1);
        // forward is called on the menu with no view, which leads the helper to start the person
        // picker.
        firstFileMenu(helper, menu -> menu.forward(null));
        Intent pick = started(CommonSelectPersonActivity.class);
        // The picker's answer names the friend through the imUserName extra.
        shadowOf(helper).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imUserName", friend.getImUserName()));
        awaitToast(text(R.string.toast_forward));
        // The file was never downloaded here, yet the friend's conversation ends with a file
        // message carrying its name.
        EMMessage sent = EMChatManager.getInstance().getConversation(friend.getImUserName()).getLastMessage();
        assertEquals(name, ((FileMessageBody) sent.getBody()).getFileName());
    }

    @Test
    public void removesAFileFromTheListOnly() throws Exception {
        Member m = newMember();
        for (String name : new String[]{"a.txt", "b.txt"}) {
            uploaded(m, name, name);
        }
        FileHelperActivity helper = openFileHelper(2);
        ListView files = (ListView) helper.findViewById(R.id.clvFile);
        // This relies on the menu layout having the delete row as the first child of its first
        // child.
        firstFileMenu(helper, menu -> ((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0).performClick());   // "delete"
        assertEquals(1, files.getAdapter().getCount());
        // Row 0 held a.txt, the first uploaded, so b.txt is what remains.
        assertEquals("b.txt", shownName(files, 0));

        Answer listed = new Answer();
        // The server's list for the member still includes a.txt, so removal only affects what the
        // helper shows.
        MemberController.getInstance().listReceiveFiles(RuntimeEnvironment.getApplication(), m.getMemberId(), listed);
        await(listed::done);
        assertTrue(listed.json.contains("a.txt"));
    }
}
