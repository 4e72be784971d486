/*
 * Moves workflow resources between a workflow manager server, reached through WfManagerClient, and
 * XPDL files or strings. Applications and data fields are exported to application_base.xpdl and
 * contextData_base.xpdl in a given directory, and imported from base.xpdl in the working
 * directory. Process definitions are exported as one file per map key and imported from a map of
 * XPDL strings. Every public operation connects with the given WfConnectInfo, does its work and
 * disconnects in a finally block; importResource and exportResource do this twice, once per
 * resource kind. All parsing goes through createReader, and all writing and byte conversion use
 * the encoding held in code.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.impl.WdApplicationImpl;
import com.pelletia.workflow.api.impl.WdContextDataImpl;
import com.pelletia.workflow.api.impl.WdModelDefinitionImpl;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * <br>文件导入\导出工具类 </br>
 */
public class WdImportExport
{
    WfManagerClient wfManagerClient;
    
    /**
     * Encoding name used in the declaration of built documents, by the writers in outputDocument
     * and StringToFile, and for the byte arrays passed to setDefXPDL, so changing it changes all
     * of these together.
     */
    String code = "GB2312";
    
    /**
     * 创建xpdl固定头部document对象
     * @return xpdl头部
     */
    private Document getHeader()
    {
        // Builds the shared Package root that both export methods add their section to, so each
        // exported file has Id and Name "base" and declares the encoding held in code.
        Document document = DocumentHelper.createDocument();
        document.setXMLEncoding(code);
        final Element root = document.addElement("Package");
        root.addAttribute("Id", "base");
        root.addAttribute("Name", "base");
        // The default namespace and the prefix t are bound to the same URI, so unprefixed and
        // t-prefixed names resolve alike.
        root.addNamespace("", "http://www.abc.com/ns/test");
        root.addNamespace("t", "http://www.abc.com/ns/test");
        root.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.addAttribute("xsi:schemaLocation", "http://www.abc.com/ns/test student.xsd");
        return document;
    }
    
