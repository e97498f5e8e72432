/*
 * Runs the SDK's runtime permission flow. onRequestRunPermission merges the game's permissions
 * with the SDK's own list, records the ones not granted in permissionLists, and then either
 * reports success at once or starts PermissionActivity with the merged list.
 * startRequestPermissions makes the system request with code 1, and the host must forward
 * onRequestPermissionsResult and onResume to this class. After a denial one of three alert dialogs
 * is shown: a retry-or-settings choice in default mode, and in activity mode either a retry prompt
 * (when a rationale is still allowed) or a settings prompt. Opening settings sets isShowConfig, so
 * the next onResume repeats either the check or the request, depending on type.
 */
package com.jaltano.sdk.overseas.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.PermissionActivity;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
	/**
	 * Single shared instance; its fields carry state from a request to its result and on to the
	 * next onResume.
	 */
	public static final PermissionManager instance = new PermissionManager();
	public static PermissionManager getInstance(){
		return instance;
	}

	/**
	 * Replaced by each onRequestRunPermission call and reused by onResume and by the success path.
	 */
	private ICallback callback;
	/**
	 * Set when a dialog sends the user to the app's settings page; onResume consumes it once.
	 */
	private boolean isShowConfig = false;
	/**
	 * The last merged list of game and SDK permissions, kept so onResume can rerun the full check.
	 */
	private List<String> requestPermissionLists = new ArrayList<>();
	/**
	 * Permissions found not granted. Entries are added when a check finds them missing and removed
	 * when it finds them granted, and duplicates are skipped, so this is what startRequestPermissions
	 * asks the system for.
	 */
	private List<String> permissionLists = new ArrayList<>();
	/**
	 * Mode of the last system request: "activity" changes how denials are handled and finishes the
	 * activity on success, while any other value uses the default retry-or-settings dialog.
	 */
	private String type = "";
	/**
	 * The SDK's own permissions, appended to every request.
	 */
	private String[] sdkPermissionList = new String[]{
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};

	/**
	 * Holds the two mode strings that are compared with type.
	 */
	public final class PermissionType {
		private static final String defaultType = "default";
		private static final String activityType = "activity";
	}

	/**
	 * When gamePermissions is non-empty, a copy of the caller's list is used and the SDK permissions
	 * are appended to it. A null or empty list is replaced by a new list holding only the SDK
	 * permissions.
	 */
	public void onRequestRunPermission(final Activity activity, List<String> gamePermissions, ICallback callBack) {
		Log.d("PermissionManager onRequestRunPermission start");
		try {
			final List<String> requestPermissionList;
			
			if (gamePermissions == null || gamePermissions.size() <= 0) {
				Log.d("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
				requestPermissionList = new ArrayList<>();
			} else {
				requestPermissionList = new ArrayList<>(gamePermissions);
			}

			// SDK permissions are added only when they are not already present, so a game list
			// that already has WRITE_EXTERNAL_STORAGE does not get it twice.
			for (String permission : sdkPermissionList) {
				if(requestPermissionList.contains(permission)){
					continue;
				}
				requestPermissionList.add(permission);
			}
			// Both fields are overwritten on every call, so the result goes to the latest caller.
			callback = callBack;
			requestPermissionLists = requestPermissionList;
			Log.d("PermissionManager onRequestRunPermission , requesPermissionLists : " + requestPermissionLists.toString());

			// permissionLists is never cleared; a permission leaves it only when a check finds it
			// granted, and is added at most once.
			for (String permission : requestPermissionList){
				if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED){
					if(!permissionLists.contains(permission)) {
						permissionLists.add(permission);
					}
				} else {
					permissionLists.remove(permission);
				}
			}

			// With nothing missing, the callback gets PERMISSION_SUCCESS at once and no UI is
			// shown.
			if(permissionLists.size() <= 0) {
				Log.d("PermissionManager onRequestRunPermission Success");
				callback.onFinished(BN_Constants.Init.PERMISSION_SUCCESS, MyCommon.jsonMsg("权限申请成功"));
				return;
			}
			try {
				Intent intent = new Intent();
				intent.setClass(activity, PermissionActivity.class);
				// The activity receives the whole merged list, not only the missing permissions.
				intent.putStringArrayListExtra("permissions", new ArrayList<>(requestPermissionList));
				activity.startActivity(intent);
			} catch (Throwable e) {
				e.printStackTrace();
				StatisticsUploader.getInstance().uploadErrorInfo(e);
				// If the activity cannot be started, the request is made from the caller's
				// activity in default mode.
				startRequestPermissions(activity,PermissionType.defaultType);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for a null activity or an empty missing list. Otherwise it stores the mode in
	 * type and asks for every entry of permissionLists with request code 1, the code that
	 * onRequestPermissionsResult checks.
	 */
	public void startRequestPermissions(Activity activity, String activityType) {
		if (activity != null && permissionLists.size() > 0){
			type = activityType;
			ActivityCompat.requestPermissions(activity, permissionLists.toArray(new String[permissionLists.size()]),1);
		}
	}

	public void onResume(Activity activity){
		Log.d("PermissionManager onResume");
		try {
			// Only the first resume after a settings visit acts; the flag is cleared first so
			// later resumes do not repeat it.
			if (isShowConfig) {
				Log.d("PermissionManager onResume , isShowConfig = true");
				isShowConfig = false;
				// Activity mode asks the system again for the missing list. Default mode reruns
				// the full check, which reports success at once if everything was granted in
				// settings.
				if(PermissionType.activityType.equals(type)){
					startRequestPermissions(activity,PermissionType.activityType);
				}else{
					onRequestRunPermission(activity,requestPermissionLists,callback);
				}
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.d("PermissionManager onRequestPermissionsResult start");
		// Results with any other request code are ignored.
		if (requestCode == 1) {
			try {
				// An empty result array means the request was interrupted, and it gets no
				// response.
				if (grantResults.length <= 0) return;
				boolean isRationale = false;
				final List<String> deniedPermissions = new ArrayList<>();
				// Example: permissions [A, B] with results [GRANTED, DENIED] give
				// deniedPermissions [B].
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						deniedPermissions.add(permissions[i]);
					}
				}
				if (deniedPermissions.isEmpty()) {
					// 说明权限申请成功了
					Log.d("PermissionManager onRequestPermissionsResult Success");
					// In activity mode the requesting activity is finished on success, before the
					// callback runs.
					if (PermissionType.activityType.equals(type)) {
						activity.finish();
					}
					if(callback == null){
						return;
					}
					callback.onFinished(BN_Constants.Init.PERMISSION_SUCCESS, MyCommon.jsonMsg("权限申请成功"));
				} else {
					// 说明权限申请失败了,需要手动打开权限弹框了
					if(!PermissionType.activityType.equals(type)){
						Log.d("PermissionManager type != activity , run default mode");
						// Default mode always shows the retry-or-settings dialog and does not
						// check for a rationale.
						requestFail(activity,deniedPermissions);
						return;
					}
					for (String permission : deniedPermissions) {
						// 如果其中有一个被拒绝但没有选择【不再提示】的话，那么先把弱提示的权限先跑完
						if (ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)){
							isRationale = true;
							Log.d("PermissionManager 其中一个拒绝的权限是没有选择 不再提示的 , 所以需要先跑完弱提示的权限先");
							break;
						}

					}
					// After a denial, shouldShowRequestPermissionRationale is true unless the user
					// chose not to be asked again. So one permission that still allows a rationale
					// leads to the retry prompt, and none leads to the settings prompt.
					if (isRationale) {
						activityRequestFail(activity, deniedPermissions);
					}else{
						activityRequestFailOpenSettings(activity, deniedPermissions);
					}

				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The dialog cannot be cancelled. Its positive button asks again with code 1, which leads back
	 * into onRequestPermissionsResult. Its negative button opens this app's settings page and sets
	 * isShowConfig, so onResume retries when the user comes back.
	 */
	public void requestFail(final Activity activity, final List<String> permissions) {
		Log.d("PermissionManager requestFail , permissions : " + permissions.toString());
		try {
			new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
					.setCancelable(false)

					.setTitle(activity.getString(UIManager.getString(activity, "bn_os_permission_fail")))
					.setMessage(activity.getString(UIManager.getString(activity, "bn_os_permission_prompt")))
					.setPositiveButton(activity.getString(UIManager.getString(activity, "bn_os_reacquire")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
						}
					})
					.setNegativeButton(activity.getString(UIManager.getString(activity, "bn_os_open_setting")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
							activity.startActivity(intent);
							isShowConfig = true;
						}
					})
					.create().show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /*
	游戏权限申请弹框样式
	 */
	public void activityRequestFail(final Activity activity, final List<String> permissions) {
		Log.d("PermissionManager activityRequestFail , permissions : " + permissions.toString());
		try {
			// It has only one button and cannot be cancelled, so the only way out is a new request
			// with code 1.
			new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setCancelable(false)
					.setTitle(activity.getString(UIManager.getString(activity, "bn_os_permission_fail_title")))
					.setMessage(activity.getString(UIManager.getString(activity, "bn_os_permission_fail_text")))
					.setPositiveButton(activity.getString(UIManager.getString(activity, "bn_os_permission_fail_btn_text")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
						}
					})
					.create().show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when every denied permission is set to never ask again, because a new request would
	 * then be answered without any prompt. The only button opens the app settings and sets
	 * isShowConfig, so onResume can request again.
	 */
	public void activityRequestFailOpenSettings(final Activity activity, final List<String> permissions) {
		Log.d("PermissionManager activityRequestFail2 , permissions : " + permissions.toString());
		try {
			new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setCancelable(false)
					.setTitle(activity.getString(UIManager.getString(activity, "bn_os_permission_fail_title_2")))
					.setMessage(activity.getString(UIManager.getString(activity, "bn_os_permission_fail_text_2")))
					.setPositiveButton(activity.getString(UIManager.getString(activity, "bn_os_permission_fail_btn_text_2")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
							activity.startActivity(intent);
							isShowConfig = true;
						}
					})
					.create().show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
