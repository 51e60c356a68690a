/*
 * Drives registration and the forgotten-password flow under Robolectric against the test backend,
 * covering the accepted path and each refusal message. Check codes are read by received from the
 * private field where the screen keeps the code the server sent. The forgot-password captcha is
 * read from its own text view. Fresh phone numbers come from newPhone, so registrations never
 * collide, while an already registered phone comes from signUp.
 */
package com.dorsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorsadex.activity.ForgetPwdActivity;
import com.dorsadex.activity.LoginActivity;
import com.dorsadex.activity.RegisterActivity;
import com.dorsadex.activity.ShiJiActivity;
import com.dorsadex.model.City;
import com.dorsadex.model.Province;
import com.dorsadex.model.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Register, and the forgotten password. */
public class AccountRegisterTest extends AccountTest {

    /** Province and city, check code with its countdown, register, main screen. */
    @Test
    public void registerWithProvinceAndCity() throws Exception {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Province province = (Province) pick(reg, R.id.tv_select_province, 1);
        assertEquals(province.getName(), text(reg, R.id.tv_select_province));
        // The city label keeps its prompt until a province is picked; only then does picking row 0
        // of the city list fill it.
        assertEquals("请选择", text(reg, R.id.tv_select_city));
        City city = (City) pick(reg, R.id.tv_select_city, 0);
        assertEquals(city.getName(), text(reg, R.id.tv_select_city));

        String phone = newPhone();
        type(reg, R.id.et_phone, phone);
        // Once the code is sent, the button turns into a countdown ending in 秒 and stops being
        // clickable.
        tap(reg, R.id.btn_get_checkcode);
        waitForToast("验证码已发送,请注意查收...");
        waitFor(() -> text(reg, R.id.btn_get_checkcode).endsWith("秒"));
        assertFalse(reg.findViewById(R.id.btn_get_checkcode).isClickable());
        // idleFor advances the paused main looper's clock by 30 seconds, running the countdown's
        // delayed steps. Afterwards the button text is empty and the button is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("", text(reg, R.id.btn_get_checkcode));
        assertTrue(reg.findViewById(R.id.btn_get_checkcode).isClickable());

        type(reg, R.id.et_checkcode, received(reg, "checkCode"));
        type(reg, R.id.et_login_pwd, "abc123");
        tap(reg, R.id.btn_reg);
        waitForToast("注册成功,请坐稳扶好,即将进入登录页面...");
        // Registration stores the user locally and opens ShiJiActivity. Logging in through the API
        // with the same phone and password must return the same user_id.
        expectStarted(reg, ShiJiActivity.class);
        assertEquals(phone, stored("mobile_phone"));
        assertEquals(province.getName(), stored("province_name"));
        assertEquals(city.getName(), stored("city_name"));
        assertEquals(stored("user_id"), api().login(phone, "abc123").getData().getString("user_id"));
    }

    @Test
    public void registerRefusesBadInput() throws Exception {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Opening the city list before a province is chosen is refused.
        tap(reg, R.id.tv_select_city);
        waitForToast("请先选择省份");

        // A phone already registered by signUp is refused, and the button stays clickable because
        // no countdown starts.
        type(reg, R.id.et_phone, signUp("老用户").getMobile_phone());
        tap(reg, R.id.btn_get_checkcode);
        waitForToast("手机号已存在,请更换手机号");
        assertTrue(reg.findViewById(R.id.btn_get_checkcode).isClickable());

        String phone = newPhone();
        type(reg, R.id.et_phone, phone);
        tap(reg, R.id.btn_get_checkcode);
        waitForToast("验证码已发送,请注意查收...");
        String code = received(reg, "checkCode");
        // Validation goes in this order: empty check code, empty password, wrong code, then the
        // agreement. Each tap stops at the first failure.
        tap(reg, R.id.btn_reg);
        waitForToast("验证码不能为空");
        // Whichever of 000000 and 111111 differs from the real code is typed, so the code is wrong
        // whatever the server sent.
        type(reg, R.id.et_checkcode, code.equals("000000") ? "111111" : "000000");
        tap(reg, R.id.btn_reg);
        waitForToast("密码不能为空");
        type(reg, R.id.et_login_pwd, "abc123");
        tap(reg, R.id.btn_reg);
        waitForToast("验证码输入错误,请重新输入");

        type(reg, R.id.et_checkcode, code);
        // One tap on the agreement box shows its pressed drawable, and registration is then
        // refused for the agreement. A second tap restores the normal drawable.
        tap(reg, R.id.ib_agreement_checkbox);
        assertEquals(R.drawable.button_reg_checkbox_pressed, image(reg, R.id.ib_agreement_checkbox));
        tap(reg, R.id.btn_reg);
        waitForToast("请阅读并同意用户协议");
        tap(reg, R.id.ib_agreement_checkbox);
        assertEquals(R.drawable.button_reg_checkbox_normal, image(reg, R.id.ib_agreement_checkbox));
        // None of the refused attempts started a screen or stored a user.
        assertEquals(null, shadowOf(reg).getNextStartedActivity());
        assertEquals("", stored("user_id"));
        // The agreement page is opened with no user_id in its address.
        tapToPage(reg, R.id.iv_agreement, R.drawable.lable_yonghuzhucexieyi,
                "http://food.example/FanWap/agreement.html");
    }

