/*
 * Connects a WebView page to native features: page script can call the @JavascriptInterface
 * methods, and the static inject methods append scripts that call showPic and playUrl through
 * window.android_bridge. The bridge opens image, video, scanner, map, pay and share screens, and
 * asks LocationHandler for a location. It also records audio, sending the result back through the
 * page's getRecord function via evaluateScript. Recording state is shared by startRecord,
 * endRecord and cancelRecord, which expect start first and then end or cancel. That state is
 * touched only on the UI thread through postToUi, so the context must be a FragmentActivity.
 */
package com.ixdelin.mobile.module.common.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.activities.ScannerActivity;
import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.common.activities.VideoPlayerActivity;
import com.ixdelin.mobile.module.common.util.AppUtils;
import com.ixdelin.mobile.module.common.util.ShareHelper;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import io.reactivex.functions.Consumer;

public class JsBridge {

    private WebView webView;
    private Context context;
    private Fragment fragment;
    private LocationHandler locationHandler;

    /**
     * Set by the page through setNeedRefresh; nothing in this class clears it.
     */
    private boolean needRefresh = false;
    /**
     * Uptime in ms when recording started; recordDuration is the gap up to endRecord. The duration
     * is also sent after a permission request, where it still holds the last recording's value, or
     * 0 before any.
     */
    private long recordStartTime = 0;
    private long recordDuration;
    /**
     * Set by startRecord until endRecord or cancelRecord releases it; startRecord will not begin a
     * second recording while it is set.
     */
    private MediaRecorder recorder;
    private String recordPath;
    /**
     * Read once at construction; evaluateScript picks its call path from it.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;

    public JsBridge(Context context, WebView webView, Fragment fragment) {
        this.context = context;
        this.webView = webView;
        this.fragment = fragment;
        this.locationHandler = new LocationHandler(context, this);
    }

    /**
     * [功能说明]给网页中的 video 节点注入自定义 dom 及样式
     */
    public static String injectVideoPoster(String body) {
        // Appends a style and a script after the body, so the script runs once the video elements
        // exist. Each video is wrapped in a div showing its poster as background with a play icon
        // on top. The video itself is made transparent, and a click on it sends its currentSrc to
        // playUrl.
        return body.concat(
                "<style>" +
                        ".videoPoster{position:relative;background-color:#000;background-size:cover;" +
                        "background-position:center;background-repeat:no-repeat;min-height:150px;min-width:300px;margin-bottom:10px}.videoPoster-play" +
                        "{position:absolute;width:100px;height:100px;z-index:99;margin-top:-50px;margin-left:-50px;left:50%;top:50%}" +
                        ".videoPoster-play>svg{width:100px;height:100px;stroke:#EEE;fill:#EEE}" +
                        "</style>" +
                        "<script>" +
                        "function vclick(e){window.android_bridge&&window.android_bridge.playUrl(e.target.currentSrc)}!function(){for(var e=window.document.getElementsByTagName(\"video\"),t=0;t<e.length;t++){var i=e[t];i.onclick=vclick;var n=i.parentNode,c=window.document.createElement(\"div\"),o=n.replaceChild(c,i),a=window.document.createElement(\"div\");a.className=\"videoPoster-play\",a.innerHTML='<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" width=\"512\" height=\"512\" viewBox=\"0 0 512 512\"><title></title><g id=\"icomoon-ignore\"></g><path d=\"M256 0c-141.385 0-256 114.615-256 256s114.615 256 256 256 256-114.615 256-256-114.615-256-256-256zM256 464c-114.875 0-208-93.125-208-208s93.125-208 208-208 208 93.125 208 208-93.125 208-208 208zM192 144l192 112-192 112z\"></path></svg>',a.v=i,a.onclick=function(){this.v.click()},c.appendChild(o),c.appendChild(a),c.className=\"videoPoster\",c.style.backgroundImage=\"url(\"+i.poster+\")\",c.style.height=i.height+\"px\",c.style.width=i.width+\"px\",i.style.opacity=\"0\"}}();" +
                        "</script>"
        );
    }

    /**
     * [功能说明]给网页中的图片 image 节点添加点击预览事件
     */
    public static String injectImageViewer(String body) {
        // The first loop rewrites each anchor href that doesn't match the web, tel: or market:
        // pattern into an absolute URL on a fixed base. The second loop collects every image src
        // into one array, including images inside links. Only images with no anchor ancestor get a
        // click handler, which passes that array and the clicked src's index to showPic.
        String script = "<script>!(function(){" +
                "for(var k=window.document.getElementsByTagName(\"a\"),j=[],d=0;d<k.length;d++){" +
                "var f=k[d];" +
                "var b=f.getAttribute(\"href\");" +
                "if(b&&!/^http:\\/\\/|https:\\/\\/|tel:|market:\\/\\//.test(b)){f.setAttribute(\"href\",\"http://test/\"+b)}" +
                "}" +
                "for(var k=window.document.getElementsByTagName(\"img\"),j=[],d=0;d<k.length;d++){" +
                "var f=k[d];var a=f.parentNode;var g=true;while(a){if(/^a$/i.test(a.tagName)){g=false;break}a=a.parentNode}var h=f.src;j.push(h);" +
                "if(g){f.onclick=function(){window.android_bridge&&window.android_bridge.showPic(j,j.indexOf(this.src))}}}})" +
                "();</script>";
        return body.concat(script);
    }

