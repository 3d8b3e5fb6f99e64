package com.mirevo.lightBlogging.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.JsonParser;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.utils.UpdateModule;
import com.mirevo.lightBlogging.utils.Util;

import java.util.HashMap;

/**
 * Shows the version and checks for a newer one, as Home does on start.
 */
public class About extends BaseActivity implements View.OnClickListener {

	private View mUpdate;
	private View mUpdating;

	private Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mUpdating.setVisibility(View.GONE);
			mUpdate.setEnabled(true);
			HttpResponseCommon rsp = msg.getData().getParcelable("apache.httputil.async.result");
			if (rsp == null || rsp.errNo_ != 0 || rsp.dataPart_ == null) {
				Util.ShowTips(About.this, getString(R.string.net_error_tips));
				return;
			}
			final String apkURL = rsp.dataPart_.get("url");
			if (Util.getVersionCode(About.this) < Util.praseInt(rsp.dataPart_.get("newest"))) {
				new AlertDialog.Builder(About.this).setTitle("51空间")
						.setMessage("已检测到有新版本，现在升级吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								UpdateModule.getInstance().startUpdate(apkURL);
							}
						}).setNegativeButton("取消", null).show();
			} else {
				Util.ShowTips(About.this, "已经是最新版本");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle("关于51");
		showLeft();
		setLeftClickListener(this);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.package_version)).setText(
				getString(R.string.app_chinese_name) + " V" + version);
		mUpdate = findViewById(R.id.update);
		mUpdate.setOnClickListener(this);
		mUpdating = findViewById(R.id.updating);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update) {
			mUpdate.setEnabled(false);
			mUpdating.setVisibility(View.VISIBLE);
			ApacheHttpUtility.getInstance().getAsync(mUpdateHandler, new JsonParser.UpdateParser(),
					lightBloggingServices.LIGHTBLOGGINGURL_UPDATE, null, new HashMap<String, String>());
		} else {
			finish();
		}
	}
}
