/*
 * Base RxJava observer for API calls: it keeps the Disposable from onSubscribe, hands each item to
 * onSuccess, and funnels both success and failure into onComplete, which disposes the
 * subscription, closes the loading dialog and calls onAfter. The dialog exists only when a
 * non-null Context is given; onBefore shows it, and cancelling it disposes the request. This class
 * never calls onBefore itself, so the dialog appears only if the callback's user calls it before
 * subscribing.
 */
package com.dalralin.student.http;

import android.app.Dialog;
import android.content.Context;

import com.dalralin.student.app.MyApplication;
import com.dalralin.student.base.BaseBean;
import com.dalralin.student.tools.DialogUtils;
import com.dalralin.student.tools.NetUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

/**
 * 封装数据返回公共类
 * 使用是 重写onSuccess()方法
 * 注：返回的bean 可以使基类也可以是实体bean，通过if instanceof 等操作具体判断
 *
 * @param <T>
 */
public abstract class DataCallback<T extends BaseBean> implements Observer<T> {
    private Disposable disposable;
    private Dialog loadingDialog;
    private Context context;

    /**
     * Without a Context no dialog is created, so the callback runs with no loading indicator.
     */
    public DataCallback(){}
    public DataCallback(Context context) {
        if (context != null) {
            this.context = context;
            loadingDialog = DialogUtils.getInstance().loadingDialog(context);
            loadingDialog.setOnCancelListener(dialog -> unsubscribe());
        }
    }

    @Override
    public void onComplete() {
        unsubscribe();
        if (loadingDialog != null){
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
        onAfter();
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);


    /**
     * When offline only the error toast is left out (onBefore has already warned); onErrors and
     * onAfter still run and the dialog still closes.
     */
    @Override
    public void onError(Throwable e) {
        onErrors(e.getMessage());
        if (NetUtils.isNetworkConnected(MyApplication.Companion.getApp())) {
            // 3000 与未登录的提示已在转换器中处理
            if (!Objects.equals(e.getMessage(), String.valueOf(3000))&&!Objects.equals(e.getMessage(),"用户未登录")){
                MyApplication.Companion.showToast(e.getMessage());
            }
        }
        // Routing into onComplete makes the dialog close and onAfter run on failure as well.
        // RxJava does not call onComplete after onError, so this teardown runs only once.
        onComplete();
    }

    public void onBefore() {
        if (!NetUtils.isNetworkConnected(MyApplication.Companion.getApp())){
            MyApplication.Companion.showToast("哎呀、没有网了，过会儿再来吧");
            // When offline, this returns before the dialog is shown; it does not stop the request
            // itself.
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShowing() ){
            loadingDialog.show();
        }else {
            if (context != null){
                loadingDialog.setOnCancelListener(dialog -> unsubscribe());
                loadingDialog.show();
            }
        }
    }

    private void unsubscribe() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * 最后可以调用此方法 做相应的操作
     */
    public void onAfter() {
        System.out.println("onAfter");
    }

    /**
     * 异常处理error 显示
     *
     * @param error error 和后台数据联动
     */
    public void onErrors(String error) {
        System.out.println("onErrors");
    }

}