    /**
     * Reads the whole file into one array sized by its length and returns it as Base64 without
     * line breaks, ready to go into a data URL.
     */
    private static String encodeFile(String path) throws Exception {
        File file = new File(path);
        FileInputStream in = new FileInputStream(file);
        byte[] bytes = new byte[(int) file.length()];
        in.read(bytes);
        in.close();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private String createRecordPath() {
        // Names the file by local time to the second, so two recordings started within the same
        // second get the same path.
        String filename = android.text.format.DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".m4a";
        String cachePath = Environment.getExternalStorageDirectory().getPath() + "/AudioRecord/";
        File cacheFile = new File(cachePath);
        // The folder on external storage is created when missing, because the recorder writes to
        // this path directly.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return cachePath + filename;
    }

    private void postToUi(Runnable runnable) {
        // Runs the task on the UI thread only for a FragmentActivity context; for any other
        // context the task is dropped and a toast is shown instead.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).runOnUiThread(runnable);
        } else {
            ToastUtils.showToast(context, "需要传入的 context为 FragmentActivity实例");
        }
    }

    public void evaluateScript(final String script){
        // WebView calls belong on its UI thread, so the script is posted even when the caller is
        // already there.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Before KitKat there is no evaluateJavascript, so the script is loaded as a URL,
                // which is why callers build it with the javascript: prefix. From KitKat on, the
                // script's return value is logged.
                if (sdkVersion < Build.VERSION_CODES.KITKAT){
                    webView.loadUrl(script);
                }else{
                    webView.evaluateJavascript(script, new ValueCallback() {
                        public void logResult(String result) {
                            ToastUtils.log(result);
                        }

                        @Override
                        public void onReceiveValue(Object value) {
                            logResult((String)value);
                        }
                    });
                }
            }
        });

    }

    @JavascriptInterface
    public void showPic(String[] imageList, int index) {
        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
        ArrayList<String> list = new ArrayList<>();
        // The page's array is copied into an ArrayList, the type that putStringArrayListExtra
        // takes.
        list.addAll(Arrays.asList(imageList));
        intent.putStringArrayListExtra("pics", list);
        intent.putExtra("position", index);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void getLocation() {
        // Bridge calls arrive off the main thread, so the location request is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                locationHandler.requestLocation();
            }
        });
    }

    @JavascriptInterface
    public void setNeedRefresh() {
        needRefresh = true;
    }

    @JavascriptInterface
    public void scanForResult() {
        // Started from the fragment with request code 11, so the scan result arrives in that
        // fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), ScannerActivity.class)
                .putExtra("intent_key_need_result", true), 11);
    }

    @JavascriptInterface
    public void playUrl(String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video_url", url);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openMap(int flag, double smartLatitude, double smartLongitude, String smartAddress, double storeLatitude, double storeLongitude, String storeAddress) {
        // Flag 1 opens Baidu Maps and flag 2 opens AMap, each only if its package is installed;
        // any other flag just shows a toast.
        if (flag == 1) { //百度地图
            if (!AppUtils.isAppInstalled(context, "com.baidu.BaiduMap")) {
                ToastUtils.showToast(context, "请先安装百度地图！");//没有安装百度地图
                return;
            }
            try {
                // Parse or launch failures are swallowed, so the page gets no sign that the map
                // did not open.
                Intent intent = Intent.parseUri("intent://map/direction?origin=latlng:" + smartLatitude + "," + smartLongitude
                        + "|name:" + smartAddress + "&destination=latlng:" + storeLatitude
                        + "," + storeLongitude + "|name:" + storeAddress + "&mode=driving&src=Name|AppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                context.startActivity(intent);
            } catch (Exception e) {
                return;
            }
        } else if (flag == 2) { //高德地图
            if (!AppUtils.isAppInstalled(context, "com.autonavi.minimap")) {
                ToastUtils.showToast(context, "请先安装高德地图！");//没有安装高德地图
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse("androidamap://route?sourceApplication=softname&slat=" + smartLatitude + "&slon=" + smartLongitude
                        + "&sname=" + smartAddress + "&dlat=" + storeLatitude
                        + "&dlon=" + storeLongitude + "&dname=" + storeAddress + "&dev=0&m=0&t=2"));
                context.startActivity(intent);
            } catch (Exception e) {
                return;
            }
        } else { //其他地图
            ToastUtils.showToast(context, "暂不支持其他地图！");
        }
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void startRecord() {
        // The permission request below needs the activity itself, not just a UI-thread post.
        if (context instanceof FragmentActivity) {
            final FragmentActivity activity = (FragmentActivity)context;
            postToUi(new Runnable() {
                @Override
                public void run() {
                    // Below Jelly Bean the permission check is skipped. When either permission is
                    // missing, no recording starts in this call. Instead a permission request is
                    // made, and its callback ignores the granted flag and calls getRecord with an
                    // empty data string and the current recordDuration. The page must then call
                    // startRecord again to record.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (ActivityCompat.checkSelfPermission(activity,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        ToastUtils.log("RxPermissions");
                        new com.f.a.b_2(activity)
                                .b(Manifest.permission.RECORD_AUDIO, Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE)
                                .a(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        ToastUtils.log("accept grant " + aBoolean);

                                        String jsMethod = "javascript:getRecord(".concat("\"\"").
                                                concat(",").
                                                concat(String.valueOf(recordDuration))
                                                .concat(");");

                                        ToastUtils.log("call jsMethod: " + jsMethod);
                                        evaluateScript(jsMethod);
                                    }
                                });
                    } else {
                        // A second start while a recording is in progress is ignored.
                        if (recorder != null) {
                            ToastUtils.log("already startRecord");
                            return;
                        }
                        recorder = new MediaRecorder();
                        // MediaRecorder needs this order: audio source, then output format, then
                        // encoder and output file, then prepare before start. Reordering the
                        // setters raises IllegalStateException.
                        try {
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            recorder.setAudioEncodingBitRate(8000);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            recordPath = createRecordPath();
                            recorder.setOutputFile(recordPath);
                            recorder.prepare();
                            // The start time is taken right before start so endRecord can measure
                            // the duration.
                            recordStartTime = SystemClock.uptimeMillis();
                            ToastUtils.log("startRecord");
                            ToastUtils.log("mRecordFilePath: " + recordPath);
                            recorder.start();
                        } catch (IllegalStateException e) {
                            ToastUtils.showToast(context, e.getMessage());
                            e.printStackTrace();
                        } catch (IOException e) {
                            ToastUtils.showToast(context, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToast(context, "需要传入的 context为 FragmentActivity实例");
        }
    }

    @JavascriptInterface
    public void cancelRecord() {
        // Discards the current recording without reporting to the page; the output file stays on
        // disk.
        postToUi(new Runnable() {
            @Override
            public void run() {
                ToastUtils.log("cancelRecord");
                ToastUtils.log("mMediaRecorder " + recorder);
                if (recorder == null) {
                    return;
                }
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when stopped right after start. The recorder is released anyway, so a new
                // recording can begin.
                try {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                } catch (RuntimeException e) {
                    ToastUtils.showToast(context, e.getMessage());
                    e.printStackTrace();
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                    }
                }
            }
        });

    }

    @JavascriptInterface
    public void endRecord() {
        postToUi(new Runnable() {
            @Override
            public void run() {
                ToastUtils.log("endRecord");
                ToastUtils.log("mMediaRecorder " + recorder);
                if (recorder == null) {
                    return;
                }
                try {
                    // Measured before stopping: started at uptime 10000 ms and ended at 13500 ms
                    // gives 3500.
                    recordDuration = SystemClock.uptimeMillis() - recordStartTime;
                    recorder.stop();
                    recorder.release();
                    recorder = null;

                    // For that example the page receives getRecord("data:audio/x-m4a;base64,...",
                    // 3500).
                    String dataUrl = "data:audio/x-m4a;base64," + encodeFile(recordPath);
                    String jsMethod = "javascript:getRecord(".concat("\"" + dataUrl + "\"").
                            concat(",").
                            concat(String.valueOf(recordDuration))
                            .concat(");");

                    ToastUtils.log("call jsMethod: " + jsMethod);
                    evaluateScript(jsMethod);
                } catch (RuntimeException e) {
                    ToastUtils.showToast(context, e.getMessage());
                    e.printStackTrace();
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @JavascriptInterface
    public void toShare(String shareUrl, String picUrl, String title, String desc) {
        // Circle sharing and copy-to-share are turned off for shares started from the page.
        com.ixdelin.mobile.module.common.models.ShareContent shareContent = new com.ixdelin.mobile.module.common.models.ShareContent.Builder().shareUrl(shareUrl)
                .picUrl(picUrl).title(title).desc(desc).circleShare(false).copyToShare(false).build();
        ShareHelper.shareContent(context, shareContent, true);
    }

    @JavascriptInterface
    public void toPayOrder(String orderId, String bilNum, long price, String subject, int payType, String mallId, String callBackUrl) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("bilNum", bilNum);
        intent.putExtra("order_price", price);
        intent.putExtra("order_subject", subject);
        intent.putExtra("payType", payType);
        // mall_id is added only when non-empty, but callback_url is always put, even when null.
        if (!TextUtils.isEmpty(mallId)) {
            intent.putExtra("mall_id", mallId);
        }
        intent.putExtra("callback_url", callBackUrl);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void toMap(String name, String address, double longitude, double latitude) {
        Intent intent = new Intent(context, StoreMapActivity.class);
        intent.putExtra("intent_key_name", name);
        intent.putExtra("intent_key_address", address);
        intent.putExtra("intent_key_longitude", longitude);
        intent.putExtra("intent_key_latitude", latitude);
        context.startActivity(intent);
    }
}
