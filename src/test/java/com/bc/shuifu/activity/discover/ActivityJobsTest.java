/*
 * Follows the Discover tab's activities. The first test browses to an activity, applies twice and
 * opens its place on a map. The second publishes one through the form, finds it by search, applies
 * as another member, and lists and deletes it from the publisher's lists. Screens are chained with
 * follow(), which checks and builds the activity the last screen started. Steps the tests do not
 * drive through the UI, such as seeding, applying and viewing, go through the content controller
 * directly and wait on an Answer, and results from pickers and editors are injected with
 * receiveResult.
 */
package com.bc.shuifu.activity.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.LocationActivity;
import com.bc.shuifu.activity.discover.activity.ActiveActivity;
import com.bc.shuifu.activity.discover.activity.ActiveDetailsActivity;
import com.bc.shuifu.activity.discover.activity.MyActivityListActivity;
import com.bc.shuifu.activity.discover.activity.MySendActivity;
import com.bc.shuifu.activity.discover.activity.PublicActiveActivity;
import com.bc.shuifu.activity.discover.content.LocationAddressActivity;
import com.bc.shuifu.activity.discover.content.album.AlbumActivity;
import com.bc.shuifu.activity.discover.search.SearchArticleActivity;
import com.bc.shuifu.activity.maintabs.DiscoverActivity;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activities from the Discover tab. */
public class ActivityJobsTest extends DiscoverTestBase {

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, so each started screen is followed once;
        // fails if it is not the expected type.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static int addActivity(Member m, String title, Double lat, Double lng) throws Exception {
        ContentPic pic = new ContentPic();
        pic.setPicture(picture().getAbsolutePath());
        Answer a = new Answer();
        // Body, place name and times are fixed; lat and lng may be null for an activity with no
        // map point.
        ContentController.getInstance().addActivity(RuntimeEnvironment.getApplication(), m.getMemberId(), m.getNickName(),
                m.getPortrait(), title, "活动正文", new ArrayList<>(Collections.singletonList(pic)), "西湖边", lat, lng,
                "2030-01-01 09:00", "2030-01-01 18:00", a);
        await(a::done);
        // The server's data field is the new activity's id.
        return JsonUtil.parseDataObject(a.json, Integer.class);
    }

    private static ActiveDetailsActivity openFromDiscover(String title) throws Exception {
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.llActivity).performClick();
        ActiveActivity list = follow(discover, ActiveActivity.class);
        ListView clv = (ListView) list.findViewById(R.id.clvActive);
        await(() -> rows(clv) > 0);
        // Item 1 is the first data row after the header and must be the newest activity, the one
        // just seeded.
        assertEquals(title, ((com.bc.shuifu.model.Activity) clv.getAdapter().getItem(1)).getActivityTitle());
        clv.performItemClick(null, 1, 0);
        ActiveDetailsActivity details = follow(list, ActiveDetailsActivity.class);
        // The name fills in after the details load, so it is the sign that the screen is ready.
        await(() -> title.equals(((TextView) details.findViewById(R.id.tvActiveName)).getText().toString()));
        return details;
    }

    @Test
    public void browseApplyAndSeeThePlace() throws Exception {
        Member owner = newMember();
        addActivity(owner, "节水沙龙" + owner.getMemberId(), 30.25, 120.15);
        newMember();
        ActiveDetailsActivity details = openFromDiscover("节水沙龙" + owner.getMemberId());

        details.findViewById(R.id.fab).performClick();
        // The first apply succeeds; after the toasts are reset, the second must show the server's
        // message for someone already signed up.
        await(() -> text(R.string.toast_apply_success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        details.findViewById(R.id.fab).performClick();
        await(() -> "您已经报名了".equals(ShadowToast.getTextOfLatestToast()));

        details.findViewById(R.id.llActivePlace).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        // The map gets the seeded latitude, within 1e-9.
        assertEquals(30.25, map.getDoubleExtra("lat", 0), 1e-9);

        Member me = newMember();
        int noPlace = addActivity(me, "无坐标活动" + me.getMemberId(), null, null);
        ActiveDetailsActivity other = Robolectric.buildActivity(ActiveDetailsActivity.class,
                new Intent().putExtra("activityId", noPlace)).setup().get();
        // The place row gets its listener only after the details load, so the test waits for it.
        await(() -> other.findViewById(R.id.llActivePlace).hasOnClickListeners());
        other.findViewById(R.id.llActivePlace).performClick();
        // With no coordinates, the tap shows a place error instead of opening the map.
        assertEquals(text(R.string.content_place_error), ShadowToast.getTextOfLatestToast());
    }

    private static void pickTime(PublicActiveActivity screen, int id, int hour) {
        screen.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The date-time dialog is walked by position: the content root's first child holds a
        // button row at 0 with confirm at index 1, the date picker at 1 and the time picker at 2;
        // month 4 is May, since DatePicker months count from 0.
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup box = (ViewGroup) root.getChildAt(0);
        ((DatePicker) box.getChildAt(1)).updateDate(2031, 4, 1);
        ((TimePicker) box.getChildAt(2)).setCurrentHour(hour);
        ((TimePicker) box.getChildAt(2)).setCurrentMinute(0);
        ((Button) ((ViewGroup) box.getChildAt(0)).getChildAt(1)).performClick();
    }

    @Test
    public void publishAndMyActivities() throws Exception {
        Member me = newMember();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.llActivity).performClick();
        ActiveActivity list = follow(discover, ActiveActivity.class);
        list.findViewById(R.id.ivAdd).performClick();
        clickInPopup(R.id.llPublish);
        PublicActiveActivity publish = follow(list, PublicActiveActivity.class);
        String title = "我的发布" + me.getMemberId();
        ((EditText) publish.findViewById(R.id.etRequireName)).setText(title);
        // Submitting with only a title fails first on the missing content.
        publish.findViewById(R.id.tvRight).performClick();
        assertEquals(text(R.string.toast_active_content), ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.tvActiveDetail).performClick();
        // The content editor is skipped; its result is fed back as if the user had typed the text.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("content", "周末一起讨论节水"));
        publish.findViewById(R.id.tvLocation).performClick();
        Intent where = shadowOf(publish).getNextStartedActivity();
        assertEquals(LocationAddressActivity.class.getName(), where.getComponent().getClassName());
        // The location result carries latitude, longitude and address as the picker returns them.
        shadowOf(publish).receiveResult(where, Activity.RESULT_OK, new Intent().putExtra("finalLat", 30.2)
                .putExtra("finalLong", 120.1).putExtra("finalAddress", "杭州西湖"));
        pickTime(publish, R.id.tvStatTime, 10);
        // An end of 09:00 before a start of 10:00 on the same day is rejected with the compare
        // toast.
        pickTime(publish, R.id.tvEndTime, 9);
        publish.findViewById(R.id.tvRight).performClick();
        assertEquals(text(R.string.toast_active_compare), ShadowToast.getTextOfLatestToast());
        pickTime(publish, R.id.tvEndTime, 16);
        publish.findViewById(R.id.tvRight).performClick();
        // With the times fixed, the next missing field is the picture.
        assertEquals(text(R.string.toast_choose_pic), ShadowToast.getTextOfLatestToast());
        ((android.widget.GridView) publish.findViewById(R.id.gvPic)).performItemClick(null, 0, 0);
        // The album result is a list of paths holding one picture.
        clickInPopup(R.id.tvAlbum);
        Intent album = shadowOf(publish).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path",
                new ArrayList<>(Collections.singletonList(picture().getAbsolutePath()))));
        publish.findViewById(R.id.tvRight).performClick();
        await(publish::isFinishing);
        assertEquals(text(R.string.toast_require_success), ShadowToast.getTextOfLatestToast());
        ListView clv = (ListView) list.findViewById(R.id.clvActive);
        // The new activity must be the first data row once the list refreshes.
        await(() -> rows(clv) > 0 && title.equals(((com.bc.shuifu.model.Activity) clv.getAdapter().getItem(1)).getActivityTitle()));

        Member other = newMember();                                                            // registered
        Answer apply = new Answer();
        // This id is used to check the search hit, the apply and the final view.
        int id = ((com.bc.shuifu.model.Activity) clv.getAdapter().getItem(1)).getActivityId();
        list.findViewById(R.id.llSearch).performClick();                                       // an activity hit opens it
        SearchArticleActivity search = follow(list, SearchArticleActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText(title);
        search.findViewById(R.id.tvSearch).performClick();
        ListView hits = (ListView) search.findViewById(R.id.clvArticle);
        await(() -> rows(hits) == 1);
        hits.performItemClick(null, 1, 0);
        // The search hit opens details for the same id.
        assertEquals(id, shadowOf(search).getNextStartedActivity().getIntExtra("activityId", 0));
        // Applies as the other member through the controller instead of the details screen.
        ContentController.getInstance().addActivityApply(list, id, other.getMemberId(), other.getNickName(), null, null, apply);
        await(apply::done);
        list.findViewById(R.id.ivAdd).performClick();
        clickInPopup(R.id.llMyNeed);
        MyActivityListActivity joined = follow(list, MyActivityListActivity.class);
        ListView joinedList = (ListView) joined.findViewById(R.id.clvNeed);
        await(() -> rows(joinedList) == 1);
        View joinedRow = ((HeaderViewListAdapter) joinedList.getAdapter()).getWrappedAdapter().getView(0, null, joinedList);
        // The picked end time, 16:00, ends the joined row's time text.
        assertTrue(((TextView) joinedRow.findViewById(R.id.tvTime)).getText().toString().endsWith("16:00"));

        // Back as the publisher.
        signIn(me.getMobilePhone(), "123456");   // published
        list.findViewById(R.id.ivAdd).performClick();
        clickInPopup(R.id.llMySendActivity);
        MySendActivity mine = follow(list, MySendActivity.class);
        ListView mineList = (ListView) mine.findViewById(R.id.clvNeed);
        await(() -> rows(mineList) == 1);
        mineList.performItemClick(null, 1, 0);
        assertEquals(id, shadowOf(mine).getNextStartedActivity().getIntExtra("activityId", 0));
        View row = ((HeaderViewListAdapter) mineList.getAdapter()).getWrappedAdapter().getView(0, null, mineList);
        assertTrue(((TextView) row.findViewById(R.id.tvTime)).getText().toString().endsWith("16:00"));
        row.findViewById(R.id.ivDelete).performClick();
        clickInPopup(R.id.tvCall);
        // The delete is confirmed in the popup and the row leaves the list.
        await(() -> rows(mineList) == 0);
        // Viewing the deleted id returns the server's not-found message.
        assertEquals("该活动不存在", JsonUtil.ShowMessage(view(id, me)));
    }

    /**
     * Returns the raw JSON so the caller can read the message.
     */
    private static String view(int id, Member viewer) throws Exception {
        Answer v = new Answer();
        ContentController.getInstance().viewActivity(RuntimeEnvironment.getApplication(), id, viewer.getMemberId(), v);
        await(v::done);
        return v.json;
    }
}
