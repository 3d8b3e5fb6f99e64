package com.mirevo.lightBlogging.ui.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.login.Login;
import com.mirevo.stubs.server.blog.BlogServer;

import lib.socialnetwork.AuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering: by SMS, or by a QQ sign-in bound to an existing or a new 51 account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	@Test
	public void smsRegistrationTextsThePasswordToTheNumberOfGenderAndOperator() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		Activity register = register();
		register.findViewById(R.id.register_shortmessgae_ll).performClick();
		Activity sms = AppSteps.next();
		sms.findViewById(R.id.gender_female).performClick();
		EditText password = (EditText) sms.findViewById(R.id.password_edit);
		password.setText("abc 12345");
		sms.findViewById(R.id.RegisterStart).performClick();
		assertEquals("密码不能包含空格！", ShadowToast.getTextOfLatestToast());
		password.setText("abc1234");
		sms.findViewById(R.id.RegisterStart).performClick();
		assertEquals("密码过短，请重试！", ShadowToast.getTextOfLatestToast());

		password.setText("abcd1234");
		sms.findViewById(R.id.RegisterStart).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent text = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, text.getAction());
		assertEquals("smsto:10600000000002", text.getDataString());
		assertEquals("abcd1234", text.getStringExtra("sms_body"));
	}

	/** Register, from the welcome screen of a first start. */
	private static Activity register() throws Exception {
		AppFlow.welcome().findViewById(R.id.welcomelogin_registration_btn).performClick();
		Activity register = AppSteps.next();
		assertEquals(Register.class, register.getClass());
		return register;
	}

	/** The QQ row of Register signs in with QQ (the stand-in's page) and offers the two bindings. */
	private Activity signInWithQQ(int binding) throws Exception {
		Activity register = register();
		register.findViewById(R.id.register_QQlogin_ll).performClick();
		Activity login = AppSteps.next();
		assertEquals(Login.class, login.getClass());
		Dialog page = ShadowDialog.getLatestDialog();
		AppSteps.signIn((WebView) page.findViewById(R.id.qqauthweb));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(binding);
		return AppSteps.next();
	}

	@Test
	public void qqSignInBindsAnExisting51AccountAndOpensHome() throws Exception {
		Activity bind = signInWithQQ(0);
		assertEquals(Bind51Account.class, bind.getClass());
		((EditText) bind.findViewById(R.id.bind_accountedit_actv)).setText("aqiang");
		((EditText) bind.findViewById(R.id.bind_password_ed)).setText("qiang9012");
		bind.findViewById(R.id.bind_account_btn).performClick();
		assertEquals(Home.class, AppSteps.next().getClass());
		assertEquals("恭喜你，帐号绑定成功", ShadowToast.getTextOfLatestToast());
		assertNull(AuthManager.qqOpenId);
		// the bound account is stored for the next start
		assertEquals("aqiang", DataCenter.GetInstance().getLatestLoginAccountFromDB().strLoginName_);
	}

	@Test
	public void aMistypedMailMendedBeforeRegisterIsCheckedAgainAndRegistered() throws Exception {
		Activity reg = signInWithQQ(1);
		EditText mail = (EditText) reg.findViewById(R.id.login_accountedit_actv);
		EditText password = (EditText) reg.findViewById(R.id.login_password_et);
		mail.setText("qqmate51.com");
		password.requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Email邮箱格式不正确", String.valueOf(mail.getError()));
		mail.setText("qqmate@51.com");
		password.setText("friend123");
		reg.findViewById(R.id.register_female_rb).performClick();
		reg.findViewById(R.id.register_login_btn).performClick();
		assertEquals(Home.class, AppSteps.next().getClass());
		assertEquals("qqmate@51.com", DataCenter.GetInstance().getLatestLoginAccountFromDB().strLoginName_);
	}

	@Test
	public void qqSignInRegistersANewMailAccountLogsInAndBindsIt() throws Exception {
		Activity reg = signInWithQQ(1);
		assertEquals(RegisterBindAccount.class, reg.getClass());
		((EditText) reg.findViewById(R.id.login_accountedit_actv)).setText("qqfriend@51.com");
		((EditText) reg.findViewById(R.id.login_password_et)).setText("friend123");
		reg.findViewById(R.id.register_female_rb).performClick();
		reg.findViewById(R.id.register_login_btn).performClick();
		Activity home = AppSteps.next();
		assertEquals(Home.class, home.getClass());
		assertEquals("帐号绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("qqfriend@51.com", DataCenter.GetInstance().getLatestLoginAccountFromDB().strLoginName_);
	}
}
