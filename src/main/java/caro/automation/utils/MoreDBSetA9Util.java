/*
 * Keeps database.xml, the list of homes, in step with the shared list ModifyInfo.mdbList. parse
 * rebuilds that list from the file, either with every home (marking the current one) or with only
 * the homes that have a MAC. writeXml serializes a list back, numbering ids by position. Callers
 * edit mdbList between a parse and createXmlFile, so the list must be loaded before it is written
 * back.
 */
package caro.automation.utils;

import android.util.Log;
import android.util.Xml;

import caro.automation.MyApplication;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.publicunit.ModifyInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads and writes <external files>/TIS-Smarthome/database.xml, the list of homes, through
 * ModifyInfo.mdbList:
 * <general><database><id>0</id><networkType>0</networkType><name>home</name><mac> </mac></database>...
 * A home without a MAC has mac " ".
 */
public class MoreDBSetA9Util {
	private static final String TAG = "MoreDBSetA9Util";

	private static String xmlPath() {
		return MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
	}

	/** Fills ModifyInfo.mdbList with every home; the one named currentName is checked ("1"). */
	public static void domParseXML(String currentName) {
		parse(currentName, true);
	}

	/** Fills ModifyInfo.mdbList with only the homes that have a MAC (the ones sent in A9). */
	public static void domParseXMLWithouMAC() {
		parse(null, false);
	}

	private static void parse(String currentName, boolean allHomes) {
		// The list is replaced before reading, so after a read error callers see only the homes
		// read before the failure, never the old list.
		ModifyInfo.mdbList = new ArrayList<HomeSelectInfo>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new File(xmlPath()));
			// Matches every database element under the root in document order, so list order
			// follows file order.
			NodeList databases = document.getDocumentElement().getElementsByTagName("database");
			for (int i = 0; i < databases.getLength(); i++) {
				Element database = (Element) databases.item(i);
				String id = text(database, "id");
				String networkType = text(database, "networkType");
				String name = text(database, "name");
				String mac = text(database, "mac");
				// " " is the marker for a home with no MAC; those homes are dropped only when the
				// A9 list is built. In that case currentName is null, so every entry gets "0".
				if (!allHomes && mac.equals(" ")) {
					continue;
				}
				HomeSelectInfo info = new HomeSelectInfo();
				info.setDb_isck(name.equals(currentName) ? "1" : "0");
				// A non-integer id throws NumberFormatException, which ends the loop through the
				// catch with the homes read so far kept.
				info.setDb_id(Integer.parseInt(id));
				info.setDb_name(name);
				info.setDb_networkType(networkType);
				info.setChanggename(name);
				info.setIsnew("0");
				info.setMac(mac);
				ModifyInfo.mdbList.add(info);
			}
		} catch (Exception e) {
			Log.e(TAG, "error reading database.xml", e);
		}
	}

	private static String text(Element parent, String tag) {
		Element element = (Element) parent.getElementsByTagName(tag).item(0);
		// Takes the value of the first child node of the first matching element, that is, the
		// element's text.
		return element.getFirstChild().getNodeValue();
	}

	/** Rewrites database.xml from ModifyInfo.mdbList; ids become the list positions. */
	public static void createXmlFile() {
		writeXml(ModifyInfo.mdbList);
	}

	/** Writes database.xml listing the homes in order; ids become the list positions. */
	public static void writeXml(List<HomeSelectInfo> homes) {
		// Writes to a .tmp file beside the real one and renames it over database.xml at the end,
		// so a failure while writing leaves the previous file in place; the catch removes the
		// partial .tmp.
		File tmp = new File(xmlPath() + ".tmp");
		try {
			FileOutputStream fileos = new FileOutputStream(tmp);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "general");
			for (int i = 0; i < homes.size(); i++) {
				HomeSelectInfo info = homes.get(i);
				serializer.startTag(null, "database");
				serializer.startTag(null, "id");
				// Ids are renumbered 0..n-1 from list position: after the middle home of ids 0, 1,
				// 2 is removed, the home that had id 2 is written as 1.
				serializer.text("" + i);
				serializer.endTag(null, "id");
				serializer.startTag(null, "networkType");
				serializer.text(info.getDb_networkType());
				serializer.endTag(null, "networkType");
				serializer.startTag(null, "name");
				serializer.text(info.getDb_name());
				serializer.endTag(null, "name");
				serializer.startTag(null, "mac");
				serializer.text(info.getMac());
				serializer.endTag(null, "mac");
				serializer.endTag(null, "database");
			}
			serializer.endTag(null, "general");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
			// If the rename fails, the failure is only logged; the old database.xml stays and the
			// new content remains in the .tmp file.
			if (!tmp.renameTo(new File(xmlPath()))) {
				Log.e(TAG, "error replacing database.xml");
			}
		} catch (Exception e) {
			Log.e(TAG, "error writing database.xml", e);
			tmp.delete();
		}
	}
}
