/*
 * Tests the binding screens against the stub server: the bind page's rows for an unbound and an
 * already bound user, WeChat binding that fails until a ShareSDK user is signed in, and the phone
 * page's checks for empty fields and a wrong code. Each successful bind is confirmed by asking the
 * server for the user's base info directly.
 */
package com.evvolia.vedio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvolia.vedio.activity.BindActivity;
import com.evvolia.vedio.activity.BindPhoneActivity;
import com.evvolia.vedio.bean.UserBean;

import org.junit.After;
import org.junit.Test;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Binding a phone and a WeChat account to the signed-in user. */
public class BindTest extends AppTest {

    @After
    public void signOutOfWechat() {
        // Clears the signed-in WeChat user so the next test starts signed out.
        ShareSDK.setSignedInUser(null);
    }

    @Test
    public void unboundUserOpensPhoneBindingAndBindsWechatAfterSignIn() throws Exception {
        startApp();
        BindActivity bind = start(BindActivity.class, null);
        waitUntil(() -> text(bind, R.id.bindtypem).equals("未绑定") && text(bind, R.id.bindtype).equals("未绑定"));
        // For an unbound user, the phone row starts BindPhoneActivity; the test only checks that
        // it was started and does not run it.
        bind.findViewById(R.id.rlmobile).performClick();
        waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(BindPhoneActivity.class.getName(), nextStarted(bind).getComponent().getClassName());

        bind.findViewById(R.id.rlwx).performClick();
        // No platform user is signed in yet, so the WeChat authorization fails and the page shows
        // its failure toast.
        waitUntil(() -> "授权失败".equals(toast()));

        // A signed-in WeChat user carrying a unionid lets the second tap succeed, and the server
        // then stores openid_type "1" for user 1.
        PlatformDb wechat = new PlatformDb(Wechat.NAME, "wx-user", "微信用户", "");
        wechat.put("unionid", "wx_openid_new");
        ShareSDK.setSignedInUser(wechat);
        bind.findViewById(R.id.rlwx).performClick();
        waitUntil(() -> text(bind, R.id.bindtype).equals("已绑定"));
        assertEquals("1", api("service=User.getBaseInfo").getJSONArray("info").getJSONObject(0).getString("openid_type"));
    }

    @Test
    public void boundUserSeesItsPhoneAndIsToldItIsBound() {
        // User 2 in the server data already has a phone and WeChat bound, so both rows read as
        // bound.
        AppConfig.getInstance().setLoginInfo("2", "token2", new UserBean());
        BindActivity bind = start(BindActivity.class, null);
        waitUntil(() -> text(bind, R.id.bindtypem).equals("13800000002") && text(bind, R.id.bindtype).equals("已绑定"));
        bind.findViewById(R.id.rlmobile).performClick();
        // A bound phone makes the row show a toast instead of opening the phone page.
        waitUntil(() -> "手机已绑定".equals(toast()));

        // The server rejects this token, and the page reports the expired-login reply as a toast.
        AppConfig.getInstance().setLoginInfo("2", "expired", new UserBean());
        start(BindActivity.class, null);
        waitUntil(() -> "登录信息过期".equals(toast()));
    }

    @Test
    public void phoneIsBoundWithTheServersCodeOnly() throws Exception {
        startApp();
        BindPhoneActivity phone = start(BindPhoneActivity.class, null);
        phone.findViewById(R.id.btn_get_code).performClick();
        // An empty phone number is refused locally, so the toast is read at once without waiting.
        assertEquals("请输入手机号", toast());
        ((EditText) phone.findViewById(R.id.edit_phone)).setText("13700000001");
        phone.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> server.codeFor("13700000001") != null);
        // After a code is sent, the button counts down in seconds and stays disabled.
        waitUntil(() -> text(phone, R.id.btn_get_code).endsWith("s") && !phone.findViewById(R.id.btn_get_code).isEnabled());

        phone.findViewById(R.id.bind).performClick();
        assertEquals("请输入验证码", toast());
        String code = server.codeFor("13700000001");
        ((EditText) phone.findViewById(R.id.edit_code)).setText(code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.bind).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));

        ((EditText) phone.findViewById(R.id.edit_code)).setText(code);
        phone.findViewById(R.id.bind).performClick();
        // The correct code finishes the page, and the server then holds the new mobile number.
        waitUntil(phone::isFinishing);
        assertEquals("13700000001", api("service=User.getBaseInfo").getJSONArray("info").getJSONObject(0).getString("mobile"));
    }
}
