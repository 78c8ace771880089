/*
 * Lists the databases described in an XML file under the app's external files directory and lets
 * the user pick one. The choice is stored as a name and a network type in the "configed" shared
 * preferences. onCreateView rebuilds the static ModifyInfo.mdbList from the file, marks the
 * database currently saved there, and hands the list to the adapter.
 */
package caro.automation.dialog;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import caro.automation.MyApplication;
import caro.automation.adapter.HomeSelectModifyAdapter;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.publicunit.ModifyInfo;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HomeSelectFragmentDialog extends DialogFragment {
	private HomeSelectModifyAdapter addDbAdapter;
	private ListView lv;
	private SharedPreferences sp;
	private HomeSelectInfo homeselectinfo = new HomeSelectInfo();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.act_home_select_modify, container);
        // This applies to the host activity, not just to this dialog: touching outside its window
        // finishes it.
        getActivity().setFinishOnTouchOutside(true);  
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        sp = getActivity().getSharedPreferences("configed", 0);
        // A new list replaces any earlier one, so the adapter below sees only the entries from
        // this parse.
        ModifyInfo.mdbList = new ArrayList<HomeSelectInfo>();
		domParseXML();
		lv = (ListView)v.findViewById(R.id.lv_db);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			  
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
           	 // The clicked position indexes the same list that the adapter was given.
           	 String name = ModifyInfo.mdbList.get(position).getDb_name();
           	 String networkType = ModifyInfo.mdbList.get(position).getDb_networkType();
       			SharedPreferences.Editor editor = sp.edit();
    	    	editor.putString("name",name);
    	    	editor.putString("networkType", networkType);
    	    	// commit writes synchronously, so the new name can already be read from sp in the
    	    	// log line below.
    	    	editor.commit();
           	 MLog.i("choose","  选中的是: " + sp.getString("name", null) + "  " + name );
            }
             
        });
		// The adapter is created after domParseXML, so it receives the list already filled.
		addDbAdapter = new HomeSelectModifyAdapter(getActivity(),ModifyInfo.mdbList);
		lv.setAdapter(addDbAdapter);
		return v;
	}
	
	
// 打开 xml  解析读取数据库的名字  转换成列表显示----------------------------------------------
	
		private void domParseXML() {  
			String dbpath = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
	 		String pathXML = dbpath;
	 		
	        File file = new File(pathXML);  
	        // 获取一个解析工厂  
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();  
	        DocumentBuilder documentBuilder = null;  
	        
	        try {  
	            documentBuilder = dbFactory.newDocumentBuilder();  
	        } catch (ParserConfigurationException e) {  
	            e.printStackTrace();  
	        }  
	          
	        Document document = null;  
	          
	        try {  
	            // A parse or IO failure is only printed; document stays null, and
	            // the list is then left empty.
	            document = documentBuilder.parse(file);  
	        } catch (SAXException e) {  
	            e.printStackTrace();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        if (document == null) {
	            return;
	        }
	          
	        // 得到XML文档的根节点
	        Element element = document.getDocumentElement();  
	          
	        // 取得一个所有二级节点的一个集合
	        NodeList databases = element.getElementsByTagName("database");  
	        
	        //清理一下数据
	        ModifyInfo.mdbList.clear();
	        // 遍历这个集合
	        for(int i=0;i<databases.getLength();i++)  
	        {  
	        	// 取得 数据库节点
	        	Element database = (Element)databases.item(i); 
        		
	        	//取得 id
	        	NodeList id = database.getElementsByTagName("id");
	        	// getElementsByTagName searches all descendants, and only the first id element is
	        	// used. Its id attribute, not its text, holds the value, which must parse as an
	        	// int at the parseInt call below.
	        	Element ele_id = (Element)id.item(0);
	        	String eid = ele_id.getAttribute("id");
	        	
	        	//取得 networkType
	        	NodeList nettype = database.getElementsByTagName("networkType");
	        	Element ele_nettype = (Element)nettype.item(0);
	        	// The network type and the name are each the text of the first matching element's
	        	// first child node.
	        	String networkType = ele_nettype.getFirstChild().getNodeValue();
	        	
	        	 //取得 db_name
	        	NodeList db_name = database.getElementsByTagName("name");
	        	Element db_name_name = (Element)db_name.item(0);
	        	String DBName = db_name_name.getFirstChild().getNodeValue();
	        	
	        	// An entry is marked "1" when its name equals the database name saved in
	        	// preferences and "0" otherwise, so the list shows the current choice. When no
	        	// name is saved, no entry is marked, because equals(null) is false.
	        	String name = sp.getString("name", null);
    	    	HomeSelectInfo dbInfo = new HomeSelectInfo();
    	    	
    	    	if(DBName.equals(name))
    	    	{
    	    		dbInfo.setDb_isck("1");
    	    		 MLog.i("choose","  显示选中的是: " + sp.getString("name", null) + "  " + db_name_name );
    	    	}else{
    	    		dbInfo.setDb_isck("0");
    	    	}
    	    	
    	    	dbInfo.setDb_name(DBName);
    	    	dbInfo.setDb_id(Integer.parseInt(eid));
    	    	dbInfo.setDb_networkType(networkType);
    	    	// Entries keep the order of the database elements in the file.
    	    	ModifyInfo.mdbList.add(dbInfo);
    	    	
	        }  
	    }  
		
}
