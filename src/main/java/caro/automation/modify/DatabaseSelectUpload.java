/*
 * Lets the user pick home databases stored on the device and post each one's .db3 file over HTTP,
 * from a square window sized like a dialog. onCreate fills the shared ModifyInfo.mdbList from
 * database.xml and binds it to the list adapter. When no local IP is found, it asks MainHandler to
 * close the page and kill the process after a delay. A button press rebuilds the static name_ list
 * from the same XML and each list entry's getUpDown_db() value. upLoadDatabase then posts every
 * named file to port 8080 on the device's own IPv4 address and closes the page when a request
 * ends. The code from TransferActivity.randomCode() is stored in pblvariables.security_code once
 * the requests are queued.
 */
package caro.automation.modify;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.adapter.DatabaseSelectAdapter;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.modify.activitydialog.BaseActivity;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.pblvariables;
import caro.automation.setting.TransferActivity;
import caro.automation.view.MyButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.tiscontrol.R;

import httpserver.utils.Network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressWarnings("deprecation")
public class DatabaseSelectUpload extends BaseActivity implements View.OnClickListener{

	private Map<String, Object> map;
	/**
	 * Names of the databases chosen for upload; being public and static, the list outlives this
	 * activity, so onClick clears it before each rebuild.
	 */
	public static List<String> name_ = new ArrayList<>();
	private ListView lv; //数据源列表
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private MyButton btn_select_and_send_database;
	private DatabaseSelectAdapter addDbAdapter;
	private WifiManager wifi;
	private WifiManager.MulticastLock lock;
	private Context mContext;

	private MainHandler handler;

	private HomeSelectInfo homeselectinfo = new HomeSelectInfo();     //数据库信息实体类实例化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_database_select_upload);

		// Both window sides are 70% of the screen width, so the window is square: a width of 1080
		// gives 1080 * 70 / 100 = 756 pixels for each side.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Lets a tap outside the window close the page, as a dialog would.
		this.setFinishOnTouchOutside(true);
		Window window = getWindow();
		window.setLayout(width * 70 / 100, width * 70 / 100);   //设置窗口的长、宽

		sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
		editor = sp.edit();     //创建SharePreferences对象

		wifi = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		lock = wifi.createMulticastLock("wifi test");

		// A fresh list is set before parsing and before initLayout, because domParseXML fills this
		// list and the adapter built in initLayout shows this same instance.
		ModifyInfo.mdbList = new ArrayList<>();
		domParseXML();

		initLayout();

		// The handler must exist before the IP check below, which sends its message through it.
		handler = new MainHandler(this);

