/*
 * Receives WeChat SDK callbacks for authorization and share results, and turns an approved
 * authorization into an app login or an account bind. onCreate and onNewIntent pass the intent to
 * the IWXAPI, which calls onResp. For an authorization, onResp either exchanges the returned code
 * for tokens or, if a token is already stored, checks it and then refreshes it or discards it and
 * starts a new authorization. The access token, openid, refresh token and unionid are kept in
 * SettingHelper between runs. The response state decides whether login calls the server or bind
 * posts an event, and these network callbacks finish after the activity has already called
 * finish().
 */
package com.dalralin.student.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalralin.student.MainActivity;
import com.dalralin.student.bean.CheckAccessTokenBean;
import com.dalralin.student.bean.LoginWxBean;
import com.dalralin.student.bean.ThirdLoginBean;
import com.dalralin.student.http.DataCallback;
import com.dalralin.student.http.RetrofitHelper;
import com.dalralin.student.http.RxJavaHelper;
import com.dalralin.student.tools.Constants;
import com.dalralin.student.tools.SettingHelper;
import com.dalralin.student.tools.ToastUtil;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.tools.event.BindWxEvent;
import com.dalralin.student.tools.event.LoginWxEvent;
import com.dalralin.student.ui.activity.BindMobileActivity;
import com.dalralin.student.ui.activity.ImproveInfoActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in regToWx; onNewIntent and loginWx use it without a null check, so they rely on
     * onCreate having run first.
     */
    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before handleIntent, because api is only created inside regToWx.
        regToWx();
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
    }

    private void regToWx() {
        //通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        //将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        // Registers the app id again each time a broadcast with this action arrives, not only once
        // when the activity is created.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 当Activity被重新启动时接收新的Intent参数
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from the WeChat client are not acted on; only their openId is printed.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        //获取第三方微信客户端的唯一标识
        System.out.println(baseReq.openId);
    }

    /**
     * Only user cancel and success are handled; other error codes show nothing. On success, a null
     * openId is taken to mean an authorization, and a non-null one a share. Every path ends in
     * finish().
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // 类型5的回调不在此处理
        if (baseResp.getType() != 5) {

            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                    ToastUtil.showShortToast(this, "授权取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    //用户同意
                    if (baseResp.openId == null) {
                        // Assumes any successful response without an openId is a SendAuth.Resp;
                        // its code and state feed the requests below.
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        // An empty stored access token sends the flow to the code exchange;
                        // otherwise the stored token is checked first.
                        String access_token = SettingHelper.Companion.get().init(this).getStringValue("_access_token");
                        String open_id = SettingHelper.Companion.get().init(this).getStringValue("_Openid");
                        String refresh_token = SettingHelper.Companion.get().init(this).getStringValue("_refresh_token");

                        //判断本地是否已保存acess_token
                        if (access_token.isEmpty()) {
                            //acess_token不可用
                            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                                    + resp.code + "&grant_type=authorization_code";
                            // Exchanges the one-time code for tokens. This is the only path that
                            // saves the unionid; the check and refresh paths read it back from
                            // settings.
                            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getLoginWx(url),
                                    new DataCallback<LoginWxBean>() {
                                @Override
                                public void onSuccess(LoginWxBean bean) {
                                    if (bean.getErrcode() == 0) {
                                        saveToken(bean);
                                        SettingHelper.Companion.get().init(WXEntryActivity.this).saveValue(bean.getUnionid(), "_Unionid");
                                        // victoria_login logs in with loginType -1, so no
                                        // loginType is sent; victoria_pad_login sends loginType 0;
                                        // victoria_bind posts a bind event. Any other state does
                                        // nothing.
                                        switch (resp.state) {
                                            case "victoria_login":
                                                login(bean.getOpenid(), bean.getUnionid(), -1);
                                                break;
                                            case "victoria_pad_login":
                                                login(bean.getOpenid(), bean.getUnionid(), 0);
                                                break;
                                            case "victoria_bind":
                                                bind(bean.getOpenid(), bean.getUnionid());
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onErrors(String message) {
                                    // Failures are left to the DataCallback default handling.
                                    super.onErrors(message);
                                }
                            });

                        } else {
                            //检测acess_token 是否有效
                            String url = "https://api.weixin.qq.com/sns/auth?access_token=" + access_token + "&openid=" + open_id;
                            // Validates the stored token against the stored openid before reusing
                            // it.
                            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCheckAccessToken(url),
                                    new DataCallback<CheckAccessTokenBean>() {
                                @Override
                                public void onSuccess(CheckAccessTokenBean bean) {
                                    //acess_token有效
                                    if (bean.getErrcode() == 0) {
                                        // Both ids come from settings here, because the check
                                        // response carries neither openid nor unionid.
                                        String Unionid = SettingHelper.Companion.get().init(WXEntryActivity.this).getStringValue("_Unionid");
                                        switch (resp.state) {
                                            case "victoria_login":
                                                login(open_id, Unionid, -1);
                                                break;
                                            case "victoria_pad_login":
                                                login(open_id, Unionid, 0);
                                                break;
                                            case "victoria_bind":
                                                bind(open_id, Unionid);
                                                break;
                                        }
                                    } else {
                                        // These two codes go to a refresh with the stored refresh
                                        // token, and the original state is carried along so the
                                        // same follow-up runs afterwards.
                                        if (bean.getErrcode() == 40014 || bean.getErrcode() == 42001) {
                                            onRefreshToken(refresh_token, resp.state);
                                        } else if (bean.getErrcode() == 42007 || bean.getErrcode() == 40001) {
                                            //token过期，清掉本地token
                                            clearAccessToken();
                                            // Clears the stored tokens and starts a new
                                            // authorization. loginWx always uses state
                                            // victoria_login, so a pad login or bind that reaches
                                            // this point returns as a plain login.
                                            loginWx();
                                        } else {
                                            ToastUtil.showShortToast(WXEntryActivity.this, bean.getErrmsg());
                                        }

                                    }
                                }
                            });
                        }
                        // Shown as soon as the request is queued, before any server result
                        // arrives.
                        ToastUtil.showShortToast(this, "授权成功");
                    } else {
                        ToastUtil.showShortToast(this, "分享成功");
                    }
                    break;
            }
        }
        finish();
    }

    private void bind(String openId, String Unionid) {
        // The constructor takes the unionid first and the openid second.
        BindWxEvent wxCode = new BindWxEvent(Unionid, openId);
        EventBus.getDefault().post(wxCode);
    }

    private void login(String openId, String Unionid, int loginType) {
        Map<String, Object> map = new HashMap<>();
        // type is always 0 here. loginType -1 means the key is left out of the map entirely.
        map.put("registrationId", Constants.INSTANCE.getRegistrationId());
        map.put("thirdId", openId);
        map.put("type", 0);
        map.put("unionId", Unionid);
        if (loginType != -1) {
            map.put("loginType", loginType);
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getThirdLogin(map),
                new DataCallback<ThirdLoginBean>() {
            @Override
            public void onSuccess(ThirdLoginBean bean) {
                // A response without data counts as a failed login.
                ThirdLoginBean.ResultBean data = bean.getData();
                if (data != null) {
                    UserConfig.setToken(data.getToken());
                    UserConfig.setUserHead(data.getHeadPortrait());
                    UserConfig.setName(data.getName());
                    UserConfig.setConfig(data.isConfig());
                    UserConfig.setBind(data.isBind());
                    // Both flags 1 opens MainActivity. isBind 0 opens BindMobileActivity whatever
                    // isConfig is; for example, isBind 0 and isConfig 0 goes to binding first.
                    // isConfig 0 with a non-zero isBind opens ImproveInfoActivity with an empty
                    // mobile.
                    if (data.isBind() == 1 && data.isConfig() == 1) {
                        startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                    } else if (data.isBind() == 0) {
                        //跳转到绑定手机号页面
                        startActivity(new Intent(WXEntryActivity.this, BindMobileActivity.class));
                    } else if (data.isConfig() == 0) {
                        //跳转到完善个人信息页面
                        startActivity(new Intent(WXEntryActivity.this, ImproveInfoActivity.class).putExtra("mobile", ""));
                    }
                    // Posted whenever data is present, even if no flag combination above started
                    // an activity.
                    EventBus.getDefault().post(new LoginWxEvent());
                } else {
                    ToastUtil.showShortToast(WXEntryActivity.this, "登录失败");
                }
            }
        });
    }

    private void onRefreshToken(String refresh_token, String state) {
        // Unlike the code exchange, this URL carries no secret; it uses the refresh token stored
        // by saveToken.
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=refresh_token&refresh_token="
                + refresh_token;
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getLoginWx(url)
                , new DataCallback<LoginWxBean>() {
            @Override
            public void onSuccess(LoginWxBean bean) {
                if (bean.getErrcode() == 0) {
                    // Overwrites all three stored token values with the refreshed ones. The
                    // unionid is still read from settings, not from this response.
                    saveToken(bean);
                    String Unionid = SettingHelper.Companion.get().init(WXEntryActivity.this).getStringValue("_Unionid");
                    switch (state) {
                        case "victoria_login":
                            login(bean.getOpenid(), Unionid, -1);
                            break;
                        case "victoria_pad_login":
                            login(bean.getOpenid(), Unionid, 0);
                            break;
                        case "victoria_bind":
                            bind(bean.getOpenid(), Unionid);
                            break;
                    }
                } else if (bean.getErrcode() == 42002) {
                    ToastUtil.showShortToast(WXEntryActivity.this, "登陆过期，请重新登陆");
                    clearAccessToken();
                    loginWx();
                }
            }
        });
    }

    private void loginWx() {
        // Stops with a hint if WeChat is not installed, so no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShortToast(this, "请先安装微信");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The result of this request comes back through onNewIntent and onResp, and the state
        // makes it follow the plain login branch.
        req.state = "victoria_login";
        api.sendReq(req);
    }

    private void saveToken(LoginWxBean bean) {
        // Writes the three keys that onResp reads back; the unionid is saved separately by the
        // code-exchange path only.
        SettingHelper.Companion.get().init(this).saveValue(bean.getAccess_token(), "_access_token");
        SettingHelper.Companion.get().init(this).saveValue(bean.getOpenid(), "_Openid");
        SettingHelper.Companion.get().init(this).saveValue(bean.getRefresh_token(), "_refresh_token");
    }

    private void clearAccessToken() {
        // _Unionid is not removed here, so it stays until the next code exchange overwrites it.
        SettingHelper.Companion.get().init(this).removeValue("_access_token");
        SettingHelper.Companion.get().init(this).removeValue("_Openid");
        SettingHelper.Companion.get().init(this).removeValue("_refresh_token");
    }
}
