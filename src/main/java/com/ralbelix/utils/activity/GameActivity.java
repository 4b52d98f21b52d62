/*
 * Hosts the Unity player as the game activity. Pause and resume are forwarded to AdManager so
 * native ads follow the activity lifecycle. After a permission request, it sends "0" to the Unity
 * object "GameLaunch" when everything was granted and "1" otherwise.
 */
package com.ralbelix.utils.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import t.sdk.tp.tool.ViewUtil;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.mopub.AdManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{


		// A relaunch that only brought an existing task to the front finishes this extra instance.
		// super.onCreate must still run first, since Android rejects an onCreate that skips it.
		if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			super.onCreate(savedInstanceState);
			finish();
			return;
		}

		super.onCreate(savedInstanceState);


		ViewUtil.hideSystemUi(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮


	}


	//用于获取UnityPlayer


	public UnityPlayer getUnityPlayer()
	{

		return mUnityPlayer;
	}


	@Override
	protected void onPause() {
		super.onPause();
		AdManager.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdManager.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdManager.onResume();
	}






	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any other request code also reports "1", not only a denial.
		if (requestCode == Helper.PERMISSION_REQUEST_CODE && this.hasAllPermissionsGranted(grantResults)) {
			UnityPlayer.UnitySendMessage("GameLaunch", "OnPermissionsResult","0" );           // 所有权限已被授权
		} else {
			UnityPlayer.UnitySendMessage("GameLaunch", "OnPermissionsResult","1" );        // 部分或全部权限被拒绝
		}
	}

	/**
	 * An empty grantResults array, as with a cancelled request, counts as all granted and returns
	 * true.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
}
