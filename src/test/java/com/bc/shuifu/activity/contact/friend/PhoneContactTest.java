/*
 * Exercises the phone-contacts screen with a content provider that serves a fixed address book, so
 * the screen reads four contacts and matches them against registered members. Rows for non-members
 * offer an SMS invite, a row for a member without verification befriends at once, and a row for a
 * member who asks a fee goes through the amount popup and pay password. The filter box narrows the
 * adapter's list and the tests tap the filtered row, so each action must act on that row's own
 * contact. The provider's rows are static and set before registration, and the contacts permission
 * is granted before the screen opens.
 */
package com.bc.shuifu.activity.contact.friend;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.adapter.PhoneContactAdapter;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberPhoneContact;
import com.bc.shuifu.request.Wallet.WalletController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends from the phone's address book, and an SMS invite for the others. */
public class PhoneContactTest extends FriendsTestBase {

    /** The phone's address book: name and number rows. */
    public static class AddressBook extends ContentProvider {
        /**
         * Static so a test can fill the rows before the provider instance is registered; it stays
         * empty unless a test sets it.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and sort order are all ignored: every query gets every
            // row, with the display name and number columns, in array order.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : rows) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void addAMemberAndInviteTheOthers() throws Exception {
        Member me = fresh();
        final Member other = fresh();
        Member picky = fresh();
        picky.setIsFriendVerify(Member.COMMON_YES);
        picky.setMinDoorsill(8);
        // The number has the same length as the other member's but a different prefix, and is
        // expected to match no member, as the invite button below shows; the 1398 row is built the
        // same way.
        String outsider = "1399" + other.getMobilePhone().substring(4);
        String m = other.getMobilePhone();
        // The other member's number is written with a country prefix, a space and a dash, and must
        // still be recognized as that member.
        AddressBook.rows = new String[][]{{"老王", "+86 " + m.substring(0, 3) + "-" + m.substring(3)}, {"小李", outsider},
                {"阿明", "1398" + m.substring(4)}, {"许多", picky.getMobilePhone()}};
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new AddressBook());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // my own fee is not the contacts' fee
        me.setIsFriendVerify(Member.COMMON_YES);
        me.setMinDoorsill(3);
        me.setAuthLevel(Member.AUTHLEVEL_ONE);   // picky takes knocks from authenticated members only
        signIn(me.getMobilePhone(), PWD);
        Answer pwd = new Answer();
        WalletController.getInstance().setAccountPwd(RuntimeEnvironment.getApplication(), me.getMemberId(), "654321", pwd);
        await(pwd::done);
        server.wallet.creditForTest(me.getMemberId(), 20);

        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        add.findViewById(R.id.llMobile).performClick();
        final PhoneContactActivity phone = next(add, PhoneContactActivity.class);
        final ListView lv = (ListView) phone.findViewById(R.id.lvContact);
        // All four address-book rows show once matching with the server finishes.
        await(() -> rows(lv) == 4);

        PhoneContactAdapter adapter = (PhoneContactAdapter) lv.getAdapter();
        EditText keyWords = (EditText) phone.findViewById(R.id.cetKeyWords);
        keyWords.setText("小");
        // Typing in the filter box narrows the adapter at once; only one name contains the typed
        // character.
        assertEquals(1, adapter.getCount());
        assertEquals("小李", adapter.getList().get(0).getContactName());
        TextView invite = (TextView) adapter.getView(0, null, lv).findViewById(R.id.tvApplying);
        assertEquals(phone.getString(R.string.contact_invite), invite.getText().toString());

        invite.performClick();
        Intent sms = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + outsider, sms.getData().toString());
        // The invite is an SMS to the contact's number as stored, with the app's invite text as
        // the body.
        assertEquals(phone.getString(R.string.sms), sms.getStringExtra("sms_body"));

        // the filtered row knocks at its own contact
        keyWords.setText("王");
        MemberPhoneContact friend = adapter.getList().get(0);
        assertEquals("老王", friend.getContactName());
        // State 1 marks a contact who is already a member, so the row's button knocks instead of
        // inviting.
        assertEquals(1, friend.getState().intValue());
        ShadowToast.reset();
        adapter.getView(0, null, lv).findViewById(R.id.tvApplying).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(phone.getString(R.string.toast_knock), ShadowToast.getTextOfLatestToast());
        // The other member has no verification, so the knock makes them friends at once.
        assertTrue(server.friends.isFriend(me.getMemberId(), other.getMemberId()));

        // a contact who asks a fee: her own minimum, then the pay password
        keyWords.setText("许");
        adapter.getView(0, null, lv).findViewById(R.id.tvApplying).performClick();
        // The popup starts at picky's minimum of 8.
        assertEquals("8", ((EditText) popup().getContentView().findViewById(R.id.etWater)).getText().toString());
        clickInPopup(R.id.tvSure);
        ShadowToast.reset();
        enterPayPassword("654321");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(phone.getString(R.string.toast_knock), ShadowToast.getTextOfLatestToast());
        // 20 credited less the fee of 8 leaves 12.
        assertEquals(12, server.wallet.balance(me.getMemberId()));
    }
}
