package com.bc.shuifu.activity.contact.group;

import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;

import org.robolectric.RuntimeEnvironment;

/** Groups made through the app's own controllers, for the contact tests. */
public abstract class GroupTestBase extends ServerTestBase {

    /** A group of the owner and the others, made as the app makes it. */
    protected static Group group(Member owner, Member... others) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (Member m : others) ids.append(m.getMemberId()).append('|');
        Answer a = new Answer();
        GroupController.getInstance().addGroup(RuntimeEnvironment.getApplication(), owner.getMemberId(), ids.toString(), a);
        await(a::done);
        return JsonUtil.parseDataObject(a.json, Group.class);
    }
}
