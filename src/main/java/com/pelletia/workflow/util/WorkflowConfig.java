/*
 * Reads the workflow XML configuration and turns it into bean definitions in a Spring
 * DefaultListableBeanFactory kept in the static factory field, which callers reach through getBean
 * and getWorkflowConfig. Parsing fills a ConfigElement and also sets the static defaultTxType and
 * dataBaseDialect, which the session-factory builders read later, so parsing must finish before
 * building starts. Building runs checkRegisteration first. It then registers datasources,
 * Hibernate session factories that reference them, and transaction contexts that reference those.
 * After that come the resource, engine, storage and manager beans. Instances of this class are
 * themselves registered as the WorkflowConfig bean and hold the parsed flags.
 */
package com.pelletia.workflow.util;

import com.pelletia.cviccpr.license.LicenseManager;
import com.pelletia.cviccpr.license.LicenseQO;
import com.pelletia.cviccpr.license.SignatureManager;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.core.CoreEngineAdapter;
import com.pelletia.workflow.image.impl.WfMonitorImageUtilImpl;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.JTATxWorkflowContext;
import com.pelletia.workflow.transaction.NoTxWorkflowContext;
import com.pelletia.workflow.transaction.SeparateTxWorkflowContext;
import com.pelletia.workflow.transaction.TransConnTxWorkflowContext;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.jndi.JndiObjectFactoryBean;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.xml.sax.SAXException;

/**
 * The class has two roles. Its static members parse the configuration and own the shared bean
 * factory. A Spring-created instance, registered as the "WorkflowConfig" bean, carries the
 * per-installation flags set through the setters below.
 */
public class WorkflowConfig {

    private static Logger logger = Logger.getLogger("com.pelletia.workflow.util.WorkflowConfig");
    
    /**
     * Stays null until the first initialisation, which getBean and getWorkflowConfig trigger
     * lazily. Each initialisation assigns a brand-new factory here, so references callers obtained
     * from an older factory are not updated.
     */
    public static DefaultListableBeanFactory factory = null;
    
    /**
     * Any hibernate.dialect value starting with "org.hibernate.dialect.Oracle" is rewritten to
     * this constant in dataBaseDialect during parsing. For example, an Oracle10g dialect is
     * recorded here as the Oracle9 name, while the Hibernate property itself keeps the configured
     * text.
     */
    public final static String ORACLEDIALECT = "org.hibernate.dialect.Oracle9Dialect";
    /**
     * When dataBaseDialect equals this constant or the SQL Server one, ignoring case, every
     * session factory loads the "ForSybase" variants of the process model and WD mapping files
     * instead of the standard ones.
     */
    public final static String SYBASEDIALECT = "org.hibernate.dialect.SybaseDialect";
    public final static String SQLSERVERDIALECT = "org.hibernate.dialect.SQLServerDialect";
    public final static String DERBYDIALECT = "org.hibernate.dialect.DerbyDialect";
    public final static String MYSQLDIALECT = "org.hibernate.dialect.MySQLDialect";
    /**
     * Set while parsing from the hibernate.dialect of the workflowContext whose txType matches the
     * default transaction type. Being static, it keeps its previous value when a later
     * configuration supplies no matching dialect.
     */
    public static String dataBaseDialect = "";
    /**
     * Coded form of the default transaction type. '0' means NoTx, '1' TransConn, '2' Separate and
     * '3' JTA. It stays at its initial value, or at the previous parse's value, when the
     * configured name matches none of these.
     */
    public static char defaultTxType = 'x';

    /**
     * Set to the current timestamp after every successful parse-and-build through the public
     * initBeanFactory overloads.
     */
    public static Date STARTTIME;
    
    
    /**
     * Static, so it is shared by every instance. It holds the days left on the licence as of the
     * most recent checkRegisteration call and is read through the instance getter getDays.
     */
    private static int days;
    /**
     * These string flags are filled by Spring from the bean definition built in
     * buildWorkflowConfig. The boolean accessors compare them with "true" ignoring case, so null,
     * empty or any other text reads as false.
     */
    private String auth;
    private String audit;
    private String rmiServicePort;
    private String rmiServiceName;
    private String clustering;
    private String useCalendar;
    private String hostName;
    /**
     * Defaults to true, but buildWorkflowConfig always passes the parsed value. Only a configured
     * "false", in any case, turns it off.
     */
    private boolean supportScheduler = true;

    /**
     * Spring calls this with the Boolean supplied in buildWorkflowConfig, which it unwraps to the
     * primitive.
     */
    public void setSupportScheduler(boolean supportScheduler) {
        this.supportScheduler = supportScheduler;
    }

    /**
     * Receives the Character from buildWorkflowConfig. Parsing produces '1' only for a "lazy"
     * attribute and '0' for every other value or when the attribute is absent.
     */
    public void setModelInitType(char modelInitType) {
        this.modelInitType = modelInitType;
    }

    public static boolean isModelInit = false;
    /**
     * Static label chosen by checkRegisteration from the four localized version types. It is null
     * until that check has run once.
     */
    private static String versionType;
    
    /**
     * '0' unless the bean definition sets another value, which buildWorkflowConfig always does.
     */
    private char modelInitType = '0';

  

    /**
     * Loads the default configuration file under the INFORFLOW_HOME system property. A missing or
     * blank property throws WfException before any parsing happens. STARTTIME is written by the
     * File overload and then again here, so it ends up with the later of the two timestamps.
     */
    public static synchronized void initBeanFactory() {
        initBeanFactory(getInforflowConfFile());
        STARTTIME = TimeUtil.getCurrentTimeStamp();
    }

    /**
     * Parse errors surface as WfException before the licence check runs. The static defaultTxType
     * and dataBaseDialect are already updated by parsing even if the check or the build then
     * fails.
     */
    public static synchronized void initBeanFactory(File file) {
        ConfigElement txElement = readTxElement(file);
        initBeanFactory(txElement);
        STARTTIME = TimeUtil.getCurrentTimeStamp();
    }

    /**
     * Behaves like the File overload but reads an already open stream. It leaves closing the
     * stream to the caller.
     */
    public static synchronized void initBeanFactory(InputStream inputStream) {
        ConfigElement txElement = readTxElement(inputStream);
        initBeanFactory(txElement);
        STARTTIME = TimeUtil.getCurrentTimeStamp();
    }

    /**
     * checkRegisteration either returns true or throws WfException. On failure the exception
     * propagates, buildBeanFactory is never reached, and the static factory keeps its previous
     * value, which may still be null.
     */
    private static synchronized void initBeanFactory(ConfigElement txElement) {
        if (!checkRegisteration()) {
            return;
        }
        buildBeanFactory(txElement);
    }

    /**
     * Builds the beans from the parsed settings; initBeanFactory runs it once the licence check
     * has passed.
     */
    static synchronized void buildBeanFactory(ConfigElement txElement) {

        // A new factory is created on every call, so calling any initBeanFactory overload again
        // discards all bean definitions and singletons built by the previous call. The static
        // field is assigned before the build steps run, and other threads reading it without
        // the lock can see a half-filled factory.
        factory = new DefaultListableBeanFactory();

        // build datasource
        buildNoTxDatasource(txElement);
        // Every datasource is defined from the same database properties. Their order here does not
        // matter, because RuntimeBeanReference targets are resolved only when a bean is first
        // requested, not at registration.
        buildSeparateTxDatasource(txElement);
        buildJTATxDatasource(txElement);
        // build hibernate session
        buildNoTxSessionFactory(txElement);
        // Each session factory's mapping list depends on dataBaseDialect, which readTxElement has
        // already set by the time this runs.
        buildSeparateTxSessionFactory(txElement);
        buildTransConnTxSessionFactory(txElement);
        buildJTATxSessionFactory(txElement);
        // build workflow context
        buildNoTxWorkflowContext(txElement);
        // Context beans only reference their session factory by name. No session factory is
        // created by registering them.
        buildSeparateTxWorkflowContext(txElement);
        buildTransConnTxWorkflowContext(txElement);
        buildJTATxWorkflowContext(txElement);

        // Both resource providers must be registered before buildResourceManager. That step
        // instantiates ResourceManager immediately, and Spring then resolves the references to
        // these two beans.
        buildResourceProvider(txElement);
        buildResourceProxyProvider(txElement);
        // This registers the WorkflowConfig class itself as a singleton bean populated with the
        // parsed flags. getWorkflowConfig later hands that instance out.
        buildWorkflowConfig(txElement);
        // WfTxManager receives the default context's bean name. It matches one of the four context
        // bean names registered just above.
        buildWfTxManager(txElement);
        buildResourceManager(txElement);
        // The engine is instantiated immediately inside buildEngine, so its init method runs now.
        // Beans registered after this point, such as the storages and managers, do not yet exist
        // while that happens.
        buildEngine(txElement);
        buildStorage(txElement);

        // Registered as a singleton by default, because no scope is set on its definition.
        buildWfMonitorImageUtilImpl(txElement);

        // The calendar manager is skipped when no class name was configured. The four manager
        // builders after it throw WfException on an unloadable class, which aborts the build and
        // leaves a partially filled factory in the static field.
        buildCalendarManager(txElement);
        buildTimeManager(txElement);

        buildMonitorManager(txElement);
        buildImageManager(txElement);
        buildWorkItemProxyInfoManager(txElement);
    }

