/*
 * Runs a WebView client whose pages come either from files cached in a directory on external
 * storage or from a remote host, and exposes a JavaScript bridge named "myweb" for files,
 * navigation, preferences and dialogs. onCreate loads stored preferences into static fields, then
 * setControl and setWebStyle configure the view, start a background download and choose the first
 * page. Most navigation methods append the same query tail of mobile, prename, username, password
 * and path to the page they load. The static fields path, currentPath, loadStatus and mWebView are
 * shared by the bridge methods and by the static showFile and afterDown, so those statics depend
 * on onCreate having run. A chrome client and onActivityResult together return camera or gallery
 * images to page file inputs.
 */
package com.dorbeno.swmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

@SuppressLint("JavascriptInterface")
public class MainActivity extends Activity implements View.OnClickListener{
	final static public String TAG = "MainActivity";
	/**
	 * Name of the preferences file read in onCreate and read and written by saveParam and
	 * getParam.
	 */
	public final static String SETTING_INFOS = "SETTING_Infos";
	private static final String ACTION_SMS_SEND = "lab.example.sms.send";
	private static final String ACTION_SMS_DELIVERY = "lab.example.sms.delivery";
	private static final String ACTION_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Default remote base URL; onCreate replaces it with the stored "host" preference when that is
	 * non-empty, and several methods prefix it to relative URLs.
	 */
	private static String host = "http://petition.example/mobile/";
	/**
	 * Subdirectory under external storage; onCreate combines it into path, and the "localDir"
	 * preference can replace it.
	 */
	private static String localDir = "swmobile/";
	private static final String indexPage = "mobile.jsp";
	
	/**
	 * Absolute cache directory ending in a slash, e.g. storage root "/sdcard" and localDir
	 * "swmobile/" give "/sdcard/swmobile/"; file names passed in from pages are relative to it.
	 */
	public static String path = "";
	
