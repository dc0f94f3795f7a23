/*
 * Turns XML into flat key/value collections. The two pull-parser methods take an InputStream or a
 * String and walk the parser events once. They put each attribute and each non-blank element text
 * under a plain name, so nesting is lost and a later repeat of a name overwrites the earlier one.
 * parseXml builds a DOM instead and maps each flashserver entry's name to its url. The pull
 * methods close whatever stream they read, including one handed in by the caller.
 */
package cn.lorrolor.servercenter;

import android.util.Log;
import android.util.Xml;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析xml的工具
 */
public class XmlParseUtil {

    private static final String TAG = "XmlParseUtil";

    /**
     * 从xml中解析map
     * @param obj  xml流对象 只可以为InputStream和String两种类型的数据
     * @return map
     */
    public static Map<String, String> pullFromXMLToMap(Object obj) {
        // A null or unsupported input returns null without parsing, so callers must check the
        // result before use.
        if (obj == null) {
            Log.w(TAG, "pullFromXMLToMap failed! object is null!");
            return null;
        }
        InputStream inputStream = null;
        Map<String, String> map = null;
        try {
            if (obj instanceof InputStream) {
                inputStream = (InputStream) obj;
            } else if (obj instanceof String) {
                String objStr = (String) obj;
                // If the text already contains "&amp;" anywhere, no escaping is done. Otherwise
                // every bare & is escaped so the parser accepts it, e.g. "a&b" becomes "a&amp;b".
                if (!objStr.contains("&amp;")) // xml特殊字符处理
                {
                    objStr = objStr.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
                }
                inputStream = new ByteArrayInputStream(objStr.getBytes());
            } else {
                Log.w(TAG,
                        "pullFromXMLToMap failed! object type must be InputStream or String!");
                return null;
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType(); // 获得事件类型
            String currentTag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The pull parser reports START_DOCUMENT first, so the map exists before
                        // any START_TAG or TEXT event writes to it.
                        map = new HashMap<String, String>();
                        break;
                    case XmlPullParser.START_TAG: // 开始元素事件
                        // END_TAG never resets currentTag, so text that follows a closing tag is
                        // stored under the most recently opened element.
                        currentTag = parser.getName(); // 元素名
                        int indexAttribute = 0, countAttribute = parser.getAttributeCount();
                        for (; indexAttribute < countAttribute; indexAttribute++) {
                            // Attributes share one map with element text, so <a
                            // id="1"><id>2</id></a> ends with id=2, because the later put
                            // overwrites the attribute value.
                            map.put(parser.getAttributeName(indexAttribute).trim(),
                                    parser.getAttributeValue(indexAttribute).trim());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        if (text == null) {
                            break;
                        }
                        // Whitespace-only text, such as indentation between tags, is skipped so it
                        // cannot overwrite a value stored earlier under the same tag.
                        if (text.trim().length() == 0) {
                            break;
                        }
                        // Any "&amp;" still present after parsing is turned back into a plain &.
                        text = text.replace("&amp;", "&"); // xml特殊字符处理
                        // Keys and values are trimmed, so <r><name> x </name></r> yields name="x".
                        map.put(currentTag.trim(), text.trim());
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // 获得事件类型
            }
            // If parsing throws partway, the catch falls through to the final return, which hands
            // back whatever was stored so far. That result is null if the failure came before
            // START_DOCUMENT.
            return map;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (inputStream != null) {
                    // This stream is closed even when the caller passed it in, so the caller
                    // cannot read it again afterwards.
                    inputStream.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return map;
    }

    /**
     * 从xml中解析JSONObject
     * @param obj  xml流对象 只可以为InputStream和String两种类型的数据
     * @return JSONObject
     */
    public static JSONObject pullFromXMLToJSON(Object obj) {
        // Same event walk as pullFromXMLToMap, but the pairs go into a JSONObject. put replaces an
        // existing key, so duplicate names keep the last value there too.
        if (obj == null) {
            Log.w(TAG, "pullFromXMLToMap failed! object is null!");
            return null;
        }
        InputStream inputStream = null;
        JSONObject map = null;
        try {
            if (obj instanceof InputStream) {
                inputStream = (InputStream) obj;
            } else if (obj instanceof String) {
                String objStr = (String) obj;
                // Applies the same one-pass escaping rule as the String branch of
                // pullFromXMLToMap.
                if (!objStr.contains("&amp;")) // xml特殊字符处理
                {
                    objStr = objStr.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
                }
                inputStream = new ByteArrayInputStream(objStr.getBytes());
            } else {
                Log.w(TAG,
                        "pullFromXMLToMap failed! object type must be InputStream or String!");
                return null;
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType(); // 获得事件类型
            String currentTag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new JSONObject();
                        break;
                    case XmlPullParser.START_TAG: // 开始元素事件
                        currentTag = parser.getName(); // 元素名
                        int indexAttribute = 0, countAttribute = parser.getAttributeCount();
                        for (; indexAttribute < countAttribute; indexAttribute++) {
                            map.put(parser.getAttributeName(indexAttribute).trim(),
                                    parser.getAttributeValue(indexAttribute).trim());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        if (text == null) {
                            break;
                        }
                        if (text.trim().length() == 0) {
                            break;
                        }
                        text = text.replace("&amp;", "&"); // xml特殊字符处理
                        map.put(currentTag.trim(), text.trim());
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // 获得事件类型
            }
            // As in the map version, an exception falls through to the final return with the
            // partly filled object.
            return map;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return map;
    }
    /**
     * Each flashserver element at any depth under the root adds its name text as key and its url
     * text as value. With a use child, the entry is kept only when that text is exactly "true",
     * and its key gets an "@@" suffix. So name=a, url=u, use=true gives "a@@":"u", and with no use
     * child it gives "a":"u". Any exception returns null and discards the entries already
     * collected.
     */
    public static JSONObject parseXml(InputStream inputStream){
        try {
            DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance(); 	//取得DocumentBuilderFactory实例
            try {
                // 禁止解析外部实体
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性时继续使用默认配置
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder=factory.newDocumentBuilder(); 				 	//从factory获取DocumentBuilder实例
            Document doc=builder.parse(inputStream);
            Element root=doc.getDocumentElement(); 									//取得根标签
            Log.i("test","根标签："+root.getNodeName());

            NodeList list=root.getElementsByTagName("flashserver");				//获取集合
            JSONObject jsonObject = new JSONObject();
            for(int i=0;i<list.getLength();i++)		 								//遍历集合
            {
                Element node=(Element) list.item(i); 								//索引某个标签元素
                node.getAttribute("id"); 											//取得属性
                // A flashserver without a name or url child throws a NullPointerException on
                // getTextContent, which ends the whole parse with null.
                Element nameElement=(Element) node.getElementsByTagName("name").item(0); 	//name标签
                String name=nameElement.getTextContent(); 									//取得标签里面的值

                Element urlElement=(Element) node.getElementsByTagName("url").item(0); 		//url标签
                String url=urlElement.getTextContent(); 									//取得标签里面的值

                Element element = (Element) node.getElementsByTagName("use").item(0);

                if (element!=null){
                    String use = element.getTextContent();
                    // The match is exact and case-sensitive, so "True" or " true " drops the entry
                    // rather than storing it.
                    if (use!=null&&use.equals("true")){
                        jsonObject.put(name+"@@",url);
                    }
                }else {
                // Two entries with the same name and no use child leave only the later url.
                jsonObject.put(name,url);
                }
            }
            return jsonObject;
        } catch (Exception e) {
           ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
