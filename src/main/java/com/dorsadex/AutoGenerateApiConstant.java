/*
 * Build-time generator that reads resources/customer-api.xml from the working directory and writes
 * ApiUrlConfig.java into the com.dorsadex.network source folder. main parses the XML once and
 * turns each api element into an Api with an upper-cased name, a relative url and a description. A
 * file is written only when at least one entry qualifies. apiList2classFile then resolves the base
 * URL of the selected dev mode and emits CURRENT_DEV_MODE_URL and IMAGE_URL. It follows them with
 * one String constant per api, whose value is that base URL followed by the api's url.
 */
package com.dorsadex;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * @ClassName AutoGenerateApiConstant.java
 * @Package com.dorsadex
 * @Description 根据 customer-api.xml 自动产生api
 * @Packing :- 运行路径通过 System.getProperty("user.dir") 获取
 */
@SuppressLint("DefaultLocale")
public class AutoGenerateApiConstant {
    /**
     * Child element names under dev_modes; getCurrentDevModeUrl maps the current_dev_mode values
     * local, out and local2 to these three.
     */
    private static final String OUT_MODE = "out_mode";
    private static final String LOCAL_MODE = "local_mode";
    private static final String LOCAL_MODE2 = "local_mode2";
    private static String currentDevModeUrl;
    /**
     * Filled from the selected mode's image_url only when getCurrentDevModeUrl runs, which
     * apiList2classFile does before writing IMAGE_URL.
     */
    public static String imageUrl;

    public static void main(String[] args) {
        try {
            String user_dir = System.getProperty("user.dir");
            // ApiUrlConfig.java 写到工作目录下它所声明的包 com.dorsadex.network 中
            String outputDir = new File(user_dir, "src/main/java/com/dorsadex/network").getPath();
            // Relative path, so the generator has to be started from the directory that contains
            // resources.
            Document document = new SAXReader().read("resources/customer-api.xml");

            List<Api> apiList = parseXML2List(document);

            // parseXML2List gives null on failure and an empty list when no api qualifies; in both
            // cases nothing is written and an existing ApiUrlConfig.java is left as it was.
            if (apiList != null && apiList.size() > 0) {
                apiList2classFile(document, apiList, outputDir);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the dev mode named by the root's current_dev_mode text and returns that mode's url.
     * For example, out selects dev_modes/out_mode, whose url is returned and whose image_url goes
     * into imageUrl. Any other text only prints a message and looks up a child with an empty name.
     */
    private static String getCurrentDevModeUrl(Document document) {
        Element rootElement = document.getRootElement();
        Element current_dev_mode_Element = rootElement.element("current_dev_mode");
        String current_dev_mode = current_dev_mode_Element.getStringValue();
        System.out.println("current_dev_mode:" + current_dev_mode);

        Element dev_modes_element = rootElement.element("dev_modes");
        String currentDevModeElementName = "";
        if (current_dev_mode.equals("local")) {
            currentDevModeElementName = LOCAL_MODE;
        } else if (current_dev_mode.equals("out")) {
            currentDevModeElementName = OUT_MODE;
        } else if (current_dev_mode.equals("local2")) {
            currentDevModeElementName = LOCAL_MODE2;
        } else {
            System.out.println("开发模式不在配置中");
        }
        Element currentDevModeElement = dev_modes_element.element(currentDevModeElementName);
        currentDevModeUrl = currentDevModeElement.elementText("url");
        imageUrl = currentDevModeElement.elementText("image_url");
        System.out.println("currentDevModeUrl:" + currentDevModeUrl);
        return currentDevModeUrl;
    }

    private static void apiList2classFile(Document document, List<Api> apiList, String outputDir) {
        try {
            // Must come before IMAGE_URL is appended, because this call is what fills the static
            // imageUrl.
            String currentDevModeUrl = getCurrentDevModeUrl(document);

            File javaFile = new File(outputDir, "ApiUrlConfig.java");

            StringBuffer apiConstantCodeSB = new StringBuffer();
            StringBuffer otherCodeSB = new StringBuffer();

            // FileWriter truncates the target, so the class is regenerated from scratch on every
            // run, with \r\n line endings.
            Writer writer = new FileWriter(javaFile);
            otherCodeSB.append("package com.dorsadex.network;");
            otherCodeSB.append(" \r\n");
            otherCodeSB.append("/**\r\n" + "* @ClassName ApiUrlConfig.java\r\n" +
                    "* @Package com.sos.web.entity\r\n" +
                    "* @Description 请编辑customer-api.xml 使用 AutoGenerateApiConstant创建\r\n" +
                    "* @author Developer developer@mail.example\r\n" +
                    "*/");
            otherCodeSB.append("\r\npublic class ApiUrlConfig {");
            // 添加 CURRENT_DEV_MODE_URL
            otherCodeSB.append("\r\n    /**");
            otherCodeSB.append("\r\n    * ").append("当前开发模式URL");
            otherCodeSB.append("\r\n    */");
            otherCodeSB.append("\r\n    public static final String CURRENT_DEV_MODE_URL=\"" + currentDevModeUrl + "\";");

            otherCodeSB.append("\r\n    public static final String IMAGE_URL=\"" + imageUrl + "\";");
            writer.write(otherCodeSB.toString());
            writer.flush();


            for (Api api : apiList) {
                writer.write("\r\n");
                // Clears the previous declaration so each pass writes only its own constant;
                // without it every earlier constant would be written again.
                if (StringUtils.isNotBlank(apiConstantCodeSB.toString())) {
                    apiConstantCodeSB.delete(0, apiConstantCodeSB.length());
                }
                apiConstantCodeSB.append("\r\n    /**");
                apiConstantCodeSB.append("\r\n    * ").append(api.getDescribe());
                apiConstantCodeSB.append("\r\n    */");
                apiConstantCodeSB.append("    \r\n    public static final String ");
                apiConstantCodeSB.append(api.getName());
                apiConstantCodeSB.append(" = ");
                apiConstantCodeSB.append("\"");
                // Base URL and relative url are joined with no separator: base B and url
                // /user/login give B/user/login.
                apiConstantCodeSB.append(currentDevModeUrl);
                apiConstantCodeSB.append(api.getUrl());
                apiConstantCodeSB.append("\"");
                apiConstantCodeSB.append(";");
                System.out.println(apiConstantCodeSB.toString());
                writer.write(apiConstantCodeSB.toString());
                writer.flush();
            }
            writer.write("\r\n");
            writer.write("}");

            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects apis/api children as Api objects, keeping an entry only when both name and url are
     * non-blank, while describe may be absent. Names are upper-cased, so login becomes the
     * constant LOGIN. Any exception, such as a missing apis element, is printed and yields null.
     */
    private static List<Api> parseXML2List(Document document) {
        try {
            Element rootElement = document.getRootElement();
            List<Api> apiLists = new ArrayList<Api>();
            Element apis_Element = rootElement.element("apis");
            List<Element> api_Elements = apis_Element.elements("api");

            for (Element api_element : api_Elements) {
                String apiName = api_element.elementText("name");
                String apiUrl = api_element.elementText("url");
                String describe = api_element.elementText("describe");
                if (StringUtils.isNotBlank(apiName) && StringUtils.isNoneBlank(apiUrl)) {

                    Api api = new Api();
                    api.setName(apiName.toUpperCase());
                    api.setUrl(apiUrl);
                    api.setDescribe(describe);
                    apiLists.add(api);
                }
            }
            System.out.println("当前接口个数：" + apiLists.size());

            return apiLists;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
