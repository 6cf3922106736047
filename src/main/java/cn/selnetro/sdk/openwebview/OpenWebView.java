/*
 * Activity without a title bar that shows one web page with close, reload, back and forward
 * buttons. Callers launch it through the static start method, which stores the caller's Context in
 * staticCon and turns a parameter map into a query string; onCreate reads both, and initView loads
 * url plus that query. The canDestroy flag gates closing and all buttons: it is cleared whenever a
 * page starts loading and set again when a page finishes or, for the first page only, five seconds
 * after it starts. File uploads from the page go through a system chooser, and downloads go to
 * DownloadManager.
 */
package cn.selnetro.sdk.openwebview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.selnetro.sdk.FileUtils;
import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.common.utils.NetworkImpl;
import cn.selnetro.sdk.common.utils.ResUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class OpenWebView extends Activity implements View.OnClickListener {
    WebView webView;
    private ImageView placeholderImg;
    private Button reloadBtn, closeBtn, forwardBtn, backwardBtn;
    private Handler uiHandler;
    String url;
    private static String EXTRA_SOURCE = "source";
    private static String EXTRA_URL = "url";

    /**
     * Pending upload callback from the page; it is answered once, with a Uri or null, and then
     * cleared so a stale one is never reused.
     */
    private ValueCallback<Uri> mUploadMessage; // 上传文件的callback
    private final static int FILE_CHOOSER_REQUEST_CODE = 1; // 请求的操作码
    ClipboardManager clipboardManager;
    /**
     * True when closing and the toolbar buttons are allowed; false while a page is loading.
     */
    private boolean canDestroy = false;
    /**
     * Makes the five-second unlock timer start only for the first page of this activity.
     */
    private boolean firstPageStart=true;
    
    String requestSource = "";
    public static Context gameContext;
    /**
     * Context passed to start; onCreate, onBackPressed, the download listener and the toast use
     * it, so the activity must be opened through start.
     */
    private static Context staticCon;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, which is why this line comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(this, "com_web_layview"));

        // Enter animation looked up by name through the start context; 0 means no exit animation.
        overridePendingTransition(
                ResUtil.getAnimId(OpenWebView.staticCon, "float_pushin"), 0);

        // Views are resolved by resource name through ResUtil rather than through generated ids.
        placeholderImg = findViewById(ResUtil.getId(this,
                "web_default_show"));
        closeBtn = findViewById(ResUtil.getId(this, "close_web_btn"));
        reloadBtn = findViewById(ResUtil.getId(this, "rush_web_btn"));
        backwardBtn = findViewById(ResUtil.getId(this,
                "backward_web_btn"));
        forwardBtn = findViewById(ResUtil.getId(this,
                "forward_web_btn"));
        closeBtn.setOnClickListener(this);

        reloadBtn.setOnClickListener(this);
        backwardBtn.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);
        webView = findViewById(ResUtil.getId(this, "web_show_view"));


        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);

        requestSource =intent.getStringExtra(EXTRA_SOURCE);

        // initView reads webView, url and requestSource, so it must run after they are assigned
        // above.
        initView();
        
        // Created on the main thread, so runnables posted to it from the timer thread, such as
        // allowClose, run on the main thread too.
        uiHandler =new Handler();

        clipboardManager=(ClipboardManager) staticCon.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Downloads and decodes an image with a blocking GET and a five-second connect timeout;
     * returns null when the status isn't 200 or the data can't be decoded, and throws IOException
     * on connection failures, so call it off the main thread.
     */
    public Bitmap getBitmap(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            conn.disconnect();
            return bitmap;
        }
        conn.disconnect();
        return null;
    }

    public void initView() {


        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDownloadListener(new QCDownloadListener());

        // 设置缓存
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getApplicationContext()
                .getDir("guild_cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(true);
        // The cache mode set last wins, so pages load with LOAD_DEFAULT rather than the
        // LOAD_NO_CACHE set at the top.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        String gotourl = "";

        if (requestSource == null || requestSource.equals("")) {
            gotourl = url;
        } else {
            gotourl = url + "?" + requestSource;
        }
        webView.loadUrl(gotourl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the URL, so links containing this
                // host go nowhere; all other links use the default handling.
                if (url.indexOf("itunes.apple.com") != -1) {

                    view.stopLoading();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start, including reloads and back or forward steps, blocks closing
                // again until onPageFinished runs.
                canDestroy = false;

                // For URLs containing this host the method returns before calling super or
                // starting the timer.
                if ( url.indexOf("itunes.apple.com")!=-1) {

                    return;
                }
                super.onPageStarted(view, url, favicon);
                
                if(firstPageStart)
                {
                	// Cleared first so later page starts never spawn another timer; five seconds
                	// later allowClose re-enables closing on the main thread even if the first
                	// page never finishes loading.
                	firstPageStart=false;
                	//开启线程，防止出现不能返回的问题
                	Thread t=new Thread(){
                		public void run(){

                			try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
                			uiHandler.post(allowClose);

                		}
                	};
                	t.start();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Loading is done: closing and the buttons are enabled again, and the placeholder
                // image is hidden.
                canDestroy = true;
                placeholderImg.setVisibility(View.GONE);

                // Each call defines a global JavaScript function in the loaded page that forwards
                // its arguments, if any, to the matching method of the Cfloatwindow object. This
                // runs after every finished page because a new page discards functions defined by
                // the previous one.
                webView.loadUrl("javascript:function closeFloat(){Cfloatwindow.finish();}");
                webView.loadUrl("javascript:function changeUser(){Cfloatwindow.changeuser();}");
                webView.loadUrl("javascript:function contactQQ(qqnumber){Cfloatwindow.openmqq(qqnumber);}");
                webView.loadUrl("javascript:function contactmobile(number){Cfloatwindow.contactmobile(number);}");
                webView.loadUrl("javascript:function HiddenFloatWin(){Cfloatwindow.hiddenfloatwindow();}");
                webView.loadUrl("javascript:function DownLoadFileToC(downurl,filetype){Cfloatwindow.downloadfile(downurl,filetype);}");
                webView.loadUrl("javascript:function ResetUserPaasword(username,password){Cfloatwindow.resetpassword(username,password);}");
                webView.loadUrl("javascript:function FloatBindMobile(username){Cfloatwindow.BindMobile(username);}");
                webView.loadUrl("javascript:function openBrowserWithUrl(url){Cfloatwindow.openBrowser(url);}");
                webView.loadUrl("javascript:function copyPackageNumber(number){Cfloatwindow.copyPackageNumber(number);}");
                webView.loadUrl("javascript:function spaceRedPoint(signs){Cfloatwindow.spaceRedPoint(signs);}");
                webView.loadUrl("javascript:function switchRedPoint(signs){Cfloatwindow.switchRedPoint(signs);}");


            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            // These three overloads carry no @Override because they are not part of the public
            // WebChromeClient API; the WebView calls whichever one it knows. Each answers any
            // still-pending callback with null before storing the new one, then opens the system
            // chooser, whose result comes back through onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.i("UPFILE","in openFile Uri Callback");
                if ( mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.i("UPFILE","in openFile Uri Callback has accept Type" + acceptType);
                if ( mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // An empty or null accept type falls back to any file type.
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i,"File Chooser"), FILE_CHOOSER_REQUEST_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("UPFILE","in openFile Uri Callback has accept Type" + acceptType + "has capture" +capture);

                if ( mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);

            }
        });

    }

    /**
     * Back never calls super: with a connection it closes only once canDestroy is set and is
     * otherwise ignored; without a connection it destroys the WebView and closes at once.
     */
    @Override
    public void onBackPressed() {
        // 判断网络是否已连接
        if (NetworkImpl.isNetworkConnected(staticCon)) {
            if (canDestroy) {
                webView.destroy();
                finish();

            }
        } else {
            webView.destroy();
            finish();

        }

    }

    /**
     * Must be used to open this activity, because it stores c in staticCon before launching.
     * FLAG_ACTIVITY_NEW_TASK lets c be a non-Activity Context; if launching throws, the exception
     * message is shown in a long toast instead of being propagated.
     */
    public static void start(Context c, String url,
                             Map<String, String> requestSource) {
        String source = toQueryString(requestSource);

        Intent i = new Intent();


        OpenWebView.staticCon = c;
        i.putExtra(OpenWebView.EXTRA_URL, url);

        i.putExtra(OpenWebView.EXTRA_SOURCE, source);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(c, OpenWebView.class);
        try {
            c.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(c, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Joins entries as key=value pairs separated by '&', in the map's iteration order, calling
     * toString on each key and value without encoding them. Entries with a null key or value are
     * logged and skipped. Example: {a=1, b=null, c=2} gives a=1&c=2; a null or empty map gives an
     * empty string.
     */
    private static String toQueryString(Map<String, String> requestSource) {

        String query = "";
        if (requestSource == null)
            return query;
        try {

            StringBuffer sb = new StringBuffer();

            for (Iterator iter = requestSource.entrySet().iterator(); iter
                    .hasNext();) {
                Entry en = (Entry) iter.next();

                if (en.getValue() != null && en.getKey() != null) {

                    sb.append(en.getKey().toString());
                    sb.append("=");
                    sb.append(en.getValue().toString());
                    sb.append("&");
                } else {

                    Logger.e("tag", "elenment is null");
                }

            }

            // Drops the trailing '&' left by the last appended pair.
            if (sb.length() > 0)
                sb = sb.deleteCharAt(sb.length() - 1);
            if (sb != null) {

                query = sb.toString();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return query;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        switch (requestCode) {
            case FILE_CHOOSER_REQUEST_CODE:
                // No pending callback means nothing is waiting for this result.
                if (null == mUploadMessage)
                    return;
                // Cancelled picks and results without data both count as no file.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                if (result == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else {
                    Log.i("UPFILE","onActivityResult" + result.toString());
                    // The chooser's content Uri is turned into a filesystem path and then into a
                    // file Uri; if no path can be found, the page gets null.
                    String path = FileUtils.getPath(this, result);
                    if(TextUtils.isEmpty(path)){
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    else{
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        Log.i("UPFILE","onActivityResult after parser uri:" + uri.toString());
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Hands each download the WebView reports to the system DownloadManager, saving it into the
     * public Downloads folder under the last path segment of the URL, then shows a short toast.
     */
    private class QCDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));

            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);

            // notification bar可见，下载完成后仍显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            int hindex = url.lastIndexOf("/")+1;

            //向手机Download文件夹输出，在设备上就会显示这个名字的文件
            String downloadname = url.substring(hindex);

            //下载的目标目录
            request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, downloadname);

            // 是否使用系统的Download应用来管理
            request.setVisibleInDownloadsUi(true);

            // 设置Notification上显示的标题
            request.setTitle("游戏下载中");

            // 添加一个下载任务
            DownloadManager downloadManager = (DownloadManager) staticCon
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            // 将任务加入下载队列，否则不会进行下载
            downloadManager.enqueue(request);

            Toast.makeText(staticCon,"已加入下载，请注意查看", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // All four buttons do nothing until canDestroy is set, so they can't act on a page that is
        // still loading.
        if (canDestroy == false) {

            return;
        }

        // Ids are resolved by name at each click, matching the lookup done in onCreate.
        if (id == ResUtil.getId(getBaseContext(), "close_web_btn")) {
            webView.destroy();
            OpenWebView.this.finish();

        } else if (id == ResUtil.getId(getBaseContext(), "rush_web_btn")) {

            webView.reload();
        } else if (id == ResUtil
                .getId(getBaseContext(), "backward_web_btn")) {

            webView.goBack();

        } else if (id == ResUtil.getId(getBaseContext(), "forward_web_btn")) {
            webView.goForward();
        }
    }



    /**
     * Posted once, by the timer started on the first page load, to unlock closing and the buttons.
     */
    Runnable allowClose=new Runnable(){
        public void run(){

            canDestroy=true;

        }
    };

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void finish() {

        super.finish();

    }
}
