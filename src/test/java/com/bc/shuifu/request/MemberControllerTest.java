package com.bc.shuifu.request;

import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.Error;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.Md5Encrypt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MemberControllerTest extends ServerTestBase {

    @Test
    public void registerThenLoginAndWrongPasswordRefused() throws Exception {
        final Answer register = new Answer();
        MemberController.getInstance().register(RuntimeEnvironment.getApplication(), "13912345678", "secret1", register);
        await(register::done);
        assertTrue(JsonUtil.parseStateCode(register.json));

        final Answer login = new Answer();
        MemberController.getInstance().login(RuntimeEnvironment.getApplication(), "13912345678", "secret1", login);
        await(login::done);
        assertTrue(JsonUtil.parseStateCode(login.json));
        Member member = JsonUtil.parseDataObject(login.json, Member.class);
        assertEquals("13912345678", member.getMobilePhone());
        assertEquals(Md5Encrypt.stringMD5("secret1"), member.getPassword());
        assertNotNull(member.getImUserName());

        final Answer wrong = new Answer();
        MemberController.getInstance().login(RuntimeEnvironment.getApplication(), "13912345678", "nope", wrong);
        await(wrong::done);
        assertFalse(JsonUtil.parseStateCode(wrong.json));
        assertEquals(Error.ERROR_MEMBER_LOGINFAIL, JsonUtil.ShowField(wrong.json));
    }
}