    // 创建不解析外部实体的SAXReader
    private static SAXReader newSecureReader() {
        // The three features stop the parser from resolving external general entities and external
        // parameter entities, and from loading external DTDs, so only the given document's content
        // is parsed. If the underlying SAX parser rejects a feature, the SAXException is only
        // logged, and the reader is returned with whatever settings were applied before the
        // failure.
        SAXReader saxReader = new SAXReader();

        try {
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            logger.warn("Exception found when disables external entities.");
        }

        return saxReader;
    }

    /**
     * dom4j reports both unreadable files and malformed XML as DocumentException. It is logged and
     * rethrown as WfException, so callers never receive a null document.
     */
    public static ConfigElement readTxElement(File file) {
        SAXReader saxReader = newSecureReader();
        Document document = null;

        try {
            document = saxReader.read(file);
        } catch (DocumentException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }

        return readTxElement(document);
    }

    /**
     * The same parse path as the File overload, except that the stream is read as given.
     */
    public static ConfigElement readTxElement(InputStream inputStream) {
        SAXReader saxReader = newSecureReader();
        Document document = null;

        try {
            document = saxReader.read(inputStream);
        } catch (DocumentException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }

        return readTxElement(document);
    }

    /**
     * Maps the parsed document onto a ConfigElement and sets the static defaultTxType and
     * dataBaseDialect as side effects. Each optional setting sits in its own try block, so a
     * missing or malformed setting only logs a warning and leaves that value unset in the element.
     * The outer try covers just the required defaultTxType read and any failure not caught by an
     * inner block.
     */
    @SuppressWarnings("unchecked")
    private static ConfigElement readTxElement(Document document) {
        ConfigElement txElement = ConfigElement.getInstance();

        try {
            // This attribute is effectively required. If it is absent, it.next() throws, the outer
            // catch logs the error, and the method returns the element without reading any of the
            // settings below.
            List list = document
                    .selectNodes("/inforflow/transaction/@defaultTxType");
            Iterator it = list.iterator();
            Attribute attribute = (Attribute) it.next();

            txElement.setDefaultTxType(attribute.getValue());

            String type = attribute.getValue();

            // The coded type must be set before the workflowContext loop runs, because that loop
            // takes the database dialect only from the context whose code matches defaultTxType.
            if ("NoTxWorkflowContext".equals(type)) {
                defaultTxType = '0';
            } else if ("SeparateTxWorkflowContext".equals(type)) {
                defaultTxType = '2';
            } else if ("TransConnTxWorkflowContext".equals(type)) {
                defaultTxType = '1';
            } else if ("JTATxWorkflowContext".equals(type)) {
                defaultTxType = '3';
            }

            try {
                // The optional attributes all follow one pattern. When the attribute is missing,
                // the node list is empty, it.next() throws NoSuchElementException, and the catch
                // logs a warning without calling the setter.
                list = document.selectNodes("/inforflow/@iconsRepository");
                it = list.iterator();
                attribute = (Attribute) it.next();
                txElement.setIconsRepository(attribute.getText());
            } catch (Exception e) {
                logger.warn("Exception found when reads iconsRepository configeration.");
            }

            try {
                list = document.selectNodes("/inforflow/@isAuth");
                it = list.iterator();
                attribute = (Attribute) it.next();
                txElement.setIsAuth(attribute.getText());
            } catch (Exception e) {
                logger.warn("Exception found when reads isAuth configeration.");
            }

            try {
                list = document.selectNodes("/inforflow/@isAudit");
                it = list.iterator();
                attribute = (Attribute) it.next();
                txElement.setIsAudit(attribute.getText());
            } catch (Exception e) {
                logger.warn("Exception found when reads isAudit configeration.");
            }

            try {
                list = document.selectNodes("/inforflow/@servicePort");
                it = list.iterator();
                attribute = (Attribute) it.next();
                txElement.setRmiServicePort(attribute.getText());
            } catch (Exception e) {
                logger.warn("Exception found when reads servicePort configeration.");
            }

            try {
                list = document.selectNodes("/inforflow/@hostname");
                it = list.iterator();
                attribute = (Attribute) it.next();
                txElement.setHostname(attribute.getText());
            } catch (Exception e) {
                logger.warn("Exception found when reads hostname configeration.");
            }

            try {
                list = document.selectNodes("/inforflow/@serviceName");
                it = list.iterator();
                attribute = (Attribute) it.next();
                txElement.setRmiServiceName(attribute.getText());
            } catch (Exception e) {
                logger.warn("Exception found when reads serviceName configeration.");
            }

            try {
                list = document.selectNodes("/inforflow/@clustering");
                it = list.iterator();
                attribute = (Attribute) it.next();
                txElement.setUseClustering(attribute.getText());
            } catch (Exception e) {
                logger.warn("Exception found when reads clustering configeration.");
            }

            try {
                // The attribute is compared after lowercasing. For example, "LAZY" or "lazy" gives
                // '1', while "all" or "eager" gives '0'. If the attribute is absent, the setter is
                // not called.
                list = document.selectNodes("/inforflow/@modelInitType");
                if (list != null && list.size() > 0) {
                    it = list.iterator();
                    attribute = (Attribute) it.next();
                    String modelInitTypeString = attribute.getText();
                    txElement
                            .setModelInitType(((modelInitTypeString.toLowerCase())
                                    .equals("lazy") ? '1' : '0'));
                }
            } catch (Exception e) {
                logger.warn("Exception found "
                        + "when reads modelInitType configeration,"
                        + "use default value:[all]");
            }

            try {
                // Only the text "false", in any case, disables the scheduler. "False" gives false,
                // while "no", "0" or an empty value all give true.
                list = document.selectNodes("/inforflow/@supportScheduler");
                if (list != null && list.size() > 0) {
                    it = list.iterator();
                    attribute = (Attribute) it.next();
                    String supportSchedulerString = attribute.getText();
                    txElement
                            .setSupportScheduler(!(supportSchedulerString.toLowerCase())
                                    .equals("false"));
                }
            } catch (Exception e) {
                logger.warn("Exception found "
                        + "when reads supportScheduler configeration,"
                        + "use default value:[true]");
            }

            try {
                // A missing class here only logs a warning. buildResourceProvider later loads this
                // name with Class.forName and throws WfException if the class cannot be found.
                list = document.selectNodes("/inforflow/resourceManager/@class");
                it = list.iterator();
                attribute = (Attribute) it.next();
                txElement.setResourceClassName(attribute.getText());
            } catch (Exception e) {
                logger.warn("Exception found when reads class configeration.");
            }

            try {
                list = document
                        .selectNodes("/inforflow/resourceManager/@proxyClass");
                // When no proxyClass attribute exists, the resource proxy provider falls back to
                // the example AppResourceProxyProvider class named here.
                if (list != null && list.size() >= 1) {
                    it = list.iterator();
                    attribute = (Attribute) it.next();
                    txElement.setResourceProxyClassName(attribute.getText());
                } else {
                    txElement
                            .setResourceProxyClassName("com.pelletia.workflow.examples.resource.AppResourceProxyProvider");
                }
            } catch (Exception e) {
                logger.warn("Exception found when reads class configeration.");
            }

            try {
                // The text of the first externalReferenceDataField element is later appended as an
                // extra Hibernate mapping resource to every session factory, but only when it is
                // non-empty.
                list = document
                        .selectNodes("/inforflow/externalReferenceDataField");
                it = list.iterator();
                Element element = (Element) it.next();
                txElement.setExternalReferenceDataField(element.getText());
            } catch (Exception e) {
                logger.warn("Exception found when reads externalReferenceDataField configeration.");
            }
            
            Iterator jndi = null;//jndi构造资源时使用的Iterator

            try {
                // Each prop's key attribute becomes a property name on the datasource beans. The
                // keys must therefore match setters of BasicDataSource or JndiObjectFactoryBean,
                // such as url or username, or bean creation fails.
                list = document
                        .selectNodes("/inforflow/transaction/dataBaseProperties/prop");
                it = list.iterator();
                while (it.hasNext()) {
                    Element dbElement = (Element) it.next();
                    txElement.addDataBasePropertiesMap(dbElement
                            .attributeValue("key"), dbElement.getText());
                }
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads dataBaseProperties configeration.");
            }

            try {
                // These environment entries are passed to the datasource beans only when the
                // database properties contain a jndiName key.
                list = document
                        .selectNodes("/inforflow/transaction/dataBaseProperties/jndiEnvironment/prop");
                jndi = list.iterator();
                while (jndi.hasNext()) {
                    Element dbElement = (Element) jndi.next();
                    txElement.addJNDIEnvironmentProperties(dbElement
                            .attributeValue("key"), dbElement.getText());
                }
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads jndiEnvironment configeration.");
            }

            try {
                // The plain props are stored first. The methodMapping map is then added to the
                // same resource properties under the key "methodMapping", replacing any plain prop
                // with that key. If reading the props throws, the method mapping is skipped as
                // well, because both steps share this try block.
                list = document
                        .selectNodes("/inforflow/resourceManager/resourceProperties/prop");
                it = list.iterator();
                while (it.hasNext()) {
                    Element dbElement = (Element) it.next();
                    txElement.addResourcePropertiesMap(dbElement
                            .attributeValue("key"), dbElement.getText());
                }
                //在此读取method的配置信息。
                list = document.selectNodes("/inforflow/resourceManager/methodmapping");
                it = list.iterator();
                Map methodMapping = new HashMap();
                while(it.hasNext()){
                    Element element = (Element) it.next();
                    List subs = element.elements("method");
                    Iterator subsit = subs.iterator();
                    while (subsit.hasNext()) {
                        Element el = (Element) subsit.next();
                        // Each method gets a two-slot array, with base in slot 0 and filter in
                        // slot 1. For example, a method named "getUser" with props base=A and
                        // filter=B maps to "getUser" -> [A, B]. A missing key leaves its slot
                        // null, other keys are ignored, and a repeated method name keeps the last
                        // array.
                        String[] mm = new String[2];
                        String name = el.attributeValue("name");
                        List props = el.elements();
                        Iterator pit = props.iterator();
                        while (pit.hasNext()) {
                            Element p = (Element) pit.next();
                            String key = p.attributeValue("key");
                            String value = p.getText();
                            if("base".equals(key)){
                                mm[0] = value;
                            }else if("filter".equals(key)){
                                mm[1] = value;
                            }
                        }
                        //此处methodMapping只提供name和mm,mm是包含base和filter的一个对象。
                        methodMapping.put(name, mm);
                    }
                }
                txElement.addResourcePropertiesMap("methodMapping", methodMapping);
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads resourceProperties configeration.");
            }
            try {//在此读取扩展属性的配置信息。
                list = document.selectNodes("/inforflow/resourceManager/extendedattributedefinition");
                it = list.iterator();
                // Two maps are built for the extended attributes. extendedAttribute maps each
                // attribute name to its type attribute. extendedAttributeMapping maps each name to
                // a three-slot array holding base, filter and target.
                Map extendedAttribute = new HashMap();
                Map extendedAttributeMapping = new HashMap<String,Object>();
                while(it.hasNext()){
                    Element exl = (Element)it.next();
                    List l = exl.elements("extendedattribute");
                    Iterator it1 = l. iterator();
                    while(it1.hasNext()) {//节点extendedattribute处理开始。
                        Element exl1 = (Element)it1.next();
                        String name = exl1.attributeValue("name");
                        String exttype = exl1.attributeValue("type");
                        extendedAttribute.put(name,exttype);
                        List exmaps = exl1.elements("mapping");
                        Iterator exmapit = exmaps.iterator();
                        // One array is shared by all mapping elements of an attribute, so a later
                        // mapping's prop overwrites an earlier one in the same slot. For example,
                        // props base=T1 and target=C give [T1, null, C].
                        String[] mapping = new String[3];
                        while(exmapit.hasNext()) { //节点mapping处理开始。
                            Element mp = (Element)exmapit.next();
                            List pros = mp.elements();
                            Iterator prosit = pros.iterator();
                            while(prosit.hasNext()) {//节点prop处理开始。
                                Element p = (Element)prosit.next();
                                String key = p.attributeValue("key");
                                String value = p.getText();
                                if("base".equals(key)) {
                                    mapping[0] = value;
                                }else if("filter".equals(key)){
                                    mapping[1] = value;
                                }else if("target".equals(key)) {
                                    mapping[2] = value;
                                }
                            }
                        }
                        extendedAttributeMapping.put(name, mapping);
                    }
                }
                txElement.addResourcePropertiesMap("extendedAttribute",extendedAttribute);
                txElement.addResourcePropertiesMap("extendedAttributeMapping",extendedAttributeMapping);
            }catch (Exception e) {
                logger.warn("Exception found whern reads extendedattributedefinition configeration.");
            }
            try {
                // Each workflowContext is routed by its txType to that context's own Hibernate
                // property map, and unknown txType values are ignored. An element without txType
                // makes key null, and the resulting exception ends the whole loop at the shared
                // catch, so later contexts are not read.
                list = document.selectNodes("/inforflow/transaction/workflowContext");
                it = list.iterator();
                while (it.hasNext()) {
                    Element workflowContextElement = (Element) it.next();
                    String key = workflowContextElement
                            .attributeValue("txType");

                    if (key.equals("NoTxWorkflowContext")) {
                        Iterator wfIt = workflowContextElement
                                .selectNodes("hibernateProperties/prop")
                                .iterator();

                        while (wfIt.hasNext()) {
                            Element e = (Element) wfIt.next();
                            String hKey = e.attributeValue("key");

                            // A configured hibernate.hbm2ddl.auto is never passed on for any
                            // context. Schema generation can only come from the AUTO_CREATE_DB
                            // switch below, which applies to the NoTx context alone.
                            if (hKey.equalsIgnoreCase("hibernate.hbm2ddl.auto")) {
                                continue;
                            }
                            if ((defaultTxType == '0') && hKey
                                    .equalsIgnoreCase("hibernate.dialect")) {
                                // The dialect is recorded only for the default context. For
                                // example, with default type NoTx and the text
                                // "org.hibernate.dialect.Oracle10gDialect", dataBaseDialect
                                // becomes ORACLEDIALECT, while the NoTx Hibernate map still
                                // receives the Oracle10g text.
                                dataBaseDialect = e.getText();
                                if (e.getText().startsWith(
                                        "org.hibernate.dialect.Oracle")) {
                                    dataBaseDialect = ORACLEDIALECT;
                                }
                            }
                            txElement.addNoTxWorkflowContextMapProp(hKey, e
                                    .getText());
                        }
                        // When the system switch is on, only the NoTx session factory gets
                        // hbm2ddl.auto set to "create". The other three contexts never receive
                        // this property.
                        if (SystemVariable.AUTO_CREATE_DB) {
                            txElement.addNoTxWorkflowContextMapProp(
                                    "hibernate.hbm2ddl.auto", "create");
                        }

                    } else if (key.equals("SeparateTxWorkflowContext")) {
                        Iterator wfIt = workflowContextElement
                                .selectNodes("hibernateProperties/prop")
                                .iterator();

                        while (wfIt.hasNext()) {
                            Element e = (Element) wfIt.next();
                            String hKey = e.attributeValue("key");

                            if (hKey.equalsIgnoreCase("hibernate.hbm2ddl.auto")) {
                                continue;
                            }
                            if ((defaultTxType == '2') && hKey
                                    .equalsIgnoreCase("hibernate.dialect")) {
                                dataBaseDialect = e.getText();
                                if (e.getText().startsWith(
                                        "org.hibernate.dialect.Oracle")) {
                                    dataBaseDialect = ORACLEDIALECT;
                                }
                            }
                            txElement.addSeparateTxWorkflowContextMapProp(hKey,
                                    e.getText());
                        }
                    } else if (key.equals("TransConnTxWorkflowContext")) {
                        Iterator wfIt = workflowContextElement
                                .selectNodes("hibernateProperties/prop")
                                .iterator();

                        while (wfIt.hasNext()) {
                            Element e = (Element) wfIt.next();
                            String hKey = e.attributeValue("key");

                            if (hKey.equalsIgnoreCase("hibernate.hbm2ddl.auto")) {
                                continue;
                            }
                            if ((defaultTxType == '1') && hKey
                                    .equalsIgnoreCase("hibernate.dialect")) {
                                dataBaseDialect = e.getText();
                                if (e.getText().startsWith(
                                        "org.hibernate.dialect.Oracle")) {
                                    dataBaseDialect = ORACLEDIALECT;
                                }
                            }
                            txElement
                                    .addTransConnTxWorkflowContextMapProp(hKey,
                                            e.getText());
                        }
                    } else if (key.equals("JTATxWorkflowContext")) {
                        Iterator wfIt = workflowContextElement
                                .selectNodes("hibernateProperties/prop")
                                .iterator();

                        while (wfIt.hasNext()) {
                            Element e = (Element) wfIt.next();
                            String hKey = e.attributeValue("key");

                            if (hKey.equalsIgnoreCase("hibernate.hbm2ddl.auto")) {
                                continue;
                            }
                            if ((defaultTxType == '3') && hKey
                                    .equalsIgnoreCase("hibernate.dialect")) {
                                dataBaseDialect = e.getText();
                                if (e.getText().startsWith(
                                        "org.hibernate.dialect.Oracle")) {
                                    dataBaseDialect = ORACLEDIALECT;
                                }
                            }
                            txElement.addJTAWorkflowContextMapProp(hKey,
                                    e.getText());
                        }
                    }
                }
            } catch (Exception e) {
                logger.warn("Exception found whern reads workflowContext configeration.");
            }
            try {
                // Engines are keyed by their name attribute, so a repeated name keeps the last
                // element. Storages are read inside the same try block, which means a failure
                // while reading engines also leaves the storages unset.
                list = document.selectNodes("/inforflow/engine");

                if (list == null) {
                    return txElement;
                }
                it = list.iterator();

                Map engines = new HashMap();

                while (it.hasNext()) {
                    Element eElement = (Element) it.next();
                    EngineElement engineElement = new EngineElement();
                    engineElement.setName(eElement.attributeValue("name"));
                    engineElement.setClassName(eElement.attributeValue("class"));
                    engineElement.setDepend(eElement.attributeValue("depend"));

                    Iterator proElements = eElement
                            .selectNodes("/inforflow/engine/engineProperties/prop")
                            .iterator();
                    Map properties = new HashMap();

                    while (proElements.hasNext()) {
                        Element e = (Element) proElements.next();
                        properties.put(e.attributeValue("key"), e.getText());
                    }
                    engineElement.setProperties(properties);

                    engines.put(engineElement.getName(), engineElement);
                }
                txElement.setEngines(engines);

                // Each storage is keyed by name, and buildStorage later registers it as a bean
                // under that name.
                list = document.selectNodes("/inforflow/storage");

                if (list == null) {
                    return txElement;
                }

                it = list.iterator();

                Map storages = new HashMap();

                while (it.hasNext()) {
                    Element eElement = (Element) it.next();
                    StorageElement storageElement = new StorageElement();
                    storageElement.setName(eElement.attributeValue("name"));
                    storageElement.setClassName(eElement.attributeValue("class"));

                    Iterator proElements = eElement
                            .selectNodes("/inforflow/storage/storageProperties/prop")
                            .iterator();
                    Map properties = new HashMap();

                    while (proElements.hasNext()) {
                        Element e = (Element) proElements.next();
                        properties.put(e.attributeValue("key"), e.getText());
                    }
                    storageElement.setProperties(properties);

                    storages.put(storageElement.getName(), storageElement);
                }
                txElement.setStorages(storages);
            } catch (Exception e) {
                logger.warn("Exception found whern reads engine configeration.");
            }
            try {
                // Mail props are collected into the mail properties map. The calendarManager props
                // read further below go into the same map.
                list = document
                        .selectNodes("/inforflow/executionLimit/mailProperties/prop");
                it = list.iterator();
                while (it.hasNext()) {
                    Element dbElement = (Element) it.next();
                    txElement.addMailPropertiesMapProp(dbElement
                            .attributeValue("key"), dbElement.getText());
                }
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads mailProperties configeration.");
            }
            try {
                // Mobile props are collected by key into their own map. A failure here only logs a
                // warning and leaves the map unchanged.
                list = document
                        .selectNodes("/inforflow/executionLimit/mobileProperties/prop");
                it = list.iterator();
                while (it.hasNext()) {
                    Element dbElement = (Element) it.next();
                    txElement.addMobilePropertiesMap(dbElement
                            .attributeValue("key"), dbElement.getText());
                }
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads mobileProperties configeration.");
            }

            try {
                // Messager props are collected by key into their own map, separate from the mail
                // and mobile settings.
                list = document
                        .selectNodes("/inforflow/messager/messagerProperties/prop");
                it = list.iterator();
                while (it.hasNext()) {
                    Element dbElement = (Element) it.next();
                    txElement.addMessagerPropertiesMap(dbElement
                            .attributeValue("key"), dbElement.getText());
                }
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads messagerProperties configeration.");
            }
            
            try {
                // Unlike most optional attributes, this one is guarded with hasNext, so a missing
                // default attribute is skipped without a warning.
                list = document
                        .selectNodes("/inforflow/messager/@default");
                it = list.iterator();
                if (it.hasNext()) {
                	attribute = (Attribute) it.next();
                	txElement.setUseMessager(attribute.getText());
                }
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads messager configeration.");
            }


            try {
                // Only the first calendarManager element is used. Its class, useCalendar and
                // updateCalendar attributes are read together, so if the element is absent none of
                // them is set.
                list = document.selectNodes("/inforflow/calendarManager");
                Element calElement = (Element) list.iterator().next();
                txElement.setCalendarManagerClassName(calElement
                        .attributeValue("class"));
                txElement.setUseCalendar(calElement
                        .attributeValue("useCalendar"));
                txElement.setUpdateCalendar(calElement
                		.attributeValue("updateCalendar"));
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads calendarManager configeration.");
            }
            try {
                // Each calendarManager prop is stored through addMailPropertiesMapProp. The keys
                // useCalendarInStartJob and useCalendarInScheduleJob, matched ignoring case, are
                // also copied into their own fields, which buildCalendarManager passes to the
                // bean.
                list = document
                        .selectNodes("/inforflow/calendarManager/prop");
                it = list.iterator();
                while (it.hasNext()) {
                    Element e = (Element) it.next();
                    txElement.addMailPropertiesMapProp(e
                            .attributeValue("key"), e.getText());
                    
                	if("useCalendarInStartJob".equalsIgnoreCase(e.attributeValue("key"))){
                		txElement.setUseCalendarInStartJob(e.getText());
                	}else if("useCalendarInScheduleJob".equalsIgnoreCase(e.attributeValue("key"))){
                		txElement.setUseCalendarInScheduleJob(e.getText());
                	}
                }
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads calendarManager configeration.");
            }

            try {
                // The same first-element pattern applies to the time, monitor, image and work-item
                // proxy managers. A missing element only logs a warning here, but the matching
                // builder later throws WfException when it cannot load the class.
                list = document.selectNodes("/inforflow/timeManager");
                Element calElement = (Element) list.iterator().next();
                txElement.setTimeManagerClassName(calElement
                        .attributeValue("class"));
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads timeManager configeration.");
            }
            
            try {
                list = document.selectNodes("/inforflow/monitorManager");
                Element calElement = (Element) list.iterator().next();
                txElement.setMonitorManagerClassName(calElement
                        .attributeValue("class"));
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads monitorManager configeration.");
            }
            
            try {
                list = document.selectNodes("/inforflow/imageManager");
                Element calElement = (Element) list.iterator().next();
                txElement.setImageManagerClassName(calElement
                        .attributeValue("class"));
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads timeManager configeration.");
            }

            /** xml文件中添加workItemProxyInfoManager节点，从中配置workItemProxyInfoManager实现类* */
            try {
                list = document
                        .selectNodes("/inforflow/workItemProxyInfoManager");
                Element calElement = (Element) list.iterator().next();
                txElement.setWorkItemProxyInfoManagerClassName(calElement
                        .attributeValue("class"));
            } catch (Exception e) {
                logger
                        .warn("Exception found whern reads workItemProxyInfoManager configeration.");
            }

        } catch (Exception e) {
            // This catch is reached mainly when defaultTxType is missing or unreadable. The partly
            // filled element is still returned rather than an exception being thrown.
            logger.error(e.getMessage(), e);
        }

        return txElement;
    }

