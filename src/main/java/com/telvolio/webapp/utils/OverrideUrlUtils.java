/*
 * Turns special URLs from the web page into native actions: sharing, social login, payment,
 * dialing, SMS, cache clearing, QR scanning, a chat link and opening the download manager. Each
 * URL-form method looks for its own marker in the URL and returns whether it matched, so the
 * caller can tell whether the URL was handled. Where the URL carries parameters, the method splits
 * the query by hand into a model and passes it to an overload that does the work. Login and
 * payment results go back to the page either by loading a forward URL or by running a JavaScript
 * function whose name must pass isCallbackName. Static state is shared: mPay holds the payment in
 * progress, and progressDialog links cleanCache to handler.
 */
package com.telvolio.webapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolio.webapp.activity.DownLoadManageActivity;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.ke.R;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.pay.BasePay;
import com.telvolio.webapp.pay.PayResultListener;
import com.telvolio.webapp.pay.alipay.ALPay;
import com.telvolio.webapp.pay.wx.WXPay;
import com.momo.zxing.activity.CaptureActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class holds no instances and its static fields are shared by
 * every caller.
 */
public class OverrideUrlUtils {

    /**
     * Set to null at the start of each pay request, then to the payment object for the matched
     * paytype, so it refers only to the most recent request.
     */
    public static BasePay mPay;
    /**
     * Written by cleanCache and dismissed by handler, so handler must only receive a message after
     * cleanCache has shown the dialog.
     */
    private static ProgressDialog progressDialog;

