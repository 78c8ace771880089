/*
 * Shows a centred dialog that lists the databases described in an XML file under the app's
 * external files directory and marks the one whose name matches the last saved choice. onCreate
 * sizes the window, replaces the shared static ModifyInfo.mdbList, fills it through domParseXML
 * and gives that same list to a HomeSelectModifyAdapter on the ListView. Item clicks go to
 * whatever listener the caller passes to setOnItemClickListener.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.adapter.HomeSelectModifyAdapter;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.utils.DisplayUtil;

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

public class DBListDialog extends Dialog {
    private Context mContext;
    private TextView cancelButton;
    private ListView listView;
    private LinearLayout reply_dialog;
    /**
     * Preferences file configed; its name key holds the database name that is marked as selected.
     */
    private SharedPreferences sp;
    private HomeSelectModifyAdapter addDbAdapter;

    public DBListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public DBListDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    /**
     * Every constructor stores mContext, which onCreate depends on.
     */
    public DBListDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_select_modify);
        sp = mContext.getSharedPreferences("configed", Context.MODE_PRIVATE);
        Window window = getWindow();

        reply_dialog = (LinearLayout) findViewById(R.id.reply_dialog);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();

        // On a 720-pixel-wide screen the width is 4/5, so 576; on other screens it is 85 percent,
        // so 1080 gives 918.
        int width = DisplayUtil.getScreenWidth(mContext);
        if (width == 720) {
            lp.width = width * 4 / 5;
        } else {
            lp.width = width * 85 / 100;
        }
        // The minimum height is half the computed width, so 576 gives 288 and 918 gives 459.
        reply_dialog.setMinimumHeight(lp.width * 500 / 1000);

        listView = (ListView) window.findViewById(R.id.lv_db);
        // A new list object is made each time the dialog is created, and it replaces the static
        // reference other code reads.
        ModifyInfo.mdbList = new ArrayList<>();
        domParseXML();
        // The adapter gets the same list object that domParseXML filled, so it stays empty when
        // parsing returned early.
        addDbAdapter = new HomeSelectModifyAdapter(mContext, ModifyInfo.mdbList);
        listView.setAdapter(addDbAdapter);
    }

    /**
     * listView is only found in onCreate, so this must be called after the dialog has been created
     * or shown.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private void domParseXML() {
       // The file is read from TIS-Smarthome/database.xml under the app-specific external files
       // directory.
       String path = MyApplication.GetApp().getExternalFilesDir(null)
                + "/TIS-Smarthome/" + "database.xml";
        File file = new File(path);
        /**
         * 使用DocumentBuilderFactory中的newDocumentBuilder()方法创建DocumentBuilder；
         */
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                .newInstance();
        // Entity references are kept as nodes and not replaced with their text.
        documentBuilderFactory.setExpandEntityReferences(false);
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        /**
         * 通过DocumentBuilder的parse方法解析XML文件；
         */
        Document document = null;
        try {
            document = documentBuilder.parse(file);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A parse or read failure leaves document null, and returning here leaves mdbList empty.
        if (document == null) {
            return;
        }

        /**
         * 获取根节点，然后遍历其下所有的database节点:
         */
        Element root = document.getDocumentElement();
        // getElementsByTagName matches database elements at any depth below the root, not only
        // direct children.
        NodeList databaseNodeList = root.getElementsByTagName("database");
        // Clearing before the loop keeps repeated calls from adding duplicate rows.
        ModifyInfo.mdbList.clear();
        //循环遍历所有database节点
        for (int i = 0; i < databaseNodeList.getLength(); i++) {
            Element databaseElement = (Element) databaseNodeList.item(i);
            //获取database/id节点的id属性
            Element idElement = (Element) databaseElement.getElementsByTagName("id").item(0);

            String id = idElement.getAttribute("id");
            Element networkTypeElement = (Element) databaseElement
                    .getElementsByTagName("networkType").item(0);
            String networkType = networkTypeElement.getFirstChild()
                    .getNodeValue();    //获取文本节点
            //获取database/name节点的内容
            Element nameElement = (Element) databaseElement
                    .getElementsByTagName("name").item(0);
            String name = nameElement.getFirstChild().getNodeValue();
            // With no saved name, lastDatabase is null and equals returns false, so no row is
            // marked "1".
            String lastDatabase = sp.getString("name", null);
            HomeSelectInfo info = new HomeSelectInfo();
            if (name.equals(lastDatabase)) {
                info.setDb_isck("1");
                MLog.i("choose", "  显示选中的是: " + sp.getString("name", null) + "  " + nameElement);
            } else {
                info.setDb_isck("0");
            }
            info.setDb_name(name);
            // parseInt throws NumberFormatException if the id attribute is not a decimal integer.
            info.setDb_id(Integer.parseInt(id));
            info.setDb_networkType(networkType);
            ModifyInfo.mdbList.add(info);
        }
    }


}