    /**
     * Copies every database property into the bean definition under the same name. The bean class
     * is chosen by the presence of a jndiName key. With it, a JndiObjectFactoryBean is registered,
     * and because that is a FactoryBean, getBean("NoTxDatasource") returns the object found in
     * JNDI rather than the factory. Without it, a pooled BasicDataSource is configured directly
     * from the props.
     */
    public static void buildNoTxDatasource(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        Map map = txElement.getDataBasePropertiesMap();
        Iterator it = map.keySet().iterator();//iterator with next
        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = map.get(key);
            mpv.addPropertyValue(key, value);
        }

        RootBeanDefinition bean = null;
        if (map.containsKey("jndiName")) {//jndi load
            Properties ep = txElement.getJNDIEnvironmentProperties();
            mpv.addPropertyValue("jndiEnvironment", ep);
            bean = new RootBeanDefinition(JndiObjectFactoryBean.class);
            bean.setPropertyValues(mpv);
            bean.setScope(BeanDefinition.SCOPE_SINGLETON);
            factory.registerBeanDefinition("NoTxDatasource", bean);
        } else {//normal load
            // Only the NoTx datasource turns auto-commit on. The Separate and JTA datasources set
            // it to "false". Spring converts the string to the boolean setter argument, and this
            // value overrides any defaultAutoCommit given in the props.
            mpv.addPropertyValue("defaultAutoCommit", "true");
            bean = new RootBeanDefinition(BasicDataSource.class);
            bean.setPropertyValues(mpv);
            bean.setScope(BeanDefinition.SCOPE_SINGLETON);
            factory.registerBeanDefinition("NoTxDatasource", bean);
        }
    }

    /**
     * Built from the same properties as the NoTx datasource, but with auto-commit off in the
     * non-JNDI case. This leaves commit and rollback to the SeparateTx context's transactions.
     */
    public static void buildSeparateTxDatasource(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        Map map = txElement.getDataBasePropertiesMap();
        Iterator it = map.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = map.get(key);
            mpv.addPropertyValue(key, value);
        }
        RootBeanDefinition bean = null;
        if (map.containsKey("jndiName")) {
            Properties ep = txElement.getJNDIEnvironmentProperties();
            mpv.addPropertyValue("jndiEnvironment", ep);
            bean = new RootBeanDefinition(JndiObjectFactoryBean.class);
            bean.setPropertyValues(mpv);
            bean.setScope(BeanDefinition.SCOPE_SINGLETON);
            factory.registerBeanDefinition("SeparateTxDatasource", bean);
        } else {
            mpv.addPropertyValue("defaultAutoCommit", "false");
            bean = new RootBeanDefinition(BasicDataSource.class);
            bean.setPropertyValues(mpv);
            bean.setScope(BeanDefinition.SCOPE_SINGLETON);
            factory.registerBeanDefinition("SeparateTxDatasource", bean);
        }
    }

    /**
     * Built exactly like the Separate datasource, with auto-commit off when no JNDI name is given.
     * It is registered as JTATxDatasource for the JTA session factory.
     */
    public static void buildJTATxDatasource(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        Map map = txElement.getDataBasePropertiesMap();
        Iterator it = map.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = map.get(key);

            mpv.addPropertyValue(key, value);
        }

        RootBeanDefinition bean = null;

        if (map.containsKey("jndiName")) {
            Properties ep = txElement.getJNDIEnvironmentProperties();

            mpv.addPropertyValue("jndiEnvironment", ep);
            bean = new RootBeanDefinition(JndiObjectFactoryBean.class);
            bean.setPropertyValues(mpv);
            bean.setScope(BeanDefinition.SCOPE_SINGLETON);
            factory.registerBeanDefinition("JTATxDatasource", bean);
        } else {
            mpv.addPropertyValue("defaultAutoCommit", "false");
            bean = new RootBeanDefinition(BasicDataSource.class);
            bean.setPropertyValues(mpv);
            bean.setScope(BeanDefinition.SCOPE_SINGLETON);
            factory.registerBeanDefinition("JTATxDatasource", bean);
        }
    }

    /**
     * Builds a singleton Hibernate LocalSessionFactoryBean from a fixed list of mapping files, the
     * NoTx Hibernate properties and a reference to NoTxDatasource. The other three session-factory
     * builders repeat the same list, which must stay in step across all four.
     */
    public static void buildNoTxSessionFactory(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();

        List managerList = new ManagedList();

        managerList.add("/com/pelletia/workflow/datastore/db/entity/ActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ApplicationInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessInstanceEntity.hbm.xml");
        // dataBaseDialect must already have been set by readTxElement. For example,
        // "org.hibernate.dialect.SQLServerDialect" or the Sybase name, in any case, selects
        // ProcessModelEntityForSybase.hbm.xml, while any other value selects
        // ProcessModelEntity.hbm.xml.
        if (dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SYBASEDIALECT)
                || dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SQLSERVERDIALECT)) {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessModelEntityForSybase.hbm.xml");
        } else {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessModelEntity.hbm.xml");
        }

        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHApplicationInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHProcessInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHWorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WfSystem.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/core/lock/DataBaseLockEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/CalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/DailyCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WeeklyCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/AnnualCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/CalendarParticipantEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProxyInfoEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WfSubflowEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBProcessInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBWorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBApplicationInstanceEntity.hbm.xml");
        // The same dialect test picks the four WD mapping files. Sybase and SQL Server get the
        // ForSybase variants, and every other dialect gets the standard ones.
        if (dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SYBASEDIALECT)
                || dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SQLSERVERDIALECT)) {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDModelDefineEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDApplicationEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDCatalogEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDActivityEntityForSybase.hbm.xml");
        } else {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDModelDefineEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDApplicationEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDCatalogEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDActivityEntity.hbm.xml");
        }
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WDContextDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/MhWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHMhWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/MhProcessEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHMhProcessEntity.hbm.xml");
        // The configured external mapping resource is appended last, and only when its text is
        // non-empty.
        if (txElement.getExternalReferenceDataField().length() != 0) {
            managerList.add(txElement.getExternalReferenceDataField());
        }

        mpv.addPropertyValue("mappingResources", managerList);

        // Copies the parsed Hibernate settings into a Properties object, which Spring passes to
        // the session factory's hibernateProperties.
        Map map = txElement.getNoTxWorkflowContextMap();
        Iterator it = map.keySet().iterator();
        Properties pro = new Properties();

        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = map.get(key);

            pro.put(key, value);
        }

        mpv.addPropertyValue("hibernateProperties", pro);
        mpv
                .addPropertyValue("dataSource", new RuntimeBeanReference(
                        "NoTxDatasource"));

        // Only this session-factory builder wraps registration failures in WfException. The other
        // three let Spring's exceptions propagate unchanged.
        try {
            RootBeanDefinition bean = new RootBeanDefinition(
                    LocalSessionFactoryBean.class);

            bean.setPropertyValues(mpv);
            bean.setScope(BeanDefinition.SCOPE_SINGLETON);
            factory.registerBeanDefinition("NoTxSessionFactory", bean);
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }
    }

    /**
     * Same mapping list and dialect rules as the NoTx session factory. It uses the SeparateTx
     * Hibernate properties and references SeparateTxDatasource.
     */
    public static void buildSeparateTxSessionFactory(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        List managerList = new ManagedList();

        managerList.add("/com/pelletia/workflow/datastore/db/entity/ActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ApplicationInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessInstanceEntity.hbm.xml");
        if (dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SYBASEDIALECT)
                || dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SQLSERVERDIALECT)) {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessModelEntityForSybase.hbm.xml");
        } else {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessModelEntity.hbm.xml");
        }
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHApplicationInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHProcessInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHWorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WfSystem.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/core/lock/DataBaseLockEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/CalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/DailyCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WeeklyCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/AnnualCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/CalendarParticipantEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProxyInfoEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WfSubflowEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBProcessInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBWorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBApplicationInstanceEntity.hbm.xml");
        if (dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SYBASEDIALECT)
                || dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SQLSERVERDIALECT)) {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDModelDefineEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDApplicationEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDCatalogEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDActivityEntityForSybase.hbm.xml");
        } else {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDModelDefineEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDApplicationEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDCatalogEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDActivityEntity.hbm.xml");
        }

        managerList.add("/com/pelletia/workflow/datastore/db/entity/WDContextDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/MhWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHMhWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/MhProcessEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHMhProcessEntity.hbm.xml");
        if (txElement.getExternalReferenceDataField().length() != 0) {
            managerList.add(txElement.getExternalReferenceDataField());
        }

        mpv.addPropertyValue("mappingResources", managerList);

        Map map = txElement.getSeparateTxWorkflowContextMap();
        Iterator it = map.keySet().iterator();
        Properties pro = new Properties();

        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = map.get(key);

            pro.put(key, value);
        }

        mpv.addPropertyValue("hibernateProperties", pro);
        mpv.addPropertyValue("dataSource", new RuntimeBeanReference(
                "SeparateTxDatasource"));

        RootBeanDefinition bean = new RootBeanDefinition(
                LocalSessionFactoryBean.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_SINGLETON);
        factory.registerBeanDefinition("SeparateTxSessionFactory", bean);
    }

    /**
     * Same mapping list and dialect rules as the other session factories, with Hibernate
     * properties taken from the TransConnTx context.
     */
    public static void buildTransConnTxSessionFactory(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        List managerList = new ManagedList();

        managerList.add("/com/pelletia/workflow/datastore/db/entity/ActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ApplicationInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessInstanceEntity.hbm.xml");
        if (dataBaseDialect.equalsIgnoreCase(
                WorkflowConfig.SYBASEDIALECT)
                || dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SQLSERVERDIALECT)) {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessModelEntityForSybase.hbm.xml");
        } else {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessModelEntity.hbm.xml");
        }
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHApplicationInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHProcessInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHWorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WfSystem.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/core/lock/DataBaseLockEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/CalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/DailyCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WeeklyCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/AnnualCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/CalendarParticipantEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProxyInfoEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WfSubflowEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBProcessInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBWorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBApplicationInstanceEntity.hbm.xml");
        if (dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SYBASEDIALECT)
                || dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SQLSERVERDIALECT)) {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDModelDefineEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDApplicationEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDCatalogEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDActivityEntityForSybase.hbm.xml");
        } else {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDModelDefineEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDApplicationEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDCatalogEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDActivityEntity.hbm.xml");
        }
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WDContextDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/MhWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHMhWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/MhProcessEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHMhProcessEntity.hbm.xml");
        if (txElement.getExternalReferenceDataField().length() != 0) {
            managerList.add(txElement.getExternalReferenceDataField());
        }

        mpv.addPropertyValue("mappingResources", managerList);

        Map map = txElement.getTransConnTxWorkflowContextMap();
        Iterator it = map.keySet().iterator();
        Properties pro = new Properties();

        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = map.get(key);

            pro.put(key, value);
        }

        // Unlike the other three builders, this one sets no dataSource reference. This session
        // factory's connection settings therefore come only from its own Hibernate properties.
        mpv.addPropertyValue("hibernateProperties", pro);

        RootBeanDefinition bean = new RootBeanDefinition(
                LocalSessionFactoryBean.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_SINGLETON);
        factory.registerBeanDefinition("TransConnTxSessionFactory", bean);
    }

    /**
     * Same mapping list and dialect rules again. It uses the JTA context's Hibernate properties
     * and references JTATxDatasource.
     */
    public static void buildJTATxSessionFactory(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        List managerList = new ManagedList();

        managerList.add("/com/pelletia/workflow/datastore/db/entity/ActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ApplicationInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessInstanceEntity.hbm.xml");
        if (dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SYBASEDIALECT)
                || dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SQLSERVERDIALECT)) {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessModelEntityForSybase.hbm.xml");
        } else {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessModelEntity.hbm.xml");
        }
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHApplicationInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHProcessInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHWorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WfSystem.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/core/lock/DataBaseLockEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/CalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/DailyCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WeeklyCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/AnnualCalendarEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/CalendarParticipantEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/ProxyInfoEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WfSubflowEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBProcessInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBProcessRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBActivityInstanceEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBActivityRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBWorkItemRelevantDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WBApplicationInstanceEntity.hbm.xml");
        if (dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SYBASEDIALECT)
                || dataBaseDialect
                .equalsIgnoreCase(WorkflowConfig.SQLSERVERDIALECT)) {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDModelDefineEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDApplicationEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDCatalogEntityForSybase.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDActivityEntityForSybase.hbm.xml");
        } else {
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDModelDefineEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDApplicationEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDCatalogEntity.hbm.xml");
            managerList.add("/com/pelletia/workflow/datastore/db/entity/WDActivityEntity.hbm.xml");
        }
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WDContextDataEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/MhWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHMhWorkItemEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/MhProcessEntity.hbm.xml");
        managerList.add("/com/pelletia/workflow/datastore/db/entity/WHMhProcessEntity.hbm.xml");
        if (txElement.getExternalReferenceDataField().length() != 0) {
            managerList.add(txElement.getExternalReferenceDataField());
        }

        mpv.addPropertyValue("mappingResources", managerList);

        Map map = txElement.getJTAWorkflowContextMap();
        Iterator it = map.keySet().iterator();
        Properties pro = new Properties();

        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = map.get(key);

            pro.put(key, value);
        }

        mpv.addPropertyValue("hibernateProperties", pro);
        mpv.addPropertyValue("dataSource", new RuntimeBeanReference(
                "JTATxDatasource"));

        RootBeanDefinition bean = new RootBeanDefinition(
                LocalSessionFactoryBean.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_SINGLETON);
        factory.registerBeanDefinition("JTATxSessionFactory", bean);
    }

    /**
     * Prototype scope means each getBean("NoTxWorkflowContext") creates a new context. All of
     * those contexts share the singleton NoTxSessionFactory injected through the sessionFactory
     * property.
     */
    public static void buildNoTxWorkflowContext(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();

        mpv.addPropertyValue("sessionFactory", new RuntimeBeanReference(
                "NoTxSessionFactory"));

        RootBeanDefinition bean = new RootBeanDefinition(
                NoTxWorkflowContext.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_PROTOTYPE);
        factory.registerBeanDefinition("NoTxWorkflowContext", bean);
    }

    /**
     * Creates a new context per lookup, each bound to the shared SeparateTxSessionFactory.
     */
    public static void buildSeparateTxWorkflowContext(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();

        mpv.addPropertyValue("sessionFactory", new RuntimeBeanReference(
                "SeparateTxSessionFactory"));

        RootBeanDefinition bean = new RootBeanDefinition(
                SeparateTxWorkflowContext.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_PROTOTYPE);
        factory.registerBeanDefinition("SeparateTxWorkflowContext", bean);
    }

    /**
     * Creates a new context per lookup, each bound to the shared TransConnTxSessionFactory.
     */
    public static void buildTransConnTxWorkflowContext(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();

        mpv.addPropertyValue("sessionFactory", new RuntimeBeanReference(
                "TransConnTxSessionFactory"));

        RootBeanDefinition bean = new RootBeanDefinition(
                TransConnTxWorkflowContext.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_PROTOTYPE);
        factory.registerBeanDefinition("TransConnTxWorkflowContext", bean);
    }

    /**
     * Creates a new context per lookup, each bound to the shared JTATxSessionFactory.
     */
    public static void buildJTATxWorkflowContext(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();

        mpv.addPropertyValue("sessionFactory", new RuntimeBeanReference(
                "JTATxSessionFactory"));

        RootBeanDefinition bean = new RootBeanDefinition(
                JTATxWorkflowContext.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_PROTOTYPE);
        factory.registerBeanDefinition("JTATxWorkflowContext", bean);
    }

    /**
     * Loads the configured proxy class, or the default set during parsing, and registers it with
     * no properties. Since no scope is set, the definition is a singleton. An unknown class name
     * aborts the build with WfException.
     */
    @SuppressWarnings("unchecked")
    private static void buildResourceProxyProvider(ConfigElement txElement) {
        Class resourceProxyClass = null;

        try {
            resourceProxyClass = Class.forName(txElement.getResourceProxyClassName());
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }

        factory.registerBeanDefinition("resourceProxyProvider",
                new RootBeanDefinition(resourceProxyClass));
    }

    /**
     * All resource properties, including the methodMapping, extendedAttribute and
     * extendedAttributeMapping maps, are put into one Properties object. Properties.put accepts
     * non-string values, so those maps reach the provider's resourceProperties as map objects. The
     * provider class comes from the resourceManager class attribute.
     */
    @SuppressWarnings("unchecked")
    private static void buildResourceProvider(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        Map map = txElement.getResourcePropertiesMap();
        Iterator it = map.keySet().iterator();
        Properties pro = new Properties();

        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = map.get(key);

            pro.put(key, value);
        }

        mpv.addPropertyValue("resourceProperties", pro);

        Class resourceClass = null;

        try {
            resourceClass = Class.forName(txElement.getResourceClassName());
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }

        RootBeanDefinition bean = new RootBeanDefinition(resourceClass);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_SINGLETON);
        factory.registerBeanDefinition("resourceProvider", bean);
    }

    /**
     * 构建WorkflowConfig
     * 
     * @param txElement
     */
    public static void buildWorkflowConfig(ConfigElement txElement) {
        // Each property name below is matched to a setter of this class. For example, "isAuth"
        // goes to setIsAuth, "clustering" to setClustering and "hostName" to setHostName. Values
        // the configuration did not supply are passed as whatever the ConfigElement holds, which
        // the boolean accessors read as false when null.
        MutablePropertyValues mpv = new MutablePropertyValues();

        mpv.addPropertyValue("isAuth", txElement.getIsAuth());
        mpv.addPropertyValue("isAudit", txElement.getIsAudit());
        mpv.addPropertyValue("rmiServicePort", txElement.getRmiServicePort());
        mpv.addPropertyValue("rmiServiceName", txElement.getRmiServiceName());
        mpv.addPropertyValue("clustering", txElement.getClustering());
        mpv.addPropertyValue("useCalendar", txElement.getUseCalendar());
        mpv.addPropertyValue("hostName", txElement.getHostname());
        // The primitives are wrapped so they can be stored as property values. Spring unwraps them
        // for setSupportScheduler(boolean) and setModelInitType(char).
        mpv.addPropertyValue("supportScheduler", 
        		new Boolean(txElement.isSupportScheduler()));
        mpv.addPropertyValue("modelInitType",
                new Character(txElement.getModelInitType()));

        RootBeanDefinition bean = new RootBeanDefinition(WorkflowConfig.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_SINGLETON);
        factory.registerBeanDefinition("WorkflowConfig", bean);
    }

    /**
     * 构建Engine并呈交给BeanFactory，名称为Engine
     * 
     * @param txElement
     */
    public static void buildEngine(ConfigElement txElement) {

        // Always builds the engine named "Engine". An engine element with that name must be
        // configured, otherwise only an error is logged and no Engine bean exists. The instance
        // returned by the private overload is discarded here.
        String ENGINE = "Engine";

        buildEngine(ENGINE, txElement);
    }

    /**
     * Registers the named engine, recursively registering and creating each engine it depends on
     * first, then instantiates it and returns the instance. It returns null for a blank name, for
     * no engines, when no engine has the name, or when instantiation fails.
     */
    private static Object buildEngine(String engineName, ConfigElement txElement) {
        // 首先检查引擎
        if (engineName == null || engineName.length() <= 0) {
            return null;
        }

        Map engines = txElement.getEngines();

        if (engines == null) {
            return null;
        }

        Iterator it = engines.values().iterator();

        if (it == null) {
            return null;
        }
        while (it.hasNext()) {
            EngineElement engineElement = (EngineElement) it.next();

            // Engines are scanned in map order, and only the one whose name equals engineName is
            // processed. Null keys in its properties are dropped before they are passed as
            // engineProperties.
            if (!engineName.equals(engineElement.getName()))
                continue;

            Map proElements = engineElement.getProperties();
            Iterator enginePros = proElements.keySet().iterator();
            MutablePropertyValues mpv = new MutablePropertyValues();
            Properties pros = new Properties();

            while (enginePros.hasNext()) {
                String key = (String) enginePros.next();

                if (key == null)
                    continue;

                Object value = proElements.get(key);

                pros.put(key, value);
            }
            mpv.addPropertyValue("engineProperties", pros);
            // Any class other than CoreEngineAdapter is treated as a wrapper around the engine
            // named in its depend attribute. For example, Engine of class X with depend "Core"
            // first builds and instantiates "Core", then gets a constructor reference to it. The
            // chain ends at an engine using CoreEngineAdapter.
            if (!"com.pelletia.workflow.core.CoreEngineAdapter"
                    .equals(engineElement.getClassName())) {
                ConstructorArgumentValues constructorArgumentValues = new ConstructorArgumentValues();

                buildEngine(engineElement.getDepend(), txElement);
                constructorArgumentValues
                        .addGenericArgumentValue(new RuntimeBeanReference(
                                engineElement.getDepend()));

                try {
                    RootBeanDefinition rbf = new RootBeanDefinition(
                            Class.forName(engineElement.getClassName()));

                    rbf.setConstructorArgumentValues(constructorArgumentValues);
                    // Prototype scope with init as its init method means every getBean of this
                    // name creates a fresh engine and runs init on it, including the lookup made
                    // just below.
                    rbf.setInitMethodName("init");
                    rbf.setPropertyValues(mpv);
                    rbf.setScope(BeanDefinition.SCOPE_PROTOTYPE);

                    factory.registerBeanDefinition(engineName, rbf);
                }
                /* 初始化引擎异常 */
                catch (BeanDefinitionStoreException e1) {
                    // A rejected registration is only logged. The getBean call below then fails
                    // with a BeansException, which is also logged, and the method ends by
                    // returning null.
                    e1.printStackTrace();
                    logger
                            .error(
                                    new String[] { "Error.EngineAssemble",
                                            e1.getMessage() }, e1);
                }
                /* 初始化引擎异常 */
                catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                    logger
                            .error(
                                    new String[] { "Error.EngineAssemble",
                                            e1.getMessage() }, e1);
                    throw new WfException(e1);
                }

            } else {
                // CoreEngineAdapter takes no constructor arguments, so the dependency chain stops
                // here. Only engineProperties and the init method are configured.
                RootBeanDefinition rbf = new RootBeanDefinition(
                        CoreEngineAdapter.class);

                rbf.setInitMethodName("init");
                rbf.setPropertyValues(mpv);
                rbf.setScope(BeanDefinition.SCOPE_PROTOTYPE);
                factory.registerBeanDefinition(engineName, rbf);
            }
            // 进行初始化已经执行

            try {
                // Creates the engine now so that configuration errors show up during
                // initialisation. If creation fails, the exception is logged and the loop moves
                // on. No other engine can match the name, so the method then logs the not-found
                // error and returns null.
                Object bean = factory.getBean(engineName);

                String msg = new StringBuilder("engine [").append(engineName)
                        .append("] has been initialized.").toString();

                logger.info(msg);

                return bean;
            }
            /* 初始化引擎异常 */
            catch (BeansException e) {
                e.printStackTrace();
                logger.error(
                        new String[] { "Error.EngineAssemble", e.getMessage() },
                        e);
            }
        }

        // Reached whenever no engine was returned. This covers both an unknown name and a failed
        // creation, and both cases log the same localized not-found message.
        logger
                .error(new String[] {"Error.EngineAssemble",
                        "Error.EngineAssemble.CannotFoundEngine_Pre",
                        new StringBuilder("$N").append(engineName).toString(),
                        "Error.EngineAssemble.CannotFoundEngine_Aft"});

        return null;
    }

    /**
     * Registers each storage under its configured name as a singleton of its configured class.
     * Unlike the manager builders, a class that cannot be loaded or registered is only logged, and
     * the loop continues with the remaining storages.
     */
    private static void buildStorage(ConfigElement txElement) {
        Map storages = txElement.getStorages();

        if (storages == null) {
            return;
        }

        Iterator it = storages.values().iterator();

        if (it == null) {
            return;
        }

        while (it.hasNext()) {
            StorageElement storageElement = (StorageElement) it.next();

            try {
                RootBeanDefinition rbf = new RootBeanDefinition(Class
                        .forName(storageElement.getClassName()));

                rbf.setScope(BeanDefinition.SCOPE_SINGLETON);
                factory.registerBeanDefinition(storageElement.getName(), rbf);
            }
            /* 初始化引擎异常 */
            catch (BeanDefinitionStoreException e1) {
                e1.printStackTrace();
                logger
                        .error(
                                new String[] { "Error.EngineAssemble",
                                        e1.getMessage() }, e1);
            }
            /* 初始化引擎异常 */
            catch (ClassNotFoundException e1) {
                e1.printStackTrace();
                logger
                        .error(
                                new String[] { "Error.EngineAssemble",
                                        e1.getMessage() }, e1);
            }
        }
    }

    /**
     * The WfTxManager singleton receives the configured context name, such as
     * "JTATxWorkflowContext", as its defaultWorkflowContext. A startup line is then logged, built
     * from a localized prefix and a localized description of that type, or from the raw name when
     * the type is unknown. Any failure while building that message is rethrown as WfException and
     * aborts the whole build.
     */
    public static void buildWfTxManager(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        String defaultTxType = txElement.getDefaultTxType();

        mpv.addPropertyValue("defaultWorkflowContext", defaultTxType);

        RootBeanDefinition bean = new RootBeanDefinition(WfTxManager.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_SINGLETON);
        factory.registerBeanDefinition("WfTxManager", bean);

        try {
            String txType = new StringBuilder("InforFlow").append(ResourceManager
                    .getLocaleString("InforFlowTransactionType")).toString();

            if ("NoTxWorkflowContext".equals(defaultTxType)) {
                txType = new StringBuilder(txType).append(
                        ResourceManager
                                .getLocaleString("NoTxWorkflowContextDescription"))
                        .toString();
            } else if ("TransConnTxWorkflowContext".equals(defaultTxType)) {
                txType = new StringBuilder(txType).append(
                        ResourceManager
                                .getLocaleString("TransConnTxWorkflowContextDescription"))
                        .toString();
            } else if ("SeparateTxWorkflowContext".equals(defaultTxType)) {
                txType = new StringBuilder(txType).append(
                        ResourceManager
                                .getLocaleString("SeparateTxWorkflowContextDescription"))
                        .toString();
            } else if ("JTATxWorkflowContext".equals(defaultTxType)) {
                txType = new StringBuilder(txType).append(
                        ResourceManager
                                .getLocaleString("JTATxWorkflowContextDescription"))
                        .toString();
            } else {
                txType = new StringBuilder(txType).append(defaultTxType).toString();
            }
            logger.info(txType);
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }
    }

    /**
     * ResourceManager is wired to the two provider beans by reference and then fetched right after
     * registration. This instantiates it and both providers during initialisation, so their
     * configuration errors surface here rather than on first use.
     */
    @SuppressWarnings("unchecked")
    private static void buildResourceManager(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();

        mpv.addPropertyValue("resourceProvider", new RuntimeBeanReference(
                "resourceProvider"));
        mpv.addPropertyValue("resourceProxyProvider", new RuntimeBeanReference(
                "resourceProxyProvider"));

        RootBeanDefinition bean = new RootBeanDefinition(
                com.pelletia.workflow.resources.ResourceManager.class);

        bean.setPropertyValues(mpv);
        bean.setScope(BeanDefinition.SCOPE_SINGLETON);
        factory.registerBeanDefinition("ResourceManager", bean);
        factory.getBean("ResourceManager");
    }

    /**
     * The icons repository path parsed from the configuration is the only property set. With no
     * scope given, the bean is a singleton.
     */
    public static void buildWfMonitorImageUtilImpl(ConfigElement txElement) {
        MutablePropertyValues mpv = new MutablePropertyValues();

        mpv.addPropertyValue("iconsRepository", txElement
                .getIconsRepository());

        RootBeanDefinition bean = new RootBeanDefinition(
                WfMonitorImageUtilImpl.class);

        bean.setPropertyValues(mpv);
        factory.registerBeanDefinition("WfMonitorImageUtilImpl", bean);
    }

    /**
     * Skips the bean only when no class name was parsed, because a length is never below zero. The
     * three calendar flags are passed as configured, and an unloadable class aborts the build with
     * WfException. With no scope set, the bean is a singleton.
     */
    @SuppressWarnings("unchecked")
	private static void buildCalendarManager(ConfigElement txElement) {
        if (txElement.getCalendarManagerClassName() == null
                || txElement.getCalendarManagerClassName().length() < 0) {
            return;
        }

        MutablePropertyValues mpv = new MutablePropertyValues();
    	mpv.addPropertyValue("useCalendarInStartJob", 
    			txElement.getUseCalendarInStartJob()); 
    	mpv.addPropertyValue("useCalendarInScheduleJob", 
    			txElement.getUseCalendarInScheduleJob()); 
    	mpv.addPropertyValue("updateCalendar", txElement.getUpdateCalendar());

        Class calendarManagerClass = null;

        try {
            calendarManagerClass = Class.forName(txElement.getCalendarManagerClassName());
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }

        RootBeanDefinition bean = new RootBeanDefinition(calendarManagerClass);

        bean.setPropertyValues(mpv);
        factory.registerBeanDefinition("calendarManager", bean);
    }

    /**
     * The first call with no factory triggers lazy initialisation from the default config file
     * under INFORFLOW_HOME. The null check and the lookup hold the same lock as initialisation,
     * so a caller waits until the factory has been fully built.
     */
    public static synchronized Object getBean(String objectName) {
        if (factory == null) {
            initBeanFactory();
        }
        return factory.getBean(objectName);
    }

    /**
     * Uses the same lazy, locked initialisation as getBean. It returns the singleton instance
     * created from the buildWorkflowConfig definition, cast to this class.
     */
    public static synchronized WorkflowConfig getWorkflowConfig() {
        if (factory == null) {
            initBeanFactory();
        }
        return (WorkflowConfig) factory.getBean("WorkflowConfig");
    }

    /**
     * The file path is the home directory plus "/conf/inforflow.xml". For example, a home of
     * "/opt/flow" gives "/opt/flow/conf/inforflow.xml".
     */
    public static File getInforflowConfFile() {
        return new File(new StringBuilder(getInforFlowHome()).append("/conf/inforflow.xml")
                .toString());
    }

    /**
     * 获取InforFlow安装路径
     * 
     * @return String
     */
    public static String getInforFlowHome() {
        // Reads the INFORFLOW_HOME system property. A null or whitespace-only value is reported
        // with the localized invalid-home message, and any failure in this block is rethrown as
        // WfException carrying that same message.
        String inforflow_home = null;

        try {
            String inforFlowHome = System.getProperty("INFORFLOW_HOME");

            if (inforFlowHome == null || inforFlowHome.trim().length() == 0) {
                String message = logger
                        .generateLocaleString(new String[] { "WorkflowConfig.Invalid_InforFlow_Home" });

                logger.error(message);
                throw new WfException(message);
            }
            inforflow_home = new String(inforFlowHome.getBytes(), "GBK");
        } catch (Exception e) {
            String message = logger
                    .generateLocaleString(new String[] { "WorkflowConfig.Invalid_InforFlow_Home" });

            logger.error(message, e);
            e.printStackTrace();
            throw new WfException(message, e);
        }

        String configPath = inforflow_home;

        if (configPath.indexOf("file:") == 0) {
            configPath = configPath.substring(6);
        }
        return configPath;
    }

    /**
     * Runs only the licence check, which logs the version and licence summary. A failed check
     * propagates as WfException.
     */
    public static void main(String[] args) throws Exception {
        checkRegisteration();
    }

    /**
     * @return Returns the isAudit.
     */
    public boolean isAudit() {
        // Returns true only for "true" in any case, so an unset or other value means auditing is
        // off.
        return "true".equalsIgnoreCase(audit);
    }

    /**
     * @param workflowAudit
     *            The workflowAudit to set.
     */
    public void setIsAudit(String workflowAudit) {
        // Receives the raw isAudit text from the configuration. Spring calls it for the "isAudit"
        // property name.
        this.audit = workflowAudit;
    }

    /**
     * @return Returns the isAuth.
     */
    public boolean isAuth() {
        // Returns true only when the isAuth text equals "true" ignoring case. Any other value,
        // including null, reads as false.
        return "true".equalsIgnoreCase(auth);
    }

    /**
     * @param workflowAuth
     *            The workflowAuth to set.
     */
    public void setIsAuth(String workflowAuth) {
        // Receives the raw isAuth text. Spring calls it for the "isAuth" property name.
        this.auth = workflowAuth;
    }

    /**
     * Returns the rmiServicePort.
     * 
     * @return String
     */
    public String getRmiServicePort() {
        return rmiServicePort;
    }

    /**
     * Sets the rmiServicePort.
     * 
     * @param rmiServicePort
     *            The rmiServicePort to set
     */
    public void setRmiServicePort(String rmiServicePort) {
        this.rmiServicePort = rmiServicePort;
    }

    /**
     * Returns the rmiServiceName.
     * 
     * @return String
     */
    public String getRmiServiceName() {
        return rmiServiceName;
    }

    /**
     * Sets the rmiServiceName.
     * 
     * @param rmiServiceName
     *            The rmiServiceName to set
     */
    public void setRmiServiceName(String rmiServiceName) {
        this.rmiServiceName = rmiServiceName;
    }

    /**
     * Returns whether clustering is enabled.
     * 
     * @return boolean
     */
    public boolean clustering() {
        // Clustering is on only for the text "true" in any case.
        return "true".equalsIgnoreCase(clustering);
    }

    /**
     * Sets the clustering.
     * 
     * @param clustering
     *            The clustering to set
     */
    public void setClustering(String clustering) {
        this.clustering = clustering;
    }

    /**
     * Reflects the configured value after Spring has populated the bean. It is false only when the
     * configuration said "false".
     */
    public boolean isSupportScheduler() {
        return supportScheduler;
    }

    /**
     * Returns '1' for lazy model initialisation and '0' otherwise, as mapped during parsing.
     */
    public char getModelInitType() {
        return modelInitType;
    }

    /**
     * Returns true only for a useCalendar attribute of "true" in any case. The attribute comes
     * from the calendarManager element.
     */
    public boolean useCalendar() {
        return "true".equalsIgnoreCase(useCalendar);

    }

    public void setUseCalendar(String useCalendar) {
        this.useCalendar = useCalendar;
    }


    /**
     * Verifies the licence signature, derives the edition label and remaining days, and logs a
     * version line. It returns true or throws WfException, and never returns false. It also sets
     * the static versionType and days fields that the instance getters read.
     */
    public static boolean checkRegisteration() {
        StringBuilder builder = new StringBuilder("InforSuite Flow Server V");

        Version.getInstance();
        String versionString = builder.append(Version.getVersion()).toString();
        String[] type = new String[] {
                ResourceManager.getLocaleString("InforFlowVersionType1"),
                ResourceManager.getLocaleString("InforFlowVersionType2"),
                ResourceManager.getLocaleString("InforFlowVersionType3"),
                ResourceManager.getLocaleString("InforFlowVersionType4") };
        StringBuilder builder1 = new StringBuilder(String.valueOf(ResourceManager
                .getLocaleString("InforFlowVersionBuild")));

        Version.getInstance();

        String buildNo = builder1.append(Version.getBuildNo()).toString();
        String msg = "";
        StringBuilder builder2 = new StringBuilder("V");

        Version.getInstance();

        // The licence query uses the product name "Flow" and "V" followed by the first character
        // of the version string. For example, a version starting with "5" gives "V5".
        LicenseQO licenseQo = new LicenseQO("Flow", builder2.append(Version
                .getVersion().charAt(0)).toString());

        try {
            SignatureManager.verify(licenseQo);

            LicenseManager licenseManager = LicenseManager.getInstance(licenseQo);
            String value = licenseManager.getFeature("licensee");
            int versionTypeIndex = 0;

            // The label index starts at 0. An Enterprise or Advanced Enterprise licensee adds 1,
            // and formal set to "false" adds 2. For example, an Enterprise trial gives 3 and a
            // formal standard licence gives 0. The clamp below keeps the index within the four
            // labels.
            if ("Enterprise".equalsIgnoreCase(value)
                    || "Advanced Enterprise".equalsIgnoreCase(value)) {
                versionTypeIndex = 1;
                Version.setVersionType("2");
            }
            value = licenseManager.getFeature("formal");
            if ("false".equalsIgnoreCase(value)) {
                versionTypeIndex += 2;
            }
            versionType = type[((versionTypeIndex > 3) || (versionTypeIndex < 0) ? 3
                    : versionTypeIndex)];
            msg = new StringBuilder(versionString).append(versionType).append(buildNo)
                    .toString();

            // 检测执照是否过期
            days = licenseManager.daysLeft();
            // With days left, the remaining-days text is appended and the check passes. With none
            // left, only non-formal licences, meaning index 2 or 3, are rejected, while a formal
            // licence passes without the days text.
            if (days > 0) {
                value = new StringBuilder(String.valueOf(ResourceManager
                        .getLocaleString("InforFlowVersion.TestTimeBefore")))
                        .append(days).append(
                                ResourceManager
                                        .getLocaleString("InforFlowVersion.TestTimeAfter"))
                        .toString();
                msg = new StringBuilder(msg).append(value).toString();
            } else if (versionTypeIndex > 1) {
                value = new StringBuilder(String.valueOf(ResourceManager
                        .getLocaleString("InforFlowVersion.TestTimeBefore")))
                        .append(days).append(
                                ResourceManager
                                        .getLocaleString("InforFlowVersion.TestTimeAfter"))
                        .toString();
                msg = new StringBuilder(msg).append(value).toString();
                throw new WfException(new StringBuilder("copyright error.").append(
                        msg).append("，试用已过期").toString());
            }
            logger.info(msg);
            return true;
        } catch (Exception ex) {
            throw new WfException("copyright error.", ex);
        }
    }

    /**
     * Returns the static count from the latest licence check, so every instance reports the same
     * value.
     */
    public int getDays() {
        return days;
    }

    /**
     * Returns the edition label chosen by checkRegisteration without its final character. It works
     * only after that check has set versionType.
     */
    public String getVersionType() {
        return versionType.substring(0, versionType.length() - 1);
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * The configured time manager class is required. An unloadable name aborts the build with
     * WfException, and the bean is registered as a singleton with no properties.
     */
    @SuppressWarnings("unchecked")
    private static void buildTimeManager(ConfigElement txElement) {
        Class timeManagerClass = null;

        try {
            timeManagerClass = Class.forName(txElement.getTimeManagerClassName());
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }

        factory.registerBeanDefinition("timeManager", 
                new RootBeanDefinition(timeManagerClass));
    }
    
    /**
     * The monitor manager follows the same pattern. Its class is required and it is registered as
     * a property-less singleton under "monitorManager".
     */
    @SuppressWarnings("unchecked")
    private static void buildMonitorManager(ConfigElement txElement) {
        Class monitorManagerClass = null;

        try {
            monitorManagerClass = Class.forName(txElement.getMonitorManagerClassName());
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }

        factory.registerBeanDefinition("monitorManager", 
                new RootBeanDefinition(monitorManagerClass));
    }

    /**
     * Registers the image manager under "ImageManager" as a property-less singleton. An unloadable
     * class aborts the build.
     */
    @SuppressWarnings("unchecked")
    private static void buildImageManager(ConfigElement txElement) {
        Class managerClass = null;

        try {
            managerClass = Class.forName(txElement.getImageManagerClassName());
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }

        factory.registerBeanDefinition("ImageManager", 
                        new RootBeanDefinition(managerClass));
    }

    /**
     * Returns null until an initialisation has completed through one of the public initBeanFactory
     * overloads.
     */
    public static Date getSTARTTIME() {
        return STARTTIME;
    }

    /**
     * 初始化workItemProxyInfoManager实例.
     * 
     * @param txElement
     */
    @SuppressWarnings("unchecked")
    private static void buildWorkItemProxyInfoManager(ConfigElement txElement) {
        // The work-item proxy info manager class is required as well. It is registered under
        // "workItemProxyInfoManager" as a singleton, and this is the last step of the build.
        Class managerClass = null;

        try {
            managerClass = Class.forName(txElement.getWorkItemProxyInfoManagerClassName());
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }
        String beanName = "workItemProxyInfoManager";
        factory.registerBeanDefinition(beanName, new RootBeanDefinition(managerClass));
    }
    
}