    /** Captcha, check code and a new password; afterwards only the new password logs in. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        // signUp registers with password 123456, the old password that must stop working.
        User user = signUp("健忘");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.iv_forget_pwd);
        Activity forget = follow(login, ForgetPwdActivity.class);

        type(forget, R.id.et_phone, user.getMobile_phone());
        // The captcha is shown as text in tv_checkcode1, so it is read from there and typed back.
        type(forget, R.id.et_checkcode1, text(forget, R.id.tv_checkcode1));
        tap(forget, R.id.btn_next1);
        // Step 2 appears only after the server's answer, hence the wait; step 1 is then hidden and
        // the phone is shown.
        waitFor(() -> forget.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forget.findViewById(R.id.ll_step1).getVisibility());
        assertEquals(user.getMobile_phone(), text(forget, R.id.tv_phone));

        tap(forget, R.id.btn_get_checkcode);
        waitForToast("验证码已发送,请注意查收...");
        type(forget, R.id.et_checkcode2, received(forget, "checkCode2"));
        tap(forget, R.id.btn_next2);
        // Unlike step 2, step 3 is asserted without waiting, so it shows within the tap.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.ll_step3).getVisibility());

        type(forget, R.id.et_pwd1, "654321");
        type(forget, R.id.et_pwd2, "654321");
        tap(forget, R.id.btn_submit);
        // Submitting opens LoginActivity with the extra naming ForgetPwdActivity as the screen a
        // login returns to.
        Activity again = follow(forget, LoginActivity.class);
        assertEquals(ForgetPwdActivity.class.getName(), again.getIntent().getStringExtra("loginSuccessToClassName"));
        type(again, R.id.et_phone, user.getMobile_phone());
        // The old password is refused, and the new one logs in to ShiJiActivity as the same user.
        type(again, R.id.et_login_pwd, "123456");
        tap(again, R.id.btn_login);
        waitForToast("手机号或密码错误");
        type(again, R.id.et_login_pwd, "654321");
        tap(again, R.id.btn_login);
        expectStarted(again, ShiJiActivity.class);
        assertEquals(user.getUser_id(), stored("user_id"));
    }

    @Test
    public void forgottenPasswordRefusesBadInput() throws Exception {
        // Opened with title_rid, as the settings screen opens it.
        Intent intent = new Intent().putExtra("title_rid", R.drawable.title_zhaohuimima);
        Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        type(forget, R.id.et_phone, newPhone());
        // Moving focus from the phone field to the captcha field checks the phone, so an
        // unregistered one is refused before Next.
        forget.findViewById(R.id.et_phone).requestFocus();
        forget.findViewById(R.id.et_checkcode1).requestFocus();
        waitForToast("该手机号尚未注册");
        String captcha = text(forget, R.id.tv_checkcode1);
        assertEquals(4, captcha.length());
        type(forget, R.id.et_checkcode1, captcha);
        // Next with the right captcha is still refused for the unregistered phone.
        tap(forget, R.id.btn_next1);
        waitForToast("该手机号尚未注册");

        type(forget, R.id.et_phone, signUp("忘了").getMobile_phone());
        // A registered phone with the captcha plus one extra character is refused, and step 1
        // stays shown.
        type(forget, R.id.et_checkcode1, captcha + "x");
        tap(forget, R.id.btn_next1);
        waitForToast("验证码输入不正确");
        assertEquals(View.VISIBLE, forget.findViewById(R.id.ll_step1).getVisibility());
        type(forget, R.id.et_checkcode1, captcha);
        tap(forget, R.id.btn_next1);
        waitFor(() -> forget.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);

        tap(forget, R.id.btn_get_checkcode);
        waitForToast("验证码已发送,请注意查收...");
        String code = received(forget, "checkCode2");
        // As in registration, the wrong code is whichever of 000000 and 111111 differs from the
        // real one.
        type(forget, R.id.et_checkcode2, code.equals("000000") ? "111111" : "000000");
        tap(forget, R.id.btn_next2);
        waitForToast("验证码输入不正确");
        type(forget, R.id.et_checkcode2, code);
        tap(forget, R.id.btn_next2);
        type(forget, R.id.et_pwd1, "654321");
        type(forget, R.id.et_pwd2, "654320");
        // Passwords that differ in the last digit are refused, and no screen starts.
        tap(forget, R.id.btn_submit);
        waitForToast("确认密码和密码不一致");
        assertEquals(null, shadowOf(forget).getNextStartedActivity());
    }
}
