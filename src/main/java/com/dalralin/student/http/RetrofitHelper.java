package com.dalralin.student.http;

import com.dalralin.student.tools.UserConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the one Retrofit client of the app. Replies go through DataResponseBodyConverter; the
 * stored token goes with every request to the app's own servers.
 */
public class RetrofitHelper {
    /** The setting (a system property) that points the app at another server, such as a test backend. */
    public static final String BASE_URL_SETTING = "student.api.url";
    public static final String DEFAULT_BASE_URL = "https://api.school-app.example/api/";
    /** The file servers that the models name by absolute URL; they take the token as the API server does. */
    private static final List<String> FILE_HOSTS = Arrays.asList("api.learning.example", "api.learning-app.example");

    private static RetrofitHelper instance;

    private final String baseUrl;
    private final OkHttpClient client;
    private final ApiHelper apiHelper;

    private RetrofitHelper(String baseUrl) {
        this.baseUrl = baseUrl;
        HttpUrl base = HttpUrl.get(baseUrl);
        // When the setting is given, the absolute URLs the models name (file server, WeChat) go
        // to the same server.
        boolean redirect = !DEFAULT_BASE_URL.equals(baseUrl);
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    HttpUrl url = request.url();
                    if (redirect && !url.host().equals(base.host())) {
                        builder.url(url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build());
                    }
                    String token = UserConfig.getToken();
                    if (!token.isEmpty() && (redirect || url.host().equals(base.host()) || FILE_HOSTS.contains(url.host()))) {
                        builder.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        apiHelper = new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(new DataConverterFactory(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiHelper.class);
    }

    public static synchronized RetrofitHelper getInstance() {
        String url = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new RetrofitHelper(url);
        }
        return instance;
    }

    public ApiHelper getApiHelper() {
        return apiHelper;
    }

    /** The client behind the API calls, for plain downloads that go where the API setting points. */
    public OkHttpClient getClient() {
        return client;
    }

    /** Hands every reply to DataResponseBodyConverter, which checks the code before the app sees the bean. */
    static class DataConverterFactory extends Converter.Factory {
        private final Gson gson;

        DataConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new DataResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)), type);
        }
    }
}
