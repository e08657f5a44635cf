/*
 * Scanning a group's server-issued QR code makes the signed-in member join that group and opens
 * its group chat. The group is made first by an owner and one other member. A third member then
 * signs in, is checked not to belong yet, and scans the code. The chat's settings button must then
 * lead to the group's info screen.
 */
package com.bc.shuifu.zxing;

import android.content.Intent;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithGroupActivity;
import com.bc.shuifu.activity.contact.group.GroupInfoActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Scan a group's QR (the one the server issued the group), join it and land in its chat. */
public class JoinGroupScanTest extends ScanTestBase {

    @Test
    public void scanGroupQrJoinsAndOpensTheGroupChat() throws Exception {
        Member owner = member("13720000044"), other = member("13720000054");
        Answer add = new Answer();
        GroupController.getInstance().addGroup(RuntimeEnvironment.getApplication(), owner.getMemberId(),
                other.getMemberId() + "|", add);
        await(add::done);
        Group group = JsonUtil.parseDataObject(add.json, Group.class);
        String info = server.groups.get(group.getGroupId()).getQrcodeInfo();
        Member me = member("13720000064");
        signIn("13720000064", "123456");
        // The scanner is not yet in the group, so the membership check after the scan shows the
        // scan made the join.
        assertFalse(server.groups.memberIds(group.getGroupId()).contains(me.getMemberId()));

        CaptureActivity scanner = scanner();
        // A known code decodes to its own text.
        assertEquals(info, scanner.decode(qr(info)));
        Intent intent = next(scanner);
        assertEquals(ChatWithGroupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(group.getImGroupId(), intent.getStringExtra("receiveImUserName"));
        // The server now lists the scanner as a member.
        assertTrue(server.groups.memberIds(group.getGroupId()).contains(me.getMemberId()));

        // the chat's settings open the group's info
        ChatWithGroupActivity chat = Robolectric.buildActivity(ChatWithGroupActivity.class, intent).setup().get();
        // The test waits for the group's IM info before opening settings.
        await(() -> BaseApplication.getInstance().getImInfo(group.getImGroupId()) != null);
        chat.findViewById(R.id.tvChatSetting).performClick();
        Intent settings = next(chat);
        assertEquals(GroupInfoActivity.class.getName(), settings.getComponent().getClassName());
        // The info screen gets the group's server id, not its IM id.
        assertEquals(group.getGroupId(), settings.getIntExtra("groupId", 0));
    }
}
