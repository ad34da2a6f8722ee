/*
 * Shows the splash layout for one second, then picks the next screen from stored user state and
 * finishes itself. The timer started in onCreate does all the routing in its onFinish callback.
 * onDestroy cancels that timer, so leaving early stops the pending launch. initSystem locks the
 * orientation to landscape on pads and to portrait on other devices.
 */
package com.dalralin.student.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.dalralin.student.R;
import com.dalralin.student.base.BaseSimpleActivity;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.pad.activity.MainActivity;

public class SplashActivity extends BaseSimpleActivity {
    private CountDownTimer timer;

    public boolean onStatusBarDark() {
        return true;
    }

    public boolean onTranslucentStatus() {
        return true;
    }

    public boolean onStatusBarLoad() {
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //timer 1秒后执行跳转
        timer = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Intent intent;
                // The checks run in priority order: a missing token goes to login before the bind
                // flag is read, then binding, then info completion, and finally the pad or phone
                // main screen.
                if (UserConfig.getToken().isEmpty()) {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                }else if(0 == UserConfig.getBind()){
                    intent = new Intent(SplashActivity.this, BindMobileActivity.class);
                }else if(0 == UserConfig.getConfig()) {//信息完善
                    intent = new Intent(SplashActivity.this, ImproveInfoActivity.class);
                    // Sends an empty mobile extra on this path.
                    intent.putExtra("mobile","");
                }else if(isPad()){
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }else {//跳转活动
                    // Fully qualified because the pad package's MainActivity is already imported
                    // under the same simple name.
                    intent = new Intent(SplashActivity.this, com.dalralin.student.MainActivity.class);
                }
                startActivity(intent);
                // Finishing takes the splash off the back stack, so Back from the next screen does
                // not return here.
                SplashActivity.this.finish();
            }
        }.start();
    }

    @Override
    public void onNotManyClick(View view) {

    }

    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate assigned the timer.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initSystem() {
        super.initSystem();
        if(isPad(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