		/*
		 * 如果本机没获取到wifi地址就推出软件
		 */
		if(TextUtils.isEmpty(Network.getLocalIp(getApplicationContext()))) {
			Message msg = new Message();
			// MainHandler reacts to this code by finishing the page and killing the process 2000
			// ms later.
			msg.what = DISCONNET;
			handler.sendMessage(msg);
		}
	}


	/**
	 * 页面初始化
	 */
	private void initLayout(){

		lv = (ListView)findViewById(R.id.lv_db);    //界面显示添加的数据库列表
		// The adapter shares ModifyInfo.mdbList rather than a copy, so entries filled by
		// domParseXML are the rows shown here.
		addDbAdapter = new DatabaseSelectAdapter(this,ModifyInfo.mdbList);    //"数据源列表"处理添加数据库内容的适配器

		lv.setAdapter(addDbAdapter); //设置已经连接的数据库列表 mdbList  设置适配器

		//发送数据库
		btn_select_and_send_database=(MyButton)findViewById(R.id.btn_select_and_send_database);
		btn_select_and_send_database.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {  //点击事件
		switch(v.getId()){
			case R.id.btn_select_and_send_database:   //发送数据库按钮
				// Clearing first keeps repeated presses from sending the same database twice; if
				// nothing is selected, upLoadDatabase sends no request, so no onFinish runs and
				// the page stays open.
				name_.clear();
				getDatabaseName();  //获取已选中的数据库名

				Log.i("xuanzhong", "数据库："+name_);
				upLoadDatabase();//上传数据库
				break;
		}
	}

	/***
	 * 上传单个数据库的测试函数
	 */
	private void upupup(){
		String ip = getIpAddress();
		ip = "http://"+ip+":5000";
		TransferActivity.randomCode();//生成随机码
		String c= "";
		for(int i = 0; i < name_.size();i++) {
			String name = name_.get(i);
			c = name;
			String path = MyApplication.GetApp().getExternalFilesDir(null) +  "/TIS-Smarthome/" + c + "/" + c +".db3";
			String fileDir = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/upload/";
			File file = new File(path); //数据库文件，如x00000000000.db3
			List<File> files = new ArrayList<>();
			files.add(file);
			OkGo.<File>post(ip)
					.tag(this)
					.addFileParams("filename", files)
					.execute(new FileCallback(fileDir,c+".db3") {  //数据库会存在这里~
						@Override
						public void onSuccess(Response<File> response) {
							handleResponse(response);//测试用
							Log.i("randomcode", "上传成功1 " + response.body());
							Toast.makeText(DatabaseSelectUpload.this,
									"Success！", Toast.LENGTH_SHORT).show();


						}});
			}
		}


	private void upLoadDatabase(){//上传数据库

		String ip = getIpAddress();  //获取本机ip地址
		String url = "http://"+ip+":5000";

		// The code is created before any upload and stored only after the loop has queued every
		// request.
		String randomCode = TransferActivity.randomCode();//生成随机码

		// One POST is queued per selected name; each has its own callback, so a toast appears per
		// file.
		for(int i = 0; i < name_.size();i++) {
			String name = name_.get(i);
			// For a name such as home1 the file is <external files
			// dir>/TIS-Smarthome/home1/home1.db3, so each database lives in a folder of its own
			// name.
			String db_file = MyApplication.GetApp().getExternalFilesDir(null) +  "/TIS-Smarthome/" + name
					+ "/" + name +".db3";

			String saveFileDir = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/upload/";

			// The target is port 8080 on the address getIpAddress found, which is this device's
			// own first non-loopback IPv4 address.
			String strurl="http://"+ip+":8080";
			File file = new File(db_file); //数据库文件，如x00000000000.db3
			List<File> files = new ArrayList<>();
			files.add(file);
			OkGo.<File>post(strurl)   //上传文件
					.addFileParams("fileOfdatabase", files)
					.execute(new FileCallback(saveFileDir,name+".db3") {  //数据库会存在这里~
						@Override
						public void onSuccess(Response<File> response) {
							handleResponse(response);//测试用
							Log.i("randomcode", "上传成功1 " + response.body());
							Toast.makeText(DatabaseSelectUpload.this,
									"Success！", Toast.LENGTH_SHORT).show();

						}
						@Override
						public void onError(Response<File> response) {
							super.onError(response);
							Log.i("randomcode", "上传失败1 " + response.body());
							Toast.makeText(DatabaseSelectUpload.this,
									"Fail！", Toast.LENGTH_SHORT).show();

						}
						// onFinish runs after either onSuccess or onError, so the page closes
						// whatever the outcome, as soon as the first queued request ends.
						@Override
						public void onFinish() {
							super.onFinish();
							DatabaseSelectUpload.this.finish();//上传结束后关闭页面
						}
					});


		}

		// This line runs right after the requests are queued, before any of them has answered, so
		// the code is stored even if every upload fails.
		pblvariables.security_code = randomCode;

	}


	private void upLoadFile1() {

		String  resultString="";

		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "========7d4a6d158c9"; // 数据分隔线
		try {
			getIpAddress();
			TransferActivity.randomCode();

			for (int i = 0; i < name_.size(); i++) {

				String name = name_.get(i);
				resultString = name;
				String db_file = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/" + name
						+ "/" + name + ".db3";

			}

			URL url = new URL("http://192.168.1.168:5000");
			HttpURLConnection di = (HttpURLConnection) url.openConnection();
			di.setRequestMethod("POST");
			di.setDoOutput(true);
			di.setDoInput(true);
			di.setUseCaches(false);
			di.setRequestProperty("connection", "Keep-Alive");
			di.setRequestProperty("Charsert", "UTF-8");
			di.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(di.getOutputStream());
			StringBuffer sb = null;

			String fileName = resultString; // 文件名

			File docFile = new File(fileName);
			sb = new StringBuffer();
			sb.append(twoHyphens + boundary + end);
			sb.append("Content-Disposition: form-data;"
					+ "name=\"photo\";"
					+ "filename=\"" + fileName + "\"" + end); // 后台接收的参数名

			sb.append("Content-Type:application/octet-stream" + end + end);
			ds.write(sb.toString().getBytes());
			DataInputStream fStream = new DataInputStream(new FileInputStream(
					docFile));
			int bufferSize = 1024 * 1000;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) { // 循环读取文件
				ds.write(buffer, 0, length);
			}

			ds.write(end.getBytes());
			fStream.close();
			ds.write((end + twoHyphens + boundary + twoHyphens + end).getBytes());
			ds.flush();
			ds.close();

		} catch (Exception e) {
			System.out.println("发送POST请求出现异常！" + e);
			e.printStackTrace();
		}

	}

	private void uploadMultiFile() {

		String name_b = name_.get(0);
		String db_file = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/" + name_b
				+ "/" + name_b +".db3";
		String saveFileDir = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/uploadxda/";
		File file = new File(db_file);
		MultipartBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart(saveFileDir,"home.db3")
				.build();

		Request request = new Request.Builder()
				.url("http://192.168.1.168:5000/sdcard/")
				.post(requestBody)
				.build();
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10,TimeUnit.SECONDS)
				.writeTimeout(15,TimeUnit.SECONDS)
				.build();
		okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("randomcode", "okhttp 上传失败22"+e);
			}
			@Override
			public void onResponse(Call call, okhttp3.Response response) throws IOException {
				Log.i("randomcode", "okhttp 上传成功22" + response.body().string());
			}
		});


	}


	/***
	 * 上传xda app图片
	 */
	private void up26(){//XDA图片上传
		new Thread(new Runnable() {  //有网络连接的动作都放在线程中执行，不然主线程阻塞，会闪退
			@Override
			public void run() {
				try{
					String ip = getIpAddress();  //获取IP
					String url = "http://"+ip+":8080";
					String sdcardPath = "/sdcard/xda.png";

					File file = new File(sdcardPath); //本地图片
					//设置Content-Type 要求为application/octet-stream
					RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),file);
					MultipartBody multipartBody = new MultipartBody.Builder()
							.setType(MultipartBody.FORM)   //设置类型
							.addFormDataPart("uploadfile","xda.png", requestBody)
							.build();

					Request request = new Request.Builder()
							.url(url)
							.post(multipartBody)
							.build();

					OkHttpClient okHttpClient = new OkHttpClient.Builder()
							.connectTimeout(10, TimeUnit.SECONDS)
							.build();
					okhttp3.Response response=okHttpClient.newCall(request).execute();

					Log.i("randomcode", "返回响应：" + response.body().string()+"-"+response.message());

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}





	/**
	 * Reads database.xml and rebuilds ModifyInfo.mdbList with one HomeSelectInfo per <database>
	 * element, in document order. Each element must hold id, networkType, name and mac children
	 * with text, and id must be an integer. Otherwise a NullPointerException or
	 * NumberFormatException escapes from onCreate.
	 */
	private void domParseXML() {  //解析database.xml中的数据库信息
		String dbname = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
		//数据库信息xml文件
		File file = new File(dbname);
		//1. 得到文档流的工厂
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		//2, 通过工厂得到文档的生成器
		DocumentBuilder documentBuilder = null;
		try {
			documentBuilder = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		//3, 通过生成器得到document对象
		Document document = null;
		try {
			// If the file is missing or fails to parse, the error is printed and the list is
			// left empty.
			document = documentBuilder.parse(file);
		} catch (SAXException | IOException e) {
			e.printStackTrace();
			return;
		}
		//4, 获取根标签
		Element rootElement = document.getDocumentElement();
		//5, 获取子标签
		NodeList databaseElements = rootElement.getElementsByTagName("database");

		// Clearing makes the list mirror the file exactly, even if it already held entries.
		ModifyInfo.mdbList.clear();

		//循环子标签
		for (int i = 0; i < databaseElements.getLength(); i++){

			Element databaseElement = (Element) databaseElements.item(i);//得到的是每一个database标签
			Element idElement = (Element) databaseElement.getElementsByTagName("id").item(0);//5,1 获取id标签
			Element networkTypeElement = (Element) databaseElement.getElementsByTagName("networkType").item(0);
			Element nameElement = (Element) databaseElement.getElementsByTagName("name").item(0);
			Element macElement = (Element) databaseElement.getElementsByTagName("mac").item(0);

			// getFirstChild() is the element's text node; an empty tag such as <id/> has none and
			// fails here.
			String id = idElement.getFirstChild().getNodeValue();//获取文本内容 （firstChild就是获取里面的文本节点，一般只有一个）
			String networkType = networkTypeElement.getFirstChild().getNodeValue();
			String name = nameElement.getFirstChild().getNodeValue();
			String mac = macElement.getFirstChild().getNodeValue();

			String user = sp.getString("name", null);


			HomeSelectInfo hsInfo = new HomeSelectInfo();
			hsInfo.setDb_name(name); //将数据库名字放入实体类
			hsInfo.setDb_id(Integer.parseInt(id));//数据库id存入实体类
			Log.i("xda_id","id = "+id);
			hsInfo.setDb_networkType(networkType);//将数据库类型存入实体类
			hsInfo.setMac(mac);
			ModifyInfo.mdbList.add(hsInfo);
		}
	}

	/*****
	 * 获取本机第一个非回环IPv4地址
	 */
	public static String getIpAddress() {
		String ipAddr = "";
		try {
			Enumeration<NetworkInterface> enIfaces = NetworkInterface
					.getNetworkInterfaces();
			while (enIfaces.hasMoreElements()) {
				NetworkInterface iface = enIfaces.nextElement();
				Enumeration<InetAddress> enIps = iface.getInetAddresses();
				while (enIps.hasMoreElements()) {
					InetAddress ip = enIps.nextElement();
					if (ip instanceof Inet4Address) {
						if (!ip.isLoopbackAddress()) {
							ipAddr = ip.getHostAddress();
							return ipAddr;
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ipAddr;
	}





	/**
	 * Re-reads database.xml instead of taking names from the adapter. The i-th <database> element
	 * is paired with ModifyInfo.mdbList.get(i), so it relies on domParseXML having filled that
	 * list from the same file in the same order. More elements than list entries would throw
	 * IndexOutOfBoundsException.
	 */
	private void getDatabaseName() {

		String dbname = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
		//数据库信息xml文件
		File file = new File(dbname);
		//1. 得到文档流的工厂
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		//2, 通过工厂得到文档的生成器
		DocumentBuilder documentBuilder = null;
		try {
			documentBuilder = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		//3, 通过生成器得到document对象
		Document document = null;
		try {
			document = documentBuilder.parse(file);
		} catch (SAXException | IOException e) {
			e.printStackTrace();
			return;
		}
		//4, 获取根标签
		Element rootElement = document.getDocumentElement();
		//5, 获取子标签
		NodeList databaseElements = rootElement.getElementsByTagName("database");

		for (int i = 0; i < databaseElements.getLength(); i++){

			Element databaseElement = (Element) databaseElements.item(i);//得到的是每一个database标签
			Element nameElement = (Element) databaseElement.getElementsByTagName("name").item(0);
			String name = nameElement.getFirstChild().getNodeValue();
			if (ModifyInfo.mdbList.get(i).getUpDown_db() == "1") {
				name_.add(name);  //数据库名字
			}
		}

	}

	/**
	 * 断网时延时关闭页面并退出程序
	 */
	private static class MainHandler extends Handler {
		/**
		 * Holds the activity weakly, so a delayed message does not keep a closed page in memory;
		 * once the reference is cleared, messages are ignored.
		 */
		private WeakReference<DatabaseSelectUpload> weakReference;

		public MainHandler(DatabaseSelectUpload activity) {
			weakReference = new WeakReference<DatabaseSelectUpload>(activity);
		}

		public void handleMessage(Message m) {
			final DatabaseSelectUpload activity = weakReference.get();

			if (activity == null) {
				return;
			}

			if(m.what == DISCONNET) {
				// Posting through the activity's own handler delays the exit by 2000 ms, giving
				// the page time to stay visible before finish() and killing this app's process.
				activity.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, 2000);
			}
		}
	}

	/**
	 * Message code for the lost-network case; it is only sent from onCreate and only handled by
	 * MainHandler.
	 */
	private static final int DISCONNET = -1;


	public static final MediaType MEDIA_TYPE_MARKDOWN
			= MediaType.parse("text/x-markdown;charset=utf-8");




	/***************************** 调试用：打印请求与响应信息 *******************************/

	@SuppressWarnings("unchecked")
	protected  <T> void handleResponse(Response<T> response) {
		// Writes the request headers to the log one per line as "name ： value"; a missing raw call
		// is logged instead of failing.
		Call call = response.getRawCall();//测试用
		if (call != null) {
			Headers headers = call.request().headers();
			Set<String> names = headers.names();
			StringBuilder stringBuilder = new StringBuilder();
			for (String name : names) {
				stringBuilder.append(name).append(" ： ").append(headers.get(name)).append("\n");
			}
			Log.i("randomcode", stringBuilder.toString());
		} else {
			Log.i("randomcode", "---------------call is null");
		}
		// The body is logged according to its runtime type: strings as they are, lists and sets
		// one item per line, maps as key-value lines, and files by their absolute path. Other
		// types are not logged.
		T body = response.body();      //测试用
		if (body == null) {
			Log.i("randomcode", "body is null");
		} else if (body instanceof String) {//string
			Log.i("randomcode", (String) body);
		} else if (body instanceof List) {//list
			StringBuilder stringBuilder = new StringBuilder();
			List<Object> list = (List<Object>) body;
			for (Object o : list) {
				stringBuilder.append(o.toString()).append("\n");
			}
			Log.i("randomcode", stringBuilder.toString());
		} else if (body instanceof Set) {//set
			StringBuilder stringBuilder = new StringBuilder();
			Set<Object> list = (Set<Object>) body;
			for (Object o : list) {
				stringBuilder.append(o.toString()).append("\n");
			}
			Log.i("randomcode", stringBuilder.toString());
		} else if (body instanceof Map) {//map
			StringBuilder stringBuilder = new StringBuilder();
			Map<Object, Object> list = (Map<Object, Object>) body;
			for (Object key : list.keySet()) {
				stringBuilder.append(key.toString()).append(" ： ").append(list.get(key)).append("\n");
			}
			Log.i("randomcode", stringBuilder.toString());
		} else if (body instanceof File) {//file
			Log.i("randomcode", "数据内容即为文件内容\\n" + "下载文件路径：" + ((File) body).getAbsolutePath());
		} else if (body instanceof Bitmap) {//图片
			Log.i("randomcode", "图片的内容即为数据");
		}

		okhttp3.Response rawResponse = response.getRawResponse();
		if (rawResponse != null) {

			Headers headers = rawResponse.headers();
			Set<String> names = headers.names();
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("url ： ").append(rawResponse.request().url()).append("\n\n");
			stringBuilder.append("stateCode ： ").append(rawResponse.code()).append("\n");
			for (String name : names) {
				stringBuilder.append(name).append(" ： ").append(headers.get(name)).append("\n");
			}
		}
	}
}
