/*
 * Retrofit response converter that reads the body as a string, parses it with Gson into the
 * requested type, and turns any nonzero API code into a RuntimeException, so the failure reaches
 * the observer's onError instead of onNext. Code 3000 shows the server message as a toast and
 * throws "3000". Codes 40001 and 40005 clear the stored token, class id and name, open the login
 * screen and throw "用户未登录". Any other nonzero code throws the server message, and types that do
 * not extend BaseBean always fail.
 */
package com.dalralin.student.http;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.dalralin.student.app.MyApplication;
import com.dalralin.student.base.BaseBean;
import com.dalralin.student.bean.LoginWxBean;
import com.dalralin.student.bean.ThirdLoginBean;
import com.dalralin.student.tools.UserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DataResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    DataResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T parsed;
        // The whole body is read into memory once; the finally block closes it whether parsing
        // succeeds or throws.
        String response = value.string();
        try {
            // 在这里操作后台返回json的错误码
            // 服务器请求接口的时候 一般都会返回code码，code码为0 表示接口正常 其他状态码表示异常 code ！= 0 可以做相应的异常处理
            // 例如 Token失效  重新登录等
            parsed = gson.fromJson(response, type);
            // An empty body makes Gson return null, which is reported here as a parse error.
            if (parsed == null) {
                throw new RuntimeException("Json解析错误");
            }
            if (parsed instanceof BaseBean) {
                // LoginWxBean and ThirdLoginBean get code 0, so they always pass the nonzero check
                // below, whatever code the server sent.
                if (parsed instanceof LoginWxBean){

                    ((LoginWxBean)parsed).setCode(0);
                }else if (parsed instanceof ThirdLoginBean){
                    ((ThirdLoginBean)parsed).setCode(0);
                }
                if (((BaseBean) parsed).getApiCode() != 0) {
                    if (((BaseBean) parsed).getApiCode() == 3000) {
                        new Thread() {
                            @Override
                            public void run() {
                                // Looper.prepare gives this new thread its own message loop, so
                                // the toast can be shown from it.
                                Looper.prepare();
                                MyApplication.Companion.showToast(((BaseBean) parsed).getApiMsg());
                                Looper.loop();
                            }
                        }.start();
                        throw new RuntimeException(String.valueOf(((BaseBean) parsed).getApiCode()));
                    }else if (((BaseBean) parsed).getApiCode() == 40001||((BaseBean) parsed).getApiCode() == 40005){
                        // 登录失效，清除登录信息并跳转登录页
                        UserConfig.setToken("");
                        UserConfig.setClassId(-1L);
                        UserConfig.setName("");
                        MyApplication.Companion.moveToLoginActivity();
                        throw new RuntimeException("用户未登录");
                    } else {
                        throw new RuntimeException(((BaseBean) parsed).getApiMsg());
                    }
                }
            } else {
                throw new RuntimeException("类型错误,需要继承BaseBean");
            }
        } finally {
            value.close();
        }
        return parsed;
    }
}
