package com.mirevo.lightBlogging.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.setting.AccountManager;
import com.mirevo.stubs.server.blog.BlogServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Logging in by hand, its options, and the stored accounts of AccountManager. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	private static Activity loginScreen() throws Exception {
		return BlogHost.launch(new Intent(RuntimeEnvironment.getApplication(), Login.class));
	}

	/** The login form, from the welcome screen of a first start. */
	private static Activity fromWelcome() throws Exception {
		AppFlow.welcome().findViewById(R.id.welcomelogin_login_btn).performClick();
		Activity login = AppSteps.next();
		assertEquals(Login.class, login.getClass());
		return login;
	}

	@Test
	public void aWrongPasswordShowsTheServersError() throws Exception {
		Activity login = fromWelcome();
		((EditText) login.findViewById(R.id.login_accountedit_actv)).setText("demo51");
		((EditText) login.findViewById(R.id.login_password_et)).setText("wrong");
		login.findViewById(R.id.login_login_btn).performClick();
		AppSteps.until(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void aStealthLoginLeavesNoVisitAndAnUnrememberedPasswordIsAskedForAgain() throws Exception {
		Activity login = fromWelcome();
		((EditText) login.findViewById(R.id.login_accountedit_actv)).setText("huahua");
		((EditText) login.findViewById(R.id.login_password_et)).setText("hua3456");
		((CheckBox) login.findViewById(R.id.login_rememberPW_cb)).setChecked(false);
		((CheckBox) login.findViewById(R.id.login_stealthlogin_cb)).setChecked(true);
		login.findViewById(R.id.login_login_btn).performClick();
		assertEquals(Home.class, AppSteps.next().getClass());

		// huahua opens xiaomei's page (as HomePage logs it): xiaomei gets no new visit
		String xiaomei = AppSteps.otherPhone("xiaomei", "mei7890");
		int visits = new JSONObject(AppSteps.call(xiaomei, "inbox/count")).getJSONObject("count").getInt("new_visit");
		final String[] logged = new String[1];
		String task = lightBloggingServices.getInstance().setVisitorLog(new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				logged[0] = msg.getData().getString("apache.httputil.async.task.id");
			}
		}, 10005, 10004);
		AppSteps.until(() -> task.equals(logged[0]));
		assertEquals(visits, new JSONObject(AppSteps.call(xiaomei, "inbox/count")).getJSONObject("count").getInt("new_visit"));

		// the next login form knows the account but not its password; the options are kept
		DataCenter.GetInstance().ClearData();
		login = loginScreen();
		assertEquals("huahua", ((TextView) login.findViewById(R.id.login_accountedit_actv)).getText().toString());
		assertEquals("", ((TextView) login.findViewById(R.id.login_password_et)).getText().toString());
		assertFalse(((CheckBox) login.findViewById(R.id.login_rememberPW_cb)).isChecked());
		assertEquals(true, ((CheckBox) login.findViewById(R.id.login_stealthlogin_cb)).isChecked());
	}

	@Test
	public void storedAccountsCanBeSwitchedToAndDeleted() throws Exception {
		AppFlow.home("aqiang", "qiang9012");
		Activity home = AppSteps.logIn("xiaomei", "mei7890");
		// 帐号管理 from Home's menu
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertEquals("帐号管理", menu.getItem(0).getTitle());
		home.onOptionsItemSelected(menu.getItem(0));
		Activity accounts = AppSteps.next();
		assertEquals(AccountManager.class, accounts.getClass());
		ListView list = (ListView) accounts.findViewById(R.id.lvAccountManager);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		// a tap on the other account logs in with it
		int aqiang = row(list, "aqiang");
		list.getAdapter().getView(aqiang, null, list).performClick();
		assertEquals(Home.class, AppSteps.next().getClass());
		assertEquals("aqiang", DataCenter.GetInstance().getCurLoginedUser().strLoginName_);

		// edit mode: delete xiaomei
		accounts = BlogHost.launch(new Intent(home, AccountManager.class));
		list = (ListView) accounts.findViewById(R.id.lvAccountManager);
		accounts.findViewById(R.id.public_titlebar_rightbtn).performClick();
		list.getAdapter().getView(row(list, "xiaomei"), null, list).findViewById(R.id.bnDelete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, DataCenter.GetInstance().GetAllLoginedUserInfoFromDB().size());
	}

	private static int row(ListView list, String account) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (account.equals(((TextView) row.findViewById(R.id.tvAccountName)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
