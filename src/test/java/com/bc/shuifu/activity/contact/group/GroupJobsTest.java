/*
 * Follows group tasks through the screens that lead to them: creating a group from contacts or
 * from a one-to-one chat, listing and opening my groups, renaming, pinning and the QR card, adding
 * and removing members, quitting and reporting. Each test makes its own members with distinct
 * phone numbers and sets up friendships or groups through the base classes. It then signs in,
 * drives the screens with Robolectric and passes results between them with receiveResult.
 * Assertions check both the screens and the server's group records. The info grid lists members
 * first, then one "+" cell, plus a "−" cell only for the owner, which decides the cell counts and
 * positions below.
 */
package com.bc.shuifu.activity.contact.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithGroupActivity;
import com.bc.shuifu.activity.chat.chatui.utils.TopUtils;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.contact.friend.FriendInfoActivity;
import com.bc.shuifu.activity.personal.ModifySimpleInfoActivity;
import com.bc.shuifu.activity.personal.PersonalQRCodeActivity;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.widget.CustomListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups, from the screens a user comes from, against the stand-in server. */
public class GroupJobsTest extends GroupTestBase {

    /** Taps the row that shows this member's name in a friend/member picker (rows carry their own click). */
    private static void pick(ListView list, Member member) {
        // Rows are built from the adapter one by one, so a row the list has not laid out can still
        // be found.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (member.getNickName().equals(((TextView) row.findViewById(R.id.tvContactName)).getText().toString())) {
                row.findViewById(R.id.llGroup).performClick();
                return;
            }
        }
        // A missing nickname fails the test here rather than letting a later check fail on a wrong
        // count.
        throw new AssertionError("no row for " + member.getNickName());
    }

    private static GroupInfoActivity groupInfo(int groupId, int shown) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("groupId", groupId);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        GridView grid = info.findViewById(R.id.gvGroup);
        // The grid fills after the group loads, so the caller gives the expected cell count and
        // the method waits for it; for the owner of a two-member group that count is 4.
        await(() -> grid.getAdapter().getCount() == shown);
        return info;
    }

    /** Taps the grid cell at this position (members first, then "+" and, for the owner, "−"). */
    private static Intent tapCell(GroupInfoActivity info, int position) throws Exception {
        ((GridView) info.findViewById(R.id.gvGroup)).performItemClick(null, position, position);
        // Returns the intent that the tapped cell started.
        return next(info);
    }

    @Test
    public void createGroupFromContacts() throws Exception {
        Member me = member("13711000001"), a = member("13711000002"), b = member("13711000003");
        befriend(me, a);
        befriend(me, b);
        signIn(me.getMobilePhone(), PASSWORD);
        AddGroupActivity groups = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        groups.findViewById(R.id.llNewGroup).performClick();
        Intent intent = next(groups);
        assertEquals(NewGroupActivity.class.getName(), intent.getComponent().getClassName());

        NewGroupActivity screen = Robolectric.buildActivity(NewGroupActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lvContact);
        // Both friends are listed as candidates.
        await(() -> list.getAdapter().getCount() == 2);
        pick(list, a);
        screen.findViewById(R.id.tvRight).performClick();
        // One pick plus the creator is not enough; the screen refuses with a toast and stays open.
        assertEquals(text(R.string.toast_choose_contact2), ShadowToast.getTextOfLatestToast());

        pick(list, b);
        screen.findViewById(R.id.tvRight).performClick();
        Intent chat = next(screen);
        assertEquals(ChatWithGroupActivity.class.getName(), chat.getComponent().getClassName());
        List<Group> mine = server.groups.groupsOf(me.getMemberId());
        assertEquals(1, mine.size());
        // The chat opens on the new group's IM id, and the server group holds exactly the three
        // members, order ignored.
        assertEquals(mine.get(0).getImGroupId(), chat.getStringExtra("receiveImUserName"));
        assertEquals(new HashSet<>(Arrays.asList(me.getMemberId(), a.getMemberId(), b.getMemberId())),
                new HashSet<>(server.groups.memberIds(mine.get(0).getGroupId())));
        assertTrue(screen.isFinishing());

        ChatWithGroupActivity room = Robolectric.buildActivity(ChatWithGroupActivity.class, chat).setup().get();
        ((EditText) room.findViewById(R.id.etSendMessage)).setText("大家好");
        room.findViewById(R.id.tvSend).performClick();
        String im = mine.get(0).getImGroupId();
        // Waits until the sent message reaches the IM conversation before switching accounts.
        await(() -> EMChatManager.getInstance().getConversation(im).getLastMessage() != null);
        for (Member member : new Member[]{a, b}) {
            // Logs in to IM as each member in turn; the same conversation must end with the sent
            // text.
            imLogin(member);
            assertEquals("大家好", ((TextMessageBody) EMChatManager.getInstance().getConversation(im).getLastMessage().getBody()).getMessage());
        }
    }

    @Test
    public void oneToOneChatIntoGroup() throws Exception {
        Member me = member("13711000011"), a = member("13711000012"), b = member("13711000013");
        befriend(me, a);
        befriend(me, b);
        signIn(me.getMobilePhone(), PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class)
                .putExtra("friendId", a.getMemberId()).putExtra("me", me.getMemberId());
        FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
        GridView grid = info.findViewById(R.id.gvFriend);
        // Two cells: the friend, and at position 1 the cell that starts adding people to a group.
        await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        Intent pickIntent = next(info);
        assertEquals(GroupAddMemberActivity.class.getName(), pickIntent.getComponent().getClassName());

        GroupAddMemberActivity picker = Robolectric.buildActivity(GroupAddMemberActivity.class, pickIntent).setup().get();
        ListView list = picker.findViewById(R.id.lvContact);
        // Both friends are listed; only b is picked, so a comes in through the chat it was opened
        // from.
        await(() -> list.getAdapter().getCount() == 2);
        pick(list, b);
        picker.findViewById(R.id.tvRight).performClick();
        Intent chat = next(picker);
        assertEquals(ChatWithGroupActivity.class.getName(), chat.getComponent().getClassName());
        // The only group me belongs to is the one just made.
        Group g = server.groups.groupsOf(me.getMemberId()).get(0);
        assertEquals(new HashSet<>(Arrays.asList(me.getMemberId(), a.getMemberId(), b.getMemberId())),
                new HashSet<>(server.groups.memberIds(g.getGroupId())));
    }

    @Test
    public void myGroupsListedAndOpened() throws Exception {
        Member me = member("13711000021"), a = member("13711000022");
        Group g = group(me, a);
        signIn(me.getMobilePhone(), PASSWORD);
        AddGroupActivity groups = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        CustomListView list = groups.findViewById(R.id.clvGroup);
        // Header and footer rows are subtracted so that exactly one data row, the group, remains.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Position 1 is the first data row after the header.
        list.performItemClick(null, 1, 0);
        Intent chat = next(groups);
        assertEquals(ChatWithGroupActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(g.getImGroupId(), chat.getStringExtra("receiveImUserName"));
        assertEquals(g.getGroupName(), chat.getStringExtra("defaultName"));
    }

    @Test
    public void renamePinAndQrCard() throws Exception {
        Member me = member("13711000031"), a = member("13711000032");
        Group g = group(me, a);
        signIn(me.getMobilePhone(), PASSWORD);
        // Two members plus "+" and "−" for the owner make 4 cells.
        GroupInfoActivity info = groupInfo(g.getGroupId(), 4);
        assertEquals(g.getGroupName(), ((TextView) info.findViewById(R.id.tvGroupName)).getText().toString());

        info.findViewById(R.id.llGroupName).performClick();
        Intent edit = next(info);
        assertEquals(ModifySimpleInfoActivity.class.getName(), edit.getComponent().getClassName());
        ModifySimpleInfoActivity modify = Robolectric.buildActivity(ModifySimpleInfoActivity.class, edit).setup().get();
        EditText et = modify.findViewById(R.id.etModify);
        et.setText("");
        modify.findViewById(R.id.tvRight).performClick();
        // An empty name is refused with a toast and no result.
        assertEquals(text(R.string.toast_input), ShadowToast.getTextOfLatestToast());
        et.setText("节水交流群");
        modify.findViewById(R.id.tvRight).performClick();
        // A valid name only sets an OK result; the rename happens when the info screen receives
        // that result.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // Hands the edit screen's result back to the info screen, which then sends the rename to
        // the server.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        await(() -> text(R.string.toast_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("节水交流群", server.groups.get(g.getGroupId()).getGroupName());

        info.findViewById(R.id.tbTop).performClick();
        // The pin switch adds the group's IM id to the pinned list.
        assertTrue(TopUtils.getTopList().contains(g.getImGroupId()));

        info.findViewById(R.id.llGroupQRCode).performClick();
        Intent qr = next(info);
        assertEquals(PersonalQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR screen is reused for a group by passing a Member that carries the group's QR
        // image.
        assertEquals(g.getQrcodeImg(), ((Member) qr.getSerializableExtra("member")).getQrcodeImg());
    }

    @Test
    public void tappingTheFriendAlreadyInKeepsTheCount() throws Exception {
        Member me = member("13711000081"), a = member("13711000082");
        befriend(me, a);
        signIn(me.getMobilePhone(), PASSWORD);
        // The ids extra holds a's id as text, marking a as already chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAddMemberActivity.class).putExtra("ids", "" + a.getMemberId());
        GroupAddMemberActivity picker = Robolectric.buildActivity(GroupAddMemberActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.lvContact);
        await(() -> list.getAdapter().getCount() == 1);
        TextView sure = picker.findViewById(R.id.tvRight);
        String shown = sure.getText().toString();
        pick(list, a);
        // Tapping the friend already chosen leaves the confirm button's text, and so its count, as
        // it was.
        assertEquals(shown, sure.getText().toString());
    }

    @Test
    public void addMembers() throws Exception {
        Member me = member("13711000041"), a = member("13711000042"), b = member("13711000043");
        befriend(me, a);
        befriend(me, b);
        Group g = group(me, a);
        signIn(me.getMobilePhone(), PASSWORD);
        GroupInfoActivity info = groupInfo(g.getGroupId(), 4);
        // Position 2 is the "+" cell, right after the two members.
        Intent add = tapCell(info, 2);
        assertEquals(GroupAddMemberActivity.class.getName(), add.getComponent().getClassName());

        GroupAddMemberActivity picker = Robolectric.buildActivity(GroupAddMemberActivity.class, add).setup().get();
        ListView list = picker.findViewById(R.id.lvContact);
        // Both friends are listed, including a, who is already in the group.
        await(() -> list.getAdapter().getCount() == 2);
        pick(list, b);
        picker.findViewById(R.id.tvRight).performClick();
        // The picker adds the member on the server itself and then finishes with an OK result.
        await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(server.groups.memberIds(g.getGroupId()).contains(b.getMemberId()));

        shadowOf(info).receiveResult(add, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        GridView grid = info.findViewById(R.id.gvGroup);
        // Three members plus "+" and "−" make 5 cells once the info screen reloads.
        await(() -> grid.getAdapter().getCount() == 5);
    }

    @Test
    public void ownerRemovesMembersOthersCannot() throws Exception {
        Member me = member("13711000051"), a = member("13711000052"), b = member("13711000053");
        Group g = group(me, a, b);
        signIn(me.getMobilePhone(), PASSWORD);
        // Three members plus the two action cells make 5.
        GroupInfoActivity info = groupInfo(g.getGroupId(), 5);
        // Position 4 is the "−" cell, after the three members and "+".
        Intent del = tapCell(info, 4);
        assertEquals(GroupDelMemberActivity.class.getName(), del.getComponent().getClassName());

        GroupDelMemberActivity picker = Robolectric.buildActivity(GroupDelMemberActivity.class, del).setup().get();
        ListView list = picker.findViewById(R.id.lvContact);
        // Checked without waiting: the removal list holds the two members other than the owner as
        // soon as the screen is set up.
        assertEquals(2, list.getAdapter().getCount());
        pick(list, a);
        picker.findViewById(R.id.tvRight).performClick();
        await(picker::isFinishing);
        // The server keeps the remaining members in order, owner first.
        assertEquals(Arrays.asList(me.getMemberId(), b.getMemberId()), server.groups.memberIds(g.getGroupId()));
        shadowOf(info).receiveResult(del, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        GridView grid = info.findViewById(R.id.gvGroup);
        // Two members plus the two action cells.
        await(() -> grid.getAdapter().getCount() == 4);

        // a plain member gets the "+" cell but no "−" cell
        signIn(b.getMobilePhone(), PASSWORD);
        // As b, a plain member, the grid holds the two members and "+" only, so position 2 is
        // still the add cell.
        GroupInfoActivity other = groupInfo(g.getGroupId(), 3);
        assertEquals(GroupAddMemberActivity.class.getName(), tapCell(other, 2).getComponent().getClassName());
    }

    @Test
    public void quitAfterConfirming() throws Exception {
        Member owner = member("13711000061"), me = member("13711000062"), b = member("13711000063");
        Group g = group(owner, me, b);
        signIn(me.getMobilePhone(), PASSWORD);
        ActivityController<AddGroupActivity> groups = Robolectric.buildActivity(AddGroupActivity.class).setup();
        CustomListView list = groups.get().findViewById(R.id.clvGroup);
        // Waits for my groups list to load so the later resume has a list to refresh.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        GroupInfoActivity info = groupInfo(g.getGroupId(), 4);

        info.findViewById(R.id.tvGroupExit).performClick();
        // Cancelling the confirm popup leaves the membership unchanged.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCancel).performClick();
        assertTrue(server.groups.memberIds(g.getGroupId()).contains(me.getMemberId()));

        info.findViewById(R.id.tvGroupExit).performClick();
        // Confirming quits: the screen closes, a delete-success toast shows, and the server keeps
        // the other two in order.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCall).performClick();
        await(info::isFinishing);
        assertEquals(text(R.string.common_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(owner.getMemberId(), b.getMemberId()), server.groups.memberIds(g.getGroupId()));
        // Pausing and resuming the list reloads it, which drops the group just left.
        groups.pause().resume(); // back on my groups: the quit group is gone
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
    }

    @Test
    public void reportGroup() throws Exception {
        Member owner = member("13711000071"), me = member("13711000072");
        Group g = group(owner, me);
        signIn(me.getMobilePhone(), PASSWORD);
        // Two members, with me not the owner, plus "+" make 3.
        GroupInfoActivity info = groupInfo(g.getGroupId(), 3);
        info.findViewById(R.id.llGroupReport).performClick();
        Intent intent = next(info);
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        report.findViewById(R.id.tvReportCommit).performClick();
        // Committing with no reason picked is refused with a toast.
        assertEquals(text(R.string.report_reason), ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.rbReport5)).setChecked(true);
        // Reports are appended, so the size before the commit is the index of the new one.
        int before = server.members.impeaches.size();
        report.findViewById(R.id.tvReportCommit).performClick();
        await(report::isFinishing);
        assertEquals(text(R.string.report_commit_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> row = server.members.impeaches.get(before);
        assertEquals("9", row.get("entityMode"));
        assertEquals("5", row.get("impeachType"));
        assertEquals(owner.getNickName(), row.get("entityName"));
        // The report has mode 9 and type 5 for the fifth button, names the group by its owner's
        // nickname and records my id as reporter.
        assertEquals(String.valueOf(me.getMemberId()), row.get("memberId"));
    }
}