    /**
     * 创建不加载外部实体的SAXReader
     * @return SAXReader
     */
    private SAXReader createReader()
    {
        // Turns off external general entities, external parameter entities and external DTD
        // loading before any read; getDocument and importModelDefine both parse with this reader.
        SAXReader sr = new SAXReader();
        try
        {
            sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (SAXException e)
        {
            // A SAXException from a setFeature call is only printed, and any feature set after the
            // rejected one keeps the parser default.
            e.printStackTrace();
        }
        return sr;
    }
    
    /**
     * 得到Document对象
     * @param path
     */
    private Document getDocument(String path)
    {
        Document document = null;
        try
        {
            SAXReader sr = createReader();
            document = sr.read(new File(path));
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
        }
        
        // On a parse failure the trace is printed and null is returned, so callers receive null
        // rather than an exception.
        return document;
    }
    
    /**
     * 输出Document对象到本地
     * @param document 
     * @param fileName
     * @param path
     */
    private void outputDocument(Document document, final String fileName, final String path)
    {
        try
        {
            // The file is named path, a separator, the prefix and "base.xpdl", so
            // "application_" gives application_base.xpdl.
            final FileOutputStream fos = new FileOutputStream(path + File.separator + fileName + "base.xpdl");
            // The stream writer and the OutputFormat both take their encoding from code, so the
            // bytes written match the encoding the document declares.
            final OutputStreamWriter osw = new OutputStreamWriter(fos, this.code);
            final OutputFormat of = new OutputFormat();
            of.setEncoding(this.code);
            of.setIndent(true);
            of.setIndent("    ");// 设置每一个缩进的空格数量.
            // With indenting and newlines on, each element starts on its own line, indented four
            // spaces per nesting level.
            of.setNewlines(true);
            final XMLWriter writer = new XMLWriter(osw, of);
            writer.write(document);
            writer.close();
        }
        catch (final FileNotFoundException e)
        {
            // A missing target directory ends up here: no file is written, and the calling export
            // still prints its count.
            e.printStackTrace();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * <p>导入应用</p>
     * @param catalogId 分类树节点Id
     * @param WfManagerClient 类实例
     * @param connectInfo
     */
    @SuppressWarnings("unchecked")
    private void importApplications(Long catalogId, WfManagerClient wfManagerClient, WfConnectInfo connectInfo)
    {
        try
        {
            // An empty path made absolute gives the working directory, so the input is base.xpdl
            // there, not the application_base.xpdl that exportApplications writes.
            final File file = new File("");
            final List<Element> list = getDocument(file.getAbsolutePath() + "/base.xpdl").selectNodes("/Package/Applications/Application");
            Iterator<Element> it = list.iterator();
            
            // The connection is opened only after the file has been parsed and the Application
            // nodes selected.
            wfManagerClient.connect(connectInfo);
            
            // Put before each element's XML so the stored definition is a standalone document that
            // declares the same encoding its bytes are written in.
            final String head = "<?xml version=\"1.0\" encoding=\"" + this.code + "\"?>";
            
            while (it.hasNext())
            {
                final Element element = (Element)it.next();
                final WdApplication wmd = new WdApplicationImpl();
                wmd.setApplicationId(element.attributeValue("Id"));
                wmd.setApplicationName(element.attributeValue("Name"));
                // The creation time is the moment of import, not a value taken from the file.
                final DateFormat dfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                wmd.setCreateTime(dfc.format(new Date()));
                // Each Application needs an ExtendedAttributes child; without one, elements() is
                // called on null and the import stops at that element.
                final Element extendedAttributes = element.element("ExtendedAttributes");
                final List<Element> extendedAttributeList = extendedAttributes.elements("ExtendedAttribute");
                
                final Iterator<Element> ite = extendedAttributeList.iterator();
                
                while (ite.hasNext())
                {
                    Element extendedAttribute = ite.next();
                    
                    // Entries whose Name is not Type are skipped; an entry with no Name attribute
                    // throws here.
                    if (!extendedAttribute.attributeValue("Name").equals("Type"))
                    {
                        continue;
                    }
                    else
                    {
                        // A Type whose Value is neither Application nor Operation still gets a
                        // TypeDetail with no Value, and the scan goes on. Because TypeDetail is
                        // added to the source element, it becomes part of the XML stored below.
                        // For example, Type=Operation gives setType("2") and a TypeDetail with
                        // Value "2", and the scan stops.
                        Element typeDetail = extendedAttributes.addElement("ExtendedAttribute");
                        typeDetail.setAttributeValue("Name", "TypeDetail");
                        
                        if (extendedAttribute.attributeValue("Value").equals("Application"))
                        {
                            wmd.setType("0");
                            typeDetail.setAttributeValue("Value", "0");
                            break;
                        }
                        else if (extendedAttribute.attributeValue("Value").equals("Operation"))
                        {
                            wmd.setType("2");
                            typeDetail.setAttributeValue("Value", "2");
                            break;
                        }
                    }
                }
                
                // Serialised after the TypeDetail insertion; the bytes from getBytes(code) match
                // the encoding named in head.
                wmd.setDefString(head + element.asXML());
                wmd.setDefXPDL(wmd.getDefString().getBytes(code));
                wmd.setCatalogId(catalogId);
                wfManagerClient.addApplications(wmd);
            }
            
            // Reports the number of Application elements found, and is reached only if every one
            // was added without an exception escaping the loop.
            System.out.println(ResourceManager.getLocaleString("WdImportExport.importapp1") + list.size() + ResourceManager.getLocaleString("WdImportExport.importapp2"));
        }
        catch (final UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        finally
        {
            wfManagerClient.disconnect();
        }
    }
    
    /**
     * 导出应用
     * @param path 
     * @param WfManagerClient 类实例
     * @param connectInfo
     */
    private void exportApplications(String path, WfManagerClient wfManagerClient, WfConnectInfo connectInfo)
    {
        try
        {
            wfManagerClient.connect(connectInfo);
            
            final List<WdApplication> list = wfManagerClient.listApplications(null, null, null);
            
            final Document document = getHeader();
            
            final Element root = document.getRootElement();
            
            final Element Applications = root.addElement("Applications");
            
            for (WdApplication wd : list)
            {
                // Each stored definition string is parsed again and its root element is put under
                // Applications, so one string that is not well-formed XML ends the export before
                // any file is written.
                Applications.add(DocumentHelper.parseText(wd.getDefString()).getRootElement());
            }
            
            // Written as application_base.xpdl inside path.
            outputDocument(document, "application_", path);
            
            System.out.println(ResourceManager.getLocaleString("WdImportExport.exportapp1") + list.size() + ResourceManager.getLocaleString("WdImportExport.exportapp2"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            wfManagerClient.disconnect();
        }
    }
    
    /**
     * 导入数据域
     * @param catalogId
     * @param WfManagerClient 类实例
     * @param connectInfo
     */
    @SuppressWarnings("unchecked")
    private void importContextData(Long catalogId, WfManagerClient wfManagerClient, WfConnectInfo connectInfo)
    {
        try
        {
            final File file = new File("");
            // Reads the same base.xpdl as importApplications, this time selecting
            // DataFields/DataField.
            final List<Element> list = getDocument(file.getAbsolutePath() + "/base.xpdl").selectNodes("/Package/DataFields/DataField");
            Iterator<Element> it = list.iterator();
            wfManagerClient.connect(connectInfo);
            
            while (it.hasNext())
            {
                final Element element = (Element)it.next();
                final WdContextData wmd = new WdContextDataImpl();
                wmd.setContextDataId(element.attributeValue("Id"));
                
                wmd.setContextDataName(element.attributeValue("Name"));
                final DateFormat dfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                
                wmd.setCreatetime(dfc.format(new Date()));
                // Each DataField needs DataType/BasicType. If one is missing, the outer catch
                // prints the trace and ends the loop, and fields added before it stay on the
                // server.
                final Element dataType = element.element("DataType");
                final Element basicType = dataType.element("BasicType");
                wmd.setBasicType(basicType.attributeValue("Type"));
                wmd.setCatalogId(catalogId);
                
                wfManagerClient.addContextData(wmd);
            }
            
            // The count is the number of DataField elements found, and is printed only when the
            // loop finished.
            System.out.println(ResourceManager.getLocaleString("WdImportExport.importcontextdata1") + list.size() + ResourceManager.getLocaleString("WdImportExport.importcontextdata2"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            wfManagerClient.disconnect();
        }
    }
    
    /**
     * 导出数据域
     * @param path 
     * @param WfManagerClient 类实例
     * @param connectInfo
     */
    private void exportContextData(String path, WfManagerClient wfManagerClient, WfConnectInfo connectInfo)
    {
        try
        {
            wfManagerClient.connect(connectInfo);
            final List<WdContextData> list = wfManagerClient.listContextData(null, null);
            
            final Document document = getHeader();
            final Element root = document.getRootElement();
            final Element dataFields = root.addElement("DataFields");
            
            for (WdContextData wcd : list)
            {
                
                // Builds the same shape that importContextData reads: Id and Name attributes, plus
                // a Type attribute on DataType/BasicType.
                final Element dataField = dataFields.addElement("DataField");
                dataField.setAttributeValue("Id", wcd.getContextDataId());
                // IsArray is always written as FALSE and does not come from the record.
                dataField.setAttributeValue("IsArray", "FALSE");
                dataField.setAttributeValue("Name", wcd.getContextDataName());
                dataField.addElement("DataType").addElement("BasicType").setAttributeValue("Type", wcd.getBasicType());
                // The Description element is left out when the record has none.
                if (wcd.getDescription() != null)
                {
                    dataField.addElement("Description").setText(wcd.getDescription());
                }
            }
            
            outputDocument(document, "contextData_", path);
            System.out.println(ResourceManager.getLocaleString("WdImportExport.exportcontextdata1") + list.size() + ResourceManager.getLocaleString("WdImportExport.exportcontextdata2"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            wfManagerClient.disconnect();
        }
    }
    
    /**
     * 创建文件夹
     * @param destDirName 文件夹路径名
     */
    private void createDir(String destDirName)
    {
        // mkdirs also creates missing parent directories; an existing path is left untouched, and
        // a failed mkdirs is not checked here.
        File file = new File(destDirName);
        if (!file.exists())
        {
            file.mkdirs();
        }
    }
    
    /**
     * 字符写字文件
     * @param name
     * @param defXPDLString流程定义字符串
     * @return 写入成功返回true，否则返回false
     */
    private boolean StringToFile(String name, String defXPDLString)
    {
        File file = new File(name);
        
        // Creating the file first is not required for writing; if createNewFile fails, the trace
        // is printed and FileOutputStream below still tries to open the path.
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            // The writer uses the class encoding and replaces any existing file.
            PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(name), this.code)));
            // println adds a line separator after the definition string.
            out.println(defXPDLString);
            out.close();
            System.out.println(ResourceManager.getLocaleString("WdImportExport.ProcessModelExportsuccess") + name);
            // Returns true once the stream has opened; false is returned only when an IOException
            // comes from opening it.
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        System.out.println(name + ResourceManager.getLocaleString("WdImportExport.ProcessModelExportfailure1"));
        return false;
    }
    
    
    /** 
     * <p>导出全部流程定义到指定目录（目录不存在时创建）</p>
     * @param destDirName
     * @param WfManagerClient 类实例
     * @param connectInfo 联系信息 
     * */
    
    public void exportModelDefine(final String destDirName, WfManagerClient wfManagerClient, WfConnectInfo connectInfo)
    {
        try
        {
           
            wfManagerClient.connect(connectInfo);
            Map<String, WdModelDefinition> map =  wfManagerClient.MapModelDefines(null, true);
            // With an empty map, a message is printed and the method returns before the directory
            // is created; the finally block still disconnects.
            if(map.size() < 1)
            {
                System.out.println(ResourceManager.getLocaleString("WdImportExport.noProcessModelCanBeExport"));
                return;
            }
            createDir(destDirName); //创建文件夹
            // The counters follow each StringToFile result; for example, three definitions with
            // one failed write print success 2 and failure 1.
            int success = 0;
            int failure = 0;
          
            
            for (Iterator<Map.Entry<String, WdModelDefinition>> it = map.entrySet().iterator(); it.hasNext();)
            {
                 Map.Entry<String,WdModelDefinition> entry = (Map.Entry<String,WdModelDefinition>) it.next();
                 WdModelDefinition value=(WdModelDefinition) entry.getValue();
                
                // Each file is named by its map key with ".xpdl" after a separator, so a key with
                // path characters changes where the file lands.
                String path = destDirName + File.separator + entry.getKey() + ".xpdl"; //绝对路径+xpdl文件名
                
                if(StringToFile(path, value.getDefXPDLString()))
                {
                    success++ ;
                }
                else
                {
                    failure++ ;
                }
            }
            
            System.out.println(ResourceManager.getLocaleString("WdImportExport.ProcessModelExportsuccess1") + success + ResourceManager.getLocaleString("WdImportExport.ProcessModelExportsuccess2") + failure + ResourceManager.getLocaleString("WdImportExport.ProcessModelExportfailure"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            wfManagerClient.disconnect();
        }
    }
    
    /**
     * <p>导入资源</p>
     * @param categoryId 分类树节点Id
     * @param wfManagerClient 类实例
     * @param connectInfo 
     */
    public void importResource(Long categoryId, WfManagerClient wfManagerClient, WfConnectInfo connectInfo)
    {
        // Applications are imported first, then data fields, and each call makes its own connect
        // and disconnect. An exception other than UnsupportedEncodingException leaving
        // importApplications means the data field import does not run.
        importApplications(categoryId, wfManagerClient, connectInfo);
        importContextData(categoryId, wfManagerClient, connectInfo);
    }
    
    /**
     * <p>导出资源</p>
     * @param path 本机路径
     * @param WfManagerClient 类实例
     * @param connectInfo
     */
    public void exportResource(String path, WfManagerClient wfManagerClient, WfConnectInfo connectInfo)
    {
        // Applications are exported first, then data fields, into two separate files in the same
        // directory, each with its own connection.
        exportApplications(path, wfManagerClient, connectInfo);
        exportContextData(path, wfManagerClient, connectInfo);
    }
    
    /**
     * <p>导入流程定义，已存在的流程定义Id将被跳过</p>
     * @param categoryId 分类树节点Id
     * @param WdMapFile xpdl字符串
     * @param  wfManagerClient类实例
     * @param connectInfo 
     */
    @SuppressWarnings("deprecation")
    public void importModelDefine(Long categoryId, Map<String, String> WdMapFile, WfManagerClient wfManagerClient, WfConnectInfo connectInfo)
    {
        // fileNum counts definitions added, fileRepeatNum counts those skipped as existing, and
        // repetedFile gathers the skipped defIds, each followed by a comma.
        int fileNum = 0;
        int fileRepeatNum = 0;
        String repetedFile = "";
        Iterator ite = WdMapFile.keySet().iterator();
        // connect is called before the try block, so the finally disconnect applies only once the
        // connection call has returned.
        wfManagerClient.connect(connectInfo);
        try
        {
            // Existing definitions are fetched once, before the loop. Definitions added during
            // this call are not in this list, so entries are compared only with what the server
            // held at the start.
            List<WdModelDefinition> list = wfManagerClient.listModelDefines(null, false);
            while (ite.hasNext())
            {
                boolean repeatFlag = false;
                String str = (String) ite.next();
                // Each map entry has its own try block, so a malformed entry is printed and
                // skipped while the rest are still imported.
                try
                {
                String defXPDLString = WdMapFile.get(str);
                Document document = createReader().read(new StringReader(defXPDLString));
                Element root = document.getRootElement();
                Element WorkflowProcesses = root.element("WorkflowProcesses");
                // Only the first WorkflowProcess inside the first WorkflowProcesses is read; if
                // either is missing, the entry is skipped by the inner catch.
                Element workflowProcess = WorkflowProcesses.element("WorkflowProcess"); 
                String defId = workflowProcess.attributeValue("Id");    //defId 流程定义Id
                String defName = workflowProcess.attributeValue("Name");  //defName 流程定义名称
                String xpdlId = root.attributeValue("Id");        //xpdl文件编号
                String xpdlName = root.attributeValue("Name");       //xpdl文件名称
                // The root Id and Name are cut at the first "*", so "base*2" is stored as "base";
                // a value with no "*" is kept whole, and a missing Id or Name attribute throws and
                // skips that file.
                if (xpdlId.contains("*"))
                {
                    xpdlId = xpdlId.substring(0, xpdlId.indexOf("*"));
                }
                if (xpdlName.contains("*"))
                {
                    xpdlName = xpdlName.substring(0, xpdlName.indexOf("*"));
                }
                root.setAttributeValue("Id", xpdlId);           // 去掉*后的xpdl文件编号和名称
                root.setAttributeValue("Name", xpdlName);
                for(WdModelDefinition wd : list)
                {
                    // A definition counts as already present when its defId matches; the name is
                    // not compared.
                    if(wd.getDefId().equals(defId))
                    {
                        repeatFlag = true;
                        break;
                    }
                }
                if(repeatFlag)
                {
                    fileRepeatNum++;
                    // For two skipped ids p1 and p2 this builds "p1,p2,"; the trailing comma is
                    // removed when the summary is printed.
                    repetedFile = repetedFile + defId + ",";
                    continue;
                }
                final WdModelDefinition wmd = new WdModelDefinitionImpl();
                wmd.setDefId(defId);
                wmd.setDefName(defName);
                // Uses the PackageHeader Created text, or the current time if there is none.
                // PackageHeader must exist, and ProcessHeader/Created must exist for the setText
                // below.
                String creatTime = root.element("PackageHeader").elementText("Created");
                if(creatTime == null)
                {
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    creatTime = sdf.format(new Date());
                }
                wmd.setCreateTime(creatTime);
                // The chosen time is also written into the process header, so the stored XML and
                // the record agree.
                workflowProcess.element("ProcessHeader").element("Created").setText(creatTime);
                wmd.setDescription(root.element("PackageHeader").elementText("Description"));
                // Every imported definition gets version -1 and state "0", whatever the file
                // holds.
                wmd.setVersion(-1);
                wmd.setState("0");
                wmd.setCatalogId(categoryId);
                // Serialised after the root Id and Name have been trimmed and Created set, so the
                // stored XML includes those changes.
                wmd.setDefXPDLString(document.asXML());
                wmd.setDefXPDL(wmd.getDefXPDLString().getBytes(this.code));
                wfManagerClient.updateOrAddWDModelDefine(wmd);
                fileNum++;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            wfManagerClient.disconnect();
        }
        // The summary is printed after disconnect; if listing the existing definitions failed, it
        // reports zero.
        System.out.println(ResourceManager.getLocaleString("WdImportExport.success") + fileNum);
        if(fileRepeatNum > 0)
        {
            System.out.println(ResourceManager.getLocaleString("WdImportExport.importRepeteNum") + fileRepeatNum);
            // Reached only when at least one entry was skipped, so repetedFile is not empty and
            // dropping its last character removes just the trailing comma.
            System.out.println(ResourceManager.getLocaleString("WdImportExport.importRepeteFiles") + repetedFile.substring(0, repetedFile.length()-1));
        }
    }

    public static void main(final String[] args)
    {
    }
}
