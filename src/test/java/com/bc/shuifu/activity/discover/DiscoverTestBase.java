package com.bc.shuifu.activity.discover;

import android.view.View;
import android.widget.PopupWindow;

import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the discover job tests share: firms, needs, a picture made by the test, popups. */
public abstract class DiscoverTestBase extends ServerTestBase {

    /** Registers a firm with the member as its main admin and signs the member in again (so it knows its firm). */
    protected static void registerFirm(Member m) throws Exception {
        Answer firm = new Answer();
        EnterpriseController.getInstance().register(RuntimeEnvironment.getApplication(), m.getMemberId(), "测试水厂" + m.getMemberId(),
                33, 3301, 330108, "水厂" + m.getMemberId(), firm);
        await(firm::done);
        assertTrue(firm.json, JsonUtil.parseStateCode(firm.json));
        signIn(m.getMobilePhone(), "123456");
    }

    /** A small PNG the test draws. */
    protected static File picture() throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        img.setRGB(1, 1, Color.RED.getRGB());
        File f = File.createTempFile("disc", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** A need published by the signed-in member through the app's controller; its id. */
    protected static int addNeed(Member m, String title) throws Exception {
        ContentPic pic = new ContentPic();
        pic.setPicture(picture().getAbsolutePath());
        Answer a = new Answer();
        ContentController.getInstance().addNeed(RuntimeEnvironment.getApplication(), m.getMemberId(), m.getNickName(),
                m.getPortrait(), title, "需求正文", new ArrayList<>(Collections.singletonList(pic)), a);
        await(a::done);
        return JsonUtil.parseDataObject(a.json, Integer.class);
    }

    /** The view of the popup shown last. */
    protected static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }
}
