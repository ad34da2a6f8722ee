package com.dalralin.student.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to WeChat.
 */
public class ShareUtils {

    /**
     * scene "1": a chat (好友).
     */
    private static final String SCENE_SESSION = "1";
    private static final int THUMB_SIZE = 150;

    private static volatile ShareUtils instance;

    private Context context;
    private IWXAPI api;

    /**
     * The shared instance, now using this context's application context and api.
     */
    public static ShareUtils getInstance(Context context, IWXAPI api) {
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils();
                }
            }
        }
        instance.context = context.getApplicationContext();
        instance.api = api;
        return instance;
    }

    private ShareUtils() {
    }

    /**
     * scene "1" shares to a chat (好友), anything else to the moments timeline (朋友圈). The
     * thumbnail is loaded from thumbUrl off the main thread; without one the page is shared
     * without a thumbnail. Nothing happens without an api.
     */
    public void shareUrl(String scene, String title, String url, String thumbUrl, String description) {
        IWXAPI wxapi = api;
        Context appContext = context;
        if (wxapi == null) {
            return;
        }
        new Thread(() -> {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage message = new WXMediaMessage(webpage);
            message.title = title;
            message.description = description;
            byte[] thumb = loadThumb(appContext, thumbUrl);
            if (thumb != null) {
                message.thumbData = thumb;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            req.scene = SCENE_SESSION.equals(scene)
                    ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            wxapi.sendReq(req);
        }).start();
    }

    /**
     * JPEG bytes of the image at thumbUrl scaled to at most 150 px, within WeChat's thumbnail
     * limit; null when there is no image.
     */
    private byte[] loadThumb(Context appContext, String thumbUrl) {
        if (TextUtils.isEmpty(thumbUrl)) {
            return null;
        }
        FutureTarget<Bitmap> target = null;
        try {
            target = Glide.with(appContext).asBitmap().load(thumbUrl)
                    .submit(THUMB_SIZE, THUMB_SIZE);
            Bitmap bitmap = target.get();
            int quality = 90;
            byte[] bytes;
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bytes = out.toByteArray();
                quality -= 10;
            } while (bytes.length > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 0);
            return bytes.length > WXMediaMessage.THUMB_LENGTH_LIMIT ? null : bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (target != null) {
                Glide.with(appContext).clear(target);
            }
        }
    }
}
