/*
 * Bridges the fusion layer's BaseAdapter calls to the MKSDK singleton. initSDK reads the SDK
 * parameters, starts MKSDK and registers callback objects that are each built with this adapter.
 * The other methods either turn fusion order and role data into MKOrder and MKRole objects, or
 * forward login, logout, exit and float-view requests. initSDK has to run first so that MKSDK is
 * started and its callbacks are in place.
 */
package com.welbelix.fusionsdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.mk.sdk.MKSDK;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SDKmikeAdapter extends BaseAdapter {

    @Override
    public void initSDK(Activity act) {
        // gameId and subGameId are parsed with Integer.valueOf below, so a non-numeric value
        // throws NumberFormatException before MKSDK is initialised.
        String gameId = getSdkParam("gameId");
        String subGameId = getSdkParam("subGameId");
        String apiKey = getSdkParam("apiKey");
        String ryAppId = getSdkParam("ryAppId");
        String ryKey = getSdkParam("ryKey");
        String ryChannelId = getSdkParam("ryChannelID");
        MKSDK.getInstance().mkInit(act, Integer.valueOf(gameId), Integer.valueOf(subGameId), apiKey, ryAppId, ryKey, ryChannelId, new SdkInitCallback(this));
        // The logout, login and pay callbacks are registered right after init is requested, and
        // each one receives this adapter instance.
        MKSDK.getInstance().setSdkLogoutCallback(new LogoutCallback(this));
        MKSDK.getInstance().setSdkLoginCallback(new LoginCallback(this));
        MKSDK.getInstance().setIMKSDKPayResultCallback(new PayResultCallback(this));
    }
    @Override
    public void login(Activity activity, String platformName) {//调用登录
        MKSDK.getInstance().mkLogin();
    }

    @Override
    public void logout(Activity activity) {//登出
        MKSDK.getInstance().mkLogout();
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {//显示或隐藏悬浮窗
        if (isShow){
            MKSDK.getInstance().showGameFloatView(activity);
        }else{
            MKSDK.getInstance().hideGameFloatView(activity);
        }
    }

    @Override
    public void pay(Activity act, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsonObject) {//支付
        MKOrder order = new MKOrder();
        order.setProductId(orderInfo.getGoodsId()); //商品id
        // The server id is converted with String.valueOf, so 101 is sent as "101".
        order.setServerId(String.valueOf(roleInfo.getServerID()));   //订单所属服务器id
        order.setServerName(roleInfo.getServerName());          //订单所属服务器名称
        // The long amount is cast to int, which keeps only its low 32 bits, so a value above
        // Integer.MAX_VALUE does not pass through unchanged.
        order.setTotalFee((int)orderInfo.getPayMoneyLong());           //金额
        order.setRoleId(roleInfo.getRoleID());           //订单所属角色id
        order.setRoleName(roleInfo.getRoleName());   //订单所属角色名称
        order.setProductName(orderInfo.getGoodsName());//商品名称
        order.setProductDescription(orderInfo.getGoodsDesc());//商品描述
        // The fusion bill number is used both as the order id and as the pass-through custom
        // field.
        order.setOrderId(orderInfo.getUsBillNo());//订单号
        order.setCustomInfo(orderInfo.getUsBillNo());//透传字段
        MKSDK.getInstance().mkPay(order);
    }

    @Override
    public void exit(Activity activity) {//退出
        MKSDK.getInstance().mkExit(new ExitCallback(this));
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {//提交角色信息
        // The base implementation runs first. Only data type 3 is then also sent to MKSDK as an
        // MKRole, with the current device time formatted as yyyy-MM-dd HH:mm:ss as its login time.
        super.submitGameRoleInfo(activity, gameRoleInfo);
        if (gameRoleInfo.getDataType() == 3) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String loginTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            MKRole role = new MKRole();
            role.setRoleId(gameRoleInfo.getRoleID());
            role.setRoleName(gameRoleInfo.getRoleName());
            role.setServerId(String.valueOf(gameRoleInfo.getServerID()));
            role.setServerName(gameRoleInfo.getServerName());
            role.setRoleLevel(gameRoleInfo.getRoleLevel());
            role.setLoginTime(loginTime);
            //调用接口
            MKSDK.getInstance().mkSaveRole(role);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        // Fixed to true for this adapter, as is isHandlePermission below.
        return true;
    }

    @Override
    public boolean isHandlePermission(Activity activity) {
        return true;
    }
}
