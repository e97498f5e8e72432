/*
 * Sends one tracking event through SDKbingniaoAdapter.trackEvent for each VIP threshold a role
 * crosses. A lazily created shared instance remembers the last role id and the next VIP level to
 * report. Each call first syncs that state with the incoming role, and only vipChange reports then
 * walk the thresholds 1 to 12.
 */
package com.welbelix.fusionsdk.adapter.util;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.adapter.SDKbingniaoAdapter;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

public class EventTrackingUtil {
    private static EventTrackingUtil instance;
    private String localGameRoleId = ""; //本地角色ID
    private int[] submitVipLevels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    private int localGameRoleVipLevel = 0; //本地角色VIP等级

    public static EventTrackingUtil getInstance(){
        if (instance == null){
            instance = new EventTrackingUtil();
        }
        return instance;
    }

    /**
     * 对VIP等级升级使用事件追踪接口
     */
    public void submitContinuousEvent(Activity activity, GameRoleInfo gameRoleInfo){
        String curRoleId = gameRoleInfo.getRoleID();
        int curVipLevel = gameRoleInfo.getVipLevel();

        // A stored level of 0 means nothing is recorded yet, so counting starts from the incoming
        // level.
        if (localGameRoleVipLevel == 0){
            localGameRoleVipLevel = curVipLevel;
        }

        if (TextUtils.isEmpty(localGameRoleId)){
            localGameRoleId = curRoleId;
        }else{
            // Switching to another role restarts the count from that role's current level.
            if (!localGameRoleId.equals(curRoleId)){
                localGameRoleId = curRoleId;
                localGameRoleVipLevel = curVipLevel;
            }
        }

        if (gameRoleInfo.getDataTypeStr().equals("vipChange")){
            for (int i = 0; i < submitVipLevels.length; i++){
                int curEventVipLevel = submitVipLevels[i];
                // Fires for each threshold between the stored level and the current level, then
                // stores that threshold plus one. For example, stored 3 and current 5 sends
                // vip_level3, vip_level4 and vip_level5 and leaves 6, so repeating the same report
                // sends nothing.
                if (curVipLevel >= curEventVipLevel){
                    if (curEventVipLevel >= localGameRoleVipLevel){
                        localGameRoleVipLevel = curEventVipLevel + 1;
                        String dataType = "vip_level" + submitVipLevels[i];
                        SDKbingniaoAdapter.trackEvent(activity, dataType, String.valueOf(submitVipLevels[i]));
                    }
                }
            }
        }
    }
}