    /**
     * Accepts a dotted chain of JavaScript-style identifiers, such as "app.onLogin" or "$cb_1". It
     * rejects anything with brackets, quotes or spaces, such as "alert(1)".
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * The login and payment results are spliced into a "javascript:" URL only when the name fully
     * matches CALLBACK_NAME. A null name gives false instead of reaching the matcher.
     */
    private static boolean isCallbackName(String name)
    {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * Any message dismisses the dialog. cleanCache sends one about a second after its background
     * clear ends.
     */
    static private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            progressDialog.dismiss();
        }
    };

    public static boolean share(Context mContext,Browser view, String url)
    {
        boolean isOverride = false;
        String shareStr = "http://local/share?";

        if (url.contains(shareStr))
        {
            isOverride = true;

            try
            {
                // If decoding fails, the stack trace is printed and parsing goes on with the
                // undecoded URL.
                url = URLDecoder.decode(url,view.charset);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            // The parameters are taken as everything after the marker's length. This assumes the
            // URL begins with the marker, not just that it contains it.
            String parameter = url.substring(shareStr.length());
            String title="", content="", imageurl="", targetUrl="";
            if (!TextUtils.isEmpty(parameter))
            {
                String[] params = parameter.split("&");
                for (int i = 0; i < params.length; i++)
                {
                    // Each piece is checked with contains, in order title, content, imageurl,
                    // targetUrl. The first key that matches wins, and pieces that match none are
                    // ignored.
                    if (params[i].contains("title="))
                    {
                        title = params[i].substring("title=".length());
                    } else if (params[i].contains("content="))
                    {
                        content = params[i].substring("content=".length());
                    } else if (params[i].contains("imageurl="))
                    {
                        // Single quotes are removed from the image and target URLs, but the title
                        // and content keep theirs.
                        imageurl = params[i].substring("imageurl=".length()).replace("'", "");
                    }else if (params[i].contains("targetUrl="))
                    {
                        targetUrl = params[i].substring("targetUrl=".length()).replace("'", "");
                    }
                }
            }

            // Keys that were not present reach ShareItem as empty strings, not null.
            ShareItem shareItem = new ShareItem(title,content,imageurl,targetUrl);

            share(mContext,shareItem);
        }
        return isOverride;
    }

    /**
     * When the feature is off or there is no network, a toast is shown. Otherwise the share panel
     * opens with five targets. Either way the method returns true.
     */
    public static boolean share(Context mContext,ShareItem shareItem)
    {
        // R.bool.is_share switches the feature on or off per build, without any code change.
        boolean isShare = mContext.getResources().getBoolean(R.bool.is_share);
        if (!isShare) {
            Utils.showToast(mContext, "你没有开通分享功能哦!");
        }else if (Utils.isNetworkAvailable(mContext) == 0) {
            Utils.showToast(mContext,"请链接网络！");
        }else {
            String QQ_APP_ID = mContext.getResources().getString(R.string.QQ_APP_ID);
            String QQ_AppSecret = mContext.getResources().getString(R.string.QQ_AppSecret);
            String WX_APP_ID = mContext.getResources().getString(R.string.WX_APP_ID);
            String WX_AppSecret = mContext.getResources().getString(R.string.WX_AppSecret);

            // The app IDs and secrets come from string resources. They are registered on the
            // ShareManage singleton before the content is set and the panel is shown.
            ShareManage shareManage = ShareManage.getInstance(mContext)
                    .addSinaPlatform()
                    .addQQQZonePlatform(QQ_APP_ID, QQ_AppSecret)
                    .addQQPlatform(QQ_APP_ID, QQ_AppSecret)
                    .addWXPlatform(WX_APP_ID, WX_AppSecret);
            shareManage.setShareContent(shareItem.title,shareItem.content,shareItem.imageurl,shareItem.targetUrl);

            shareManage.show(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA
            );

        }
        // Returns true even when only a toast was shown, so callers cannot tell whether sharing
        // took place.
        return true;
    }

    /**
     * Unlike share, the URL is not decoded first. If the query after the marker is empty, nothing
     * is started, but true is still returned.
     */
    public static boolean login(final Context mContext,final WebView view, String url)
    {
        boolean isOverride = false;
        String loginStr = "http://local/login?";

        if (url.contains(loginStr)) {
            isOverride = true;
            String parameter = url.substring(loginStr.length());
            String platformStr="", forwardurl="", callbackMethod="";

            if (!TextUtils.isEmpty(parameter)) {
                String[] params = parameter.split("&");
                for (int i = 0; i < params.length; i++) {
                    if (params[i].contains("platform")) {
                        // Any piece containing "platform" gives its value after the first "=". For
                        // example, "platform=QQ" gives "QQ".
                        platformStr = params[i].split("=", 2)[1];
                    } else if (params[i].contains("forwardurl=")) {
                        forwardurl = params[i].substring("forwardurl=".length()).replace("'", "");
                    } else if (params[i].contains("callbackMethod=")) {
                        callbackMethod = params[i].substring("callbackMethod=".length()).replace("'", "");
                    }
                }

                // Parsed values are used as they are, and keys that were not present stay as empty
                // strings.
                LoginItem loginItem = new LoginItem(platformStr,forwardurl,callbackMethod);
                login(mContext,view,loginItem);
            }
        }
        return isOverride;
    }

    /**
     * The result reaches the page in one of two ways. If forwardurl is set, a URL is loaded.
     * Otherwise, a valid callbackMethod receives a JSON string. With neither, the login result is
     * dropped. The method always returns true.
     */
    public static boolean login(final Context mContext,final WebView view, final LoginItem loginItem)
    {
            boolean isLogin = mContext.getResources().getBoolean(R.bool.is_login);
            if (!isLogin) {
                Utils.showToast(mContext, "你没有开通联合登陆功能哦!");
            } else if (Utils.isNetworkAvailable(mContext) == 0) {
                Utils.showToast(mContext, "请链接网络！");
            } else {
                String QQ_APP_ID = mContext.getResources().getString(R.string.QQ_APP_ID);
                String QQ_AppSecret = mContext.getResources().getString(R.string.QQ_AppSecret);
                String WX_APP_ID = mContext.getResources().getString(R.string.WX_APP_ID);
                String WX_AppSecret = mContext.getResources().getString(R.string.WX_AppSecret);

                // The platforms are registered on the same LoginManage singleton that login is
                // called on next, so this step must come before the login call.
                LoginManage.getInstance(mContext)
                        .addSinaPlatform()
                        .addQQPlatform(QQ_APP_ID, QQ_AppSecret)
                        .addWXPlatform(WX_APP_ID, WX_AppSecret);

                LoginManage.getInstance(mContext).login(loginItem.getPlatform(), new LoginManage.onLoginListener() {
                    @Override
                    public void loginSuccess(int code, SHARE_MEDIA platform, String uid, Map<String, Object> map) {
                        try
                        {
                            String path = loginItem.forwardurl;

                            // A non-empty forwardurl takes priority, so callbackMethod is used
                            // only when no forward URL was given.
                            if (loginItem.forwardurl!=null && !TextUtils.isEmpty(loginItem.forwardurl)) {

                                StringBuilder url = new StringBuilder(path);
                                if (path.contains("?")) {
                                    if (!path.trim().endsWith("&")) {
                                        url.append("&");
                                    }
                                } else {
                                    url.append("?");
                                }

                                // platform and uid are added without encoding. Each map value is
                                // URL-encoded as UTF-8, and each pair, the last one too, ends with
                                // "&".
                                url.append("platform").append("=").append(platform.toString()).append("&");
                                url.append("uid").append("=").append(uid).append("&");

                                for (Map.Entry<String, Object> entry : map.entrySet()) {
                                    url.append(entry.getKey()).append("=");
                                    url.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");

                                }

                                view.loadUrl(url.toString());
                                L.d(url.toString());
                            }else if (loginItem.callbackMethod!=null && !TextUtils.isEmpty(loginItem.callbackMethod)
                                    && isCallbackName(loginItem.callbackMethod)){

                                // platform and uid are put into the SDK's map so that a single
                                // JSON object carries all of the login data.
                                map.put("platform",platform.toString());
                                map.put("uid",uid);
                                Gson gson = new Gson();
                                 // Declared final so the Runnable below can use it.
                                 final String result = gson.toJson(map);

                                L.d(result);

                                // Posting to the view makes loadUrl run on the UI thread, whatever
                                // thread the login listener was called on.
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // JSONObject.quote turns the JSON into one quoted
                                        // JavaScript string literal. The page gets, for example,
                                        // cb("{\"uid\":\"1\"}") and must parse it itself.
                                        view.loadUrl("javascript:" + loginItem.callbackMethod+ "("+JSONObject.quote(result)+")");
                                    }
                                });

                            }
                        }catch (UnsupportedEncodingException e ){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loginError(String message) {

                    }
                });
            }
            return true;
    }


    /**
     * Parsing differs from login. forwardurl is everything after "forwardurl=" up to
     * "&callbackMethod=", so it can hold its own "&". For example,
     * "paytype=ALIPAY&forwardurl=a=1&b=2&callbackMethod=cb" gives paytype "ALIPAY", forwardurl
     * "a=1&b=2" and callbackMethod "cb".
     */
    public static boolean pay(Context context, WebView view, String url)
    {
        boolean isOverride = false;
        String payStr = "http://local/pay?";
        PayModel payModel = null;

        if (url.contains(payStr))
        {
            isOverride = true;

            String parameter = url.substring(payStr.length());
            String paytype="",forwardurl="",callbackMethod="";

            if (!TextUtils.isEmpty(parameter))
            {
                String[] params = parameter.split("&");
                for (int i = 0; i< params.length; i++)
                {
                    // Any piece containing "paytype" gives its value after the first "=".
                    if (params[i].contains("paytype"))
                    {
                        paytype = params[i].split("=", 2)[1];
                    }
                }
                String[] params1 = parameter.split("forwardurl=");
                if (params1.length>1)
                {
                    // If "&callbackMethod=" is not present, the rest of the query becomes the
                    // forwardurl.
                    forwardurl = params1[1].split("&callbackMethod=")[0];
                }

                String[] params2 = parameter.split("callbackMethod=");
                if (params2.length>1)
                {
                    // The callback name stops at the next "&".
                    callbackMethod = params2[1].split("&")[0];
                }

                // payModel is created only when the query after the marker is not empty, which is
                // why the null check below is needed.
                payModel = new PayModel(paytype,forwardurl,callbackMethod);
            }
            if (payModel != null) {
                pay(context,view,payModel);
            }
        }

        return isOverride;
    }

    /**
     * forwardurl carries the payment data. For "WEIXIN" it is decoded with Utils.getFromBASE64
     * before use, and for "ALIPAY" it is passed as it is. Other paytypes, or an empty forwardurl,
     * start nothing. The method always returns true.
     */
    public static boolean pay(final Context context, final WebView view, final PayModel payModel)
    {
        boolean isPay = context.getResources().getBoolean(R.bool.is_pay);
        if (!isPay) {
            Utils.showToast(context, "你没有开通支付功能哦!");
        } else if (Utils.isNetworkAvailable(context) == 0) {
            Utils.showToast(context, "请链接网络！");
        } else {
            // Clearing mPay first means a paytype that matches nothing does not reuse an earlier
            // payment object or attach a listener to it.
            mPay = null;
            if (payModel.getPaytype().equals("WEIXIN"))
            {
                //微信
                if (!TextUtils.isEmpty(payModel.getForwardurl()))
                {
                    mPay = new WXPay(context);

                    try {
                        // A JSONException from the payment object is printed, and the listener is
                        // still attached below.
                        mPay.pay(Utils.getFromBASE64(payModel.getForwardurl()));
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }else if(payModel.getPaytype().equals("ALIPAY"))
            {
                if (!TextUtils.isEmpty(payModel.getForwardurl()))
                {
                    mPay = new ALPay(context);

                    try {
                        mPay.pay(payModel.getForwardurl());
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // The listener is attached only when a payment object was created.
            if (mPay != null) {
                mPay.setResultListener(new PayResultListener() {

                    @Override
                    public void payResultSuccess(String data) {
                        // The page gets "1" only on success. Cancel, failure and the loading state
                        // all report "0".
                        result("1",view,payModel);
                    }

                    @Override
                    public void payResultCancle(String data) {
                        result("0",view,payModel);
                    }

                    @Override
                    public void payResultFild(String data) {
                        result("0",view,payModel);
                    }

                    @Override
                    public void payResultLoding(String data) {
                        result("0",view,payModel);
                    }
                });
            }

        }
        return true;
    }

    /**
     * Does nothing unless callbackMethod passes isCallbackName. Otherwise it posts the call to the
     * view's UI thread.
     */
    private static void result(final String msg, final WebView view, final PayModel payModel)
    {
        if (payModel.getCallbackMethod()!=null && !TextUtils.isEmpty(payModel.getCallbackMethod())
                && isCallbackName(payModel.getCallbackMethod())) {

            view.post(new Runnable() {
                @Override
                public void run() {
                    // msg is only ever "1" or "0" in this class, so it is wrapped in single quotes
                    // without escaping. For example: cb('1').
                    view.loadUrl("javascript:" + payModel.getCallbackMethod() + "('" + msg + "')");
                }
            });

        }
    }

    /**
     * The check is contains, not startsWith. The whole URL is parsed as the Uri.
     */
    public static boolean tel(Context mContext, String url)
    {
        boolean isOverride = false;
        String tel = "tel:";
        if (url.contains(tel))
        {

            isOverride = true;
            Uri uriTel = Uri.parse(url);
            // ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
            Intent intentTel = new Intent(Intent.ACTION_DIAL, uriTel);
            mContext.startActivity(intentTel);
        }
        return isOverride;
    }

    /**
     * Matches the marker anywhere in the URL. Any parameters after it are ignored.
     */
    public static boolean cleanCache(Context mContext,String url, WebView view)
    {
        boolean isOverride = false;
        String cleanCache = "http://local/cleanCache?";
        if (url.contains(cleanCache))
        {
            isOverride = true;
            cleanCache(mContext,view);
        }
        return isOverride;
    }

    public static void cleanCache(final Context mContext, final WebView view)
    {
        // An indeterminate dialog that cannot be cancelled. It stays up until handler dismisses
        // it.
        progressDialog = ProgressDialog.show(mContext, "正在清除...", "请稍等...", true, false);
        // true also removes the WebView's disk cache, not only its in-memory cache.
        view.clearCache(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The folder is cleared on a worker thread so file deletion does not block the UI.
                // The current time is passed to Browser.clearCacheFolder.
                Browser.clearCacheFolder(mContext, mContext.getCacheDir(), System.currentTimeMillis());
                // Only sent after the folder clear returns, plus a 1000 ms delay, so the dialog
                // stays up at least a second after the work finishes.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }).start();
    }

    /**
     * Unlike the other matchers, this uses an exact equality test. Any text after the "?" means
     * the URL does not match.
     */
    public static boolean qrcoder(Context context,String url)
    {
        boolean isOverride = false;
        String pattern = "http://local/qrcoder?";
        if (pattern.equals(url))
        {
            isOverride = true;
            qrcoder(context);
        }
        return isOverride;
    }

    /**
     * Starts the scanner activity only when R.bool.is_qcode is true. The method returns true
     * either way.
     */
    public static boolean qrcoder(Context context)
    {
        boolean isQRCode = context.getResources().getBoolean(R.bool.is_qcode);
        if (isQRCode) {
            Intent intent = new Intent(context, CaptureActivity.class);
            context.startActivity(intent);
        } else {
            Utils.showToast(context, "您没有开通扫一扫功能哦!");
        }
        return true;
    }

    /**
     * For example, "sms:10086" becomes "smsto:10086". The number is taken as everything after the
     * first four characters of the URL.
     */
    public static boolean sms(Context mContext, String url)
    {
        boolean isOverride = false;
        String sms = "sms:";
        if (url.contains(sms))
        {
            isOverride = true;

            // ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to that number.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + url.substring(sms.length())));
            mContext.startActivity(intent);
        }
        return isOverride;
    }

    //调用qq客服
    public static boolean QQChat(Context context,String url,WebView view)
    {
        //调 用qq 客服
        String chat = "mqqwpa://im/chat?";
        boolean isOverride = false;
        if (url.contains(chat)) {
            isOverride = true;

            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // resolveActivity is checked first so that startActivity is not called when no app
            // handles the scheme. If none does, a toast is shown.
            if(context.getPackageManager().resolveActivity(in, PackageManager.MATCH_DEFAULT_ONLY) != null){
                context.startActivity(in);
            } else {
                Toast.makeText(context, "未检测到您的手机QQ", Toast.LENGTH_LONG).show();
            }
        }
        return isOverride;
    }

    /**
     * The marker has no scheme, so any URL containing "local/openDownLoadFile" matches. The view
     * argument is not used.
     */
    public static boolean openDownLoadManageActivity(Context context, String url, WebView view)
    {
        boolean isOverride = false;
        String openDownLoadFile = "local/openDownLoadFile";
        if (url.contains(openDownLoadFile))
        {
            DownLoadManageActivity.openDownLoadManageActivity(context);
            isOverride = true;
        }
        return  isOverride;
    }
}