	/**
	 * Line number cut to at most 11 characters by setWebStyle, or empty when none is available.
	 */
	private static String mobile = "";
	private static String username = "";
	private static String password = "";
	private static String prename = "";
	/**
	 * Last page or URL requested through the bridge; showFile compares against it so the same file
	 * is not reloaded.
	 */
	private static String currentPath = "";
	/**
	 * While "1", showFile and downPage's first-file fallback may replace the page; downPage
	 * overwrites it with its load argument and clears it after its fallback load.
	 */
	private static String loadStatus = "1";
	
	
	TextView mTitle;
	EditText editText1;
	Button backButton;
	Button goButton;
	Button aboutButton;
	EditText url;
	/**
	 * Static so the static showFile and afterDown can reach it; it holds the view of the most
	 * recently created activity.
	 */
	static  WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_main);
		
		// Stored values override the defaults before path is built, so a changed localDir takes
		// effect on the next start.
		SharedPreferences settings = this.getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		prename = settings.getString("prename","");
		username = settings.getString("username","");
		password = settings.getString("password","");
		String title = settings.getString("title","");
		if(title.equals("")){
			title = "汕尾信访";
		}
		setTitle(title);
		String parameter = settings.getString("host","");
		if(!parameter.equals("")){
			host = parameter;
		}
		parameter = settings.getString("localDir","");
		if(!parameter.equals("")){
			localDir = parameter;
		}
		// Must be set before setWebStyle, which looks for init.txt and starts the download under
		// this directory.
		path = Environment.getExternalStorageDirectory().getPath()+"/"+localDir;
		setControl();
		setWebStyle();
		// Each phone-state broadcast makes the receiver register a new TelListener.
		registerReceiver(new PhoneStatReceiver(), new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	}
	private void setControl(){
		mWebView = (WebView)findViewById(R.id.webView1);
		mWebView.addJavascriptInterface(this, "myweb");
		mWebView.setWebChromeClient(new MyWebChromeClient());
		//设置滚动条风格
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//设置窗口伸缩系统内容宽度
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);		
	}
	/**
	 * Reads the phone number, enables scripts and zoom, starts a full DownThread download, and
	 * picks the start page: the file named by the first "::" line of init.txt when it exists
	 * locally with non-zero size, otherwise host plus mobile.jsp. refreshDir calls it again after
	 * clearing the cache.
	 */
	private void setWebStyle(){
		// Any failure while reading the number is swallowed, leaving mobile unchanged.
		try {
			// 获得通信管理器
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 获取手机号码
			mobile = tm.getLine1Number();
			if(mobile==null){
				mobile = "";
			}
			// Keeps the last 11 characters, so a 14-character value starting with "+86" becomes
			// its final 11 digits.
			if(mobile.length()>11){
				mobile = mobile.substring(mobile.length()-11, mobile.length());
			}
			// Stores the number under "mobile" so pages can read it back with getParam.
			saveParam("mobile="+mobile);
		} catch (Exception e) {
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.requestFocus();
		//通过判断是否存在init.txt来判断是否第一次下载
		String initPath = path+"init.txt";
		// Checked before the download thread starts, so a file that thread writes during this call
		// does not change the choice made here.
		boolean initSign = FileDealer.fileExist(initPath);
		
		DownThread downThread = new DownThread(host,path);
		downThread.start();
		if(initSign){
			String content = FileDealer.readFile(initPath);			
			// Lines are split on CRLF only; a file using bare LF forms one single line.
			String flines[] = content.split("\r\n");
			int sign = 0;
			for(int i=0;i<flines.length;i++){
				// Lines without "::" are skipped; only a first line that is exactly "delete" wipes
				// the cache, after which init.txt is rewritten with the same content, so the wipe
				// repeats on every start that finds it.
				if(flines[i].indexOf("::")<0){
					if(i==0 && flines[i].equals("delete")){
						FileDealer.deleteDir(path);
						//重新写入初始化信息
						FileDealer.savefile(initPath,content);
					}
					continue;
				}
				// temp[1] is the text after the first "::"; e.g. "home::index.html" loads
				// path+"index.html". The break below means only the first "::" line is ever tried.
				String temp[] = flines[i].split("::");
				//直接根据参数转向对应的文件
				File file = new File(path+temp[1]);
				if(file!=null && file.exists() && file.length()>0)
				{
					mWebView.loadUrl("file://"+path+temp[1]+"?mobile="+mobile+"&prename="+prename+"&username="+username+"&password="+password+"&path="+path);
					sign = 1;
				}
				//如果文件存在但是大小是0字节将删除
				if(file!=null && file.exists() && file.length()==0){
					// With the empty file gone, a later start falls through to the remote index
					// page.
					FileDealer.removeFile(path+temp[1]);
				}
				break;
			}
			//本地文件未加载时转向远程首页
			if(sign==0){
				mWebView.loadUrl(host+indexPage+"?mobile="+mobile+"&prename="+prename+"&username="+username+"&password="+password+"&path="+path);
			}
		}else{
			mWebView.loadUrl(host+indexPage+"?mobile="+mobile+"&prename="+prename+"&username="+username+"&password="+password+"&path="+path);	
		}

		mWebView.setWebViewClient(new MyWebViewClient(this));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& mWebView.canGoBack()) {
			mWebView.goBack(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns "application/pdf" when ".pdf" appears anywhere in the path, else an empty type that
	 * openFile passes on unchanged.
	 */
	public String getDataFileType(String filepath){
		String extension = "";
		if(filepath.indexOf(".pdf")>=0){
			extension = "application/pdf";
		}
		return extension;
	}
	@JavascriptInterface
	public void openFile(String filepath){
		if(filepath.indexOf(path)!=0){
			filepath = path+filepath;
		}
		if(FileDealer.fileExist(filepath)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(new File(filepath));
			intent.setDataAndType(uri, getDataFileType(filepath));
			startActivity(intent);				
		}
	}
	@JavascriptInterface
	public String judgeFileExist(String filepath){
		
		String temp[] = filepath.split(",");
		String data = "";
		for(int i=0;i<temp.length;i++){
			if(temp[i].equals("")){
				continue;
			}
			File file = new File(path+temp[i]);
			if(file!=null && file.exists() && file.length()>0)
			{
				if(!data.equals("")){
					data +=",";
				}
				data += temp[i];
			}
		}
		return data;
	}
	@JavascriptInterface
	public void showAlert(String filepath){
		
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		String content;
		String showTitle = "提示";
		try{
			showTitle = WebUtil.getQueryString(filepath, "showTitle", "提示");
			content = WebUtil.getQueryString(filepath, "content");			
			
		}catch(Exception ex){
			content = ex.getMessage();
		}
		
		ab.setTitle(showTitle);
		ab.setMessage(content);
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		ab.create().show();
	}
	@JavascriptInterface
	public void refreshDir(){
		FileDealer.deleteDir(path);
		setWebStyle();
	}
	@JavascriptInterface
	public void removeFile(String filepath){
		String temp[] = filepath.split(",");
		for(int i=0;i<temp.length;i++){
			if(temp[i].equals("")){
				continue;
			}
			FileDealer.removeFile(path+temp[i]);
		}
	}
	@JavascriptInterface
	public void callPhone(String phone){
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(intent);
	}
    @JavascriptInterface
    public void saveParam(String params){
    	SharedPreferences settings = this.getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
    	
    	String temp[] = params.split("&");
    	for(int i=0;i<temp.length;i++){
    		if(temp[i].indexOf("=")<0){
    			continue;
    		}
    		String key = temp[i].substring(0,temp[i].indexOf("="));
    		String param = temp[i].substring(temp[i].indexOf("=")+1,temp[i].length());
    		settings.edit().putString(key,param).commit(); 
    				   				
    	}
    }
    @JavascriptInterface
    public String getParam(String key){
    	SharedPreferences settings = this.getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
    	
    	return settings.getString(key,"");
    }
	@JavascriptInterface
	public void exitSystem(){
		finish();
	}

	@JavascriptInterface
	public void loadFile(String path){
		
		if(path.indexOf(".pdf")>=0){
			openFile(path);
			return;
		}
		
		// Updated even when the file then turns out to be missing.
		currentPath = path;
		String temp = path;
		if(temp.indexOf("?")>=0){
			temp = temp.substring(0,temp.indexOf("?"));
		}
		if(FileDealer.fileExist(MainActivity.path+temp)){
			String urlParam;
			if(path.indexOf("?")>=0){
				urlParam = path+"&";
				}else{
				urlParam = path+"?";
			}
			mWebView.loadUrl("file://"+MainActivity.path+urlParam+"mobile="+mobile+"&prename="+prename+"&username="+username+"&password="+password+"&path="+MainActivity.path);
		}
	}
	@JavascriptInterface
	public void loadUrl(String path){
		currentPath = path;
		String urlParam;
		if(path.indexOf("?")>=0){
			urlParam = path+"&";
			}else{
			urlParam = path+"?";
		}
		mWebView.loadUrl(urlParam+"mobile="+mobile+"&prename="+prename+"&username="+username+"&password="+password+"&path="+MainActivity.path);		
	}
	@JavascriptInterface
	public void showUrl(String filepath,String url,String convertcode){
		String temp = filepath;
		if(temp.indexOf("?")>=0){
			temp = temp.substring(0,temp.indexOf("?"));
		}
		temp = path+temp;
		File file = new File(temp);
		if(file!=null && file.exists() && file.length()>0)
		{
			String urlParam;
			if(filepath.indexOf("?")>=0){
				urlParam = filepath+"&";
				}else{
				urlParam = filepath+"?";
			}
			mWebView.loadUrl("file://"+path+urlParam+"mobile="+mobile+"&prename="+prename+"&username="+username+"&password="+password+"&path="+path);		
		}else{
			currentPath = url;
			String urlParam;
			if(url.indexOf("?")>=0){
				urlParam = url+"&";
				}else{
				urlParam = url+"?";
			}
			if(!convertcode.equals("0")){
				DownSingleThread downSingleThread = new DownSingleThread(host,path,filepath,urlParam,"1");
				downSingleThread.start();
			}
			// host is added only when the string does not already contain it, so "page.jsp"
			// becomes host+"page.jsp?".
			if(urlParam.indexOf(host)<0){
				urlParam = host + urlParam;
			}
			mWebView.loadUrl(urlParam+"mobile="+mobile+"&prename="+prename+"&username="+username+"&password="+password+"&path="+path);
		}
	}

	@JavascriptInterface
	public String getUrlData(String filepath,String url,String convertcode){
		String temp = filepath;
		if(temp.indexOf("?")>=0){
			temp = temp.substring(0,temp.indexOf("?"));
		}
		temp = path+temp;
		String urlParam="";
		String fdata = "";
		if(!filepath.equals("")){
			File file = new File(temp);
			if(file!=null && file.exists() && file.length()>0)
			{
				fdata = FileDealer.readFile(temp);
				
			}		
		}
		if(fdata.equals("")){
			currentPath = url;
			if(url.indexOf("?")>=0){
				urlParam = url+"&";
				}else{
				urlParam = url+"?";
			}
			urlParam += "convertSign=1";
			if(urlParam.indexOf(host)<0){
				urlParam = host + urlParam;
			}
			fdata = DownSingleThread.getURL(urlParam, "");
			FileDealer.savefile(path+filepath, fdata);
			DownSingleThread.downRelateFile(path,filepath,host);
		}
		
		return fdata;
	}
	/**
	 * Only while loadStatus is "1" and the name has no ".pdf": appends the name as a new line to
	 * showFile.txt, then loads the file unless it equals currentPath.
	 */
	public  static void showFile(String filepath){
		if(filepath.indexOf(".pdf")<0 && loadStatus.equals("1")){
			
			String data = FileDealer.readFile(path+"showFile.txt");
			FileDealer.savefile(path+"showFile.txt", data+"\r\n "+filepath);
			if(!filepath.equals(currentPath)){
				currentPath = filepath;
		
				mWebView.loadUrl("file://"+path+filepath+"?mobile="+mobile+"&prename="+prename+"&username="+username+"&password="+password+"&path="+path);
			}
		}
	}
	/**
	 * Calls the page's global afterWebDown function; any exception, including one from a null
	 * mWebView, is swallowed.
	 */
	public static void afterDown(String url){
		try{
			// 转义后再拼入脚本字符串
			String safeUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'");
			mWebView.loadUrl("javascript:afterWebDown('"+safeUrl+"')");		
		}catch(Exception ex){
			
		}
	}
	@JavascriptInterface
	public String downPage(String filepath ,String load){
		String relateDown = "1";
		loadStatus = load;
		String backString = "";
		
		String temp[] = filepath.split(";");
		int loadsign = 0;
		String firstfile = "";
		for(int i=0;i<temp.length;i++){
			if(temp[i].equals("")){
				continue;
			}
			String showfile = "";
			String filename = "";
			// e.g. "news.html::news.jsp?id=2" gives showfile "news.html" and filename
			// "news.jsp?id=2"; without "::" both are the whole entry.
			if(temp[i].indexOf("::")>=0){
				filename = temp[i];
				showfile = filename.substring(0, filename.indexOf("::"));
				filename = filename.substring(filename.indexOf("::")+2,filename.length());
			}else{
				filename = temp[i];
				showfile = temp[i];
			}
			filename = filename.trim();
			showfile = showfile.trim();
			// Keeps the first entry's URL part for the remote fallback below.
			if(firstfile.equals("")){
				firstfile = filename;
			}
			if(filename.indexOf("getPagePath")>=0 || filename.indexOf("getDetailPath")>=0){
				if(filename.indexOf(host)!=0){
					filename = host + filename;
				}
				String data = DownThread.getURL(filename, "GBK").trim();
				if(FileDealer.fileExist(path+data) && load.equals("1")){
					loadFile(data);
				}
				// Only replies containing "html" start a background download of themselves and
				// related files.
				if(data.indexOf("html")>=0){
					DownSingleThread downSingleThread = new DownSingleThread(host,path,data,data,relateDown);
					downSingleThread.start();
				}
				return data;
			}else{
				
				if(FileDealer.fileExist(path+showfile) && load.equals("1")){
					loadFile(showfile);
					loadsign = 1;
				}

				new DownSingleThread(host,path,showfile,filename,relateDown).start();
				backString = showfile;
				
			}
		}
		if(!firstfile.equals("") && loadsign==0 && loadStatus.equals("1")){
			if(firstfile.indexOf("http://")<0 && firstfile.indexOf(host)!=0){
				firstfile = host + firstfile;
			}
			// Cleared so later showFile calls stop replacing the page this fallback opens.
			loadStatus = "";
			FileDealer.savefile(path+"loadfile.txt",firstfile);
			this.loadUrl(firstfile);
			return firstfile;
		}

		return backString;
	}


    @Override
    public void onClick(View v) {
		
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			   
		}
    }


    /**
     * Each broadcast registers another TelListener for call-state changes; exceptions from the
     * lookup or registration are swallowed.
     */
    public class PhoneStatReceiver extends BroadcastReceiver {
		  private static final String TAG = "PhoneStatReceiver";
		  private boolean incomingFlag = false;// 来电标示
		  private String incoming_number = null;// 来电号码
		  @Override
		  public void onReceive(Context context, Intent intent) {
		   try {
			TelephonyManager telM = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
			telM.listen(new TelListener(context), PhoneStateListener.LISTEN_CALL_STATE);
		   } catch (Exception ex) {

		   }
		  }
		 }

	/**
	 * Shows a text overlay with the caller's number while the phone rings and removes it when the
	 * state returns to idle; wm is non-null only while an overlay is shown.
	 */
	public class TelListener extends PhoneStateListener {
		
		private Context context;
		private WindowManager wm;
		private TextView tv;

		public TelListener(Context context) {
			this.context = context;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (state == TelephonyManager.CALL_STATE_RINGING) {// 如果来电铃声响起
				// 获得WindowManager对象

				wm = (WindowManager) context.getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// 设置窗口的类型
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
				// 设置窗口行为方式
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				params.width = WindowManager.LayoutParams.WRAP_CONTENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.format = PixelFormat.RGBA_8888;
				tv = new TextView(context);
				tv.setText("这是悬浮窗口，来电号码：" + incomingNumber);

				wm.addView(tv, params);
			} else if (state == TelephonyManager.CALL_STATE_IDLE
					&& wm != null) {// 如果通话结束，移除悬浮窗口

				wm.removeView(tv);
				// Reset so a further IDLE does not try to remove the view again.
				wm = null;

			}

		}

	}

    
    
  

	final private static int REQ_CAMERA = 2;
	final private static int REQ_CHOOSE = 3;
	/**
	 * Pending callback of a page file input; non-null while a selection is in progress, cleared
	 * after a result or null is delivered.
	 */
	ValueCallback<android.net.Uri> mUploadMessage;
	Uri cameraUri;
	String imagePaths;
	/**
	 * Destination of the compressed image; set once the user picks camera or gallery.
	 */
	String compressPath = "";
	public static final int FILECHOOSER_RESULTCODE = 1;

	/**
	 * The overloads all funnel into the two-argument one, which starts selection only when no
	 * request is pending, so a second file input during an open selection is ignored.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback<android.net.Uri> uploadMsg, String acceptType) {
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					selectImage();
				}
			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

	}
	/*
	 * 检查手机sdcard
	 */
	public final boolean checkSDcard() {
		// True only when external storage is MEDIA_MOUNTED; otherwise a toast is shown.
		boolean flag = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/*
	 * 选择图片:拍摄or相册
	 */
	protected final void selectImage() {
		// Answering with null at once releases the page's input so it can be used again.
		if (!checkSDcard()) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return;
		}
		String[] selectPicTypeStr = { "camera","photo"};
		new AlertDialog.Builder(this).setItems(selectPicTypeStr,
				new DialogInterface.OnClickListener() {
			@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							openCamera();
							break;
						case 1:
							chosePic();
							break;
						default:
							break;
						}
						// openCamera or chosePic has already run by this line, so chosePic's
						// delete sees the value from the previous selection (empty the first
						// time); results arrive later in onActivityResult, after this path is
						// final.
						compressPath = Environment.getExternalStorageDirectory().getPath()+"/fuiou_wmp/temp";
						new File(compressPath).mkdirs();
						compressPath = compressPath+File.separator+"compress.jpg";
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog also delivers null and clears the pending
						// callback.
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				}).show();

	}

	/*
	 * 用照相机拍照
	 */
	private void openCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name uses the current time in milliseconds, so each photo gets a new file in a temp
		// directory on external storage.
		imagePaths = Environment.getExternalStorageDirectory().getPath()+"/fuiou_wmp/temp/"+System.currentTimeMillis()+".jpg";
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		
		cameraUri = Uri.fromFile(vFile);
		// The camera app writes the full image to this file; the result comes back under
		// REQ_CAMERA.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}
	/*
	 * 拍照结束后
	 */
	private void afterOpenCamera(){
		// Registers the photo in the media store, then writes a compressed copy; the Uri given to
		// the page is still cameraUri, the original.
		File imageFile = new File(imagePaths);
		addImageGallery(imageFile);
		FileUtils.compressFile(imageFile.getPath(), compressPath);
	}
	private void addImageGallery(File file) {
		// Adds a row with the file path and JPEG type so gallery apps list the photo.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	/*
	 * 选择照片
	 */
	private void chosePic(){
		FileUtils.delFile(compressPath);
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED);
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}
	/**
	 * Resolves the picked content Uri to a file path through the DATA column and, only for .png or
	 * .jpg in either case, returns a Uri to a compressed copy at compressPath; other types, a null
	 * cursor or any exception give null.
	 */
	private Uri afterChosePic(Intent intent){
		Uri uri = null;
		try{
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(intent.getData(), proj, null, null, null);
		if (cursor == null) {
			uri = null;
		}else{
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String dirpath = cursor.getString(column_index);
			if (dirpath != null
					&& (dirpath.endsWith(".png") || dirpath.endsWith(".PNG")
							|| dirpath.endsWith(".jpg") || dirpath
							.endsWith(".JPG"))) {
				File newFile = FileUtils.compressFile(dirpath,compressPath);
				uri = Uri.fromFile(newFile);
			}else{
				uri = null;
			}
		}
		}catch(Exception ex){
			showAlert("title=start&content="+ex.getMessage());
			uri = null;
		}
		return uri;
		
	}
	public static String getMIMEType(String file) {
	    String type = "";
	    String end=file;
		if(end.indexOf(".")>=0){
			end=end.substring(end.lastIndexOf(".") + 1, end.length()); 
		}
		if(end.equals("pdf"))
			type = "application/pdf";
		return type;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mUploadMessage != null) {
			Uri uri = null;
			if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {//用照相机拍照
				afterOpenCamera();
				uri = cameraUri;
			} else if (requestCode == REQ_CHOOSE && resultCode == RESULT_OK) {
				uri = afterChosePic(intent);
			}
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;

			super.onActivityResult(requestCode, resultCode, intent);
		}
	}


    /**
     * Logs page starts without query strings, keeps every link inside this WebView and ignores
     * load errors.
     */
    private class MyWebViewClient extends WebViewClient {
		private Context mContext;
		public MyWebViewClient(Context context){
			mContext = context;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 地址参数中含密码，只记录问号前的部分
			String logUrl = url;
			if(logUrl!=null && logUrl.indexOf("?")>=0){
				logUrl = logUrl.substring(0,logUrl.indexOf("?"));
			}
			Log.d(TAG, "URL地址:" + logUrl);
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, "onPageFinished");
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the URL itself instead of handing it to
			// another app.
			return false;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

    }
	
}
