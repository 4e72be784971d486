/*
 * Maps query keys of the form "TemplateDef.<property>" to Entity descriptors used to build
 * template queries. A static block fills one shared registry once per class load, pairing each key
 * with a bare property name and a STRINGTYPE or NONSTRINGTYPE flag. getEntityByAttr resolves a key
 * either by creating an ad hoc entity for "$E{" keys or by a linear search of the registry, and
 * logs then throws WfException on a miss. getEntities exposes that same registry list.
 */
package com.pelletia.workflow.api.query.entity;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemplateDefineEntity implements Serializable
{

    private static final long serialVersionUID = -657628175672154763L;

    private static Logger logger = Logger.getLogger(TemplateDefineEntity.class.getName());

    /**
     * Each key is "TemplateDef." followed by the property name, and getEntityByAttr matches these
     * exact strings, so changing a value also changes which key resolves.
     */
    public static String id = "TemplateDef.id"; //ID号

    public static String templateID = "TemplateDef.templateID"; //模板ID号

    public static String templateName = "TemplateDef.templateName"; //模板名

    public static String processID = "TemplateDef.processID"; //流程ID号

    public static String processName = "TemplateDef.processName"; //流程名

    public static String description = "TemplateDef.description"; //描述

    public static String classifyId = "TemplateDef.classifyId"; //分类id号

    public static String classifyName = "TemplateDef.classifyName"; //分类名

    public static String createtime = "TemplateDef.createtime"; //创建时间

    public static String lastChangeTime = "TemplateDef.lastChangeTime"; //最后修改时间

    public static String defXPDLString = "TemplateDef.defXPDLString"; //模板xpdl

    public static String version = "TemplateDef.version"; //版本号

    public static String state = "TemplateDef.state"; //状态

    /**
     * A raw List shared by every caller; registration order is the search order used by
     * getEntityByAttr.
     */
    private static List entities = new ArrayList();
    static
    {
        // Thirteen entries are added, one per key above; id, defXPDLString, version and state are
        // flagged NONSTRINGTYPE and the rest STRINGTYPE.
        entities.add(new Entity(id, "id", Entity.NONSTRINGTYPE));
        entities.add(new Entity(templateID, "templateID", Entity.STRINGTYPE));
        entities.add(new Entity(templateName, "templateName", Entity.STRINGTYPE));
        entities.add(new Entity(processID, "processID", Entity.STRINGTYPE));
        entities.add(new Entity(processName, "processName", Entity.STRINGTYPE));
        entities.add(new Entity(description, "description", Entity.STRINGTYPE));
        entities.add(new Entity(classifyId, "classifyId", Entity.STRINGTYPE));
        entities.add(new Entity(classifyName, "classifyName", Entity.STRINGTYPE));
        entities.add(new Entity(createtime, "createtime", Entity.STRINGTYPE));
        entities.add(new Entity(lastChangeTime, "lastChangeTime", Entity.STRINGTYPE));
        entities.add(new Entity(defXPDLString, "defXPDLString", Entity.NONSTRINGTYPE));
        entities.add(new Entity(version, "version", Entity.NONSTRINGTYPE));
        entities.add(new Entity(state, "state", Entity.NONSTRINGTYPE));
    }

    public TemplateDefineEntity()
    {

    }

    /**
     * A null attribute throws NullPointerException at startsWith before any lookup happens.
     */
    public static Entity getEntityByAttr(String attribute) throws WfException
    {
        // Keys of the form "TemplateDef.$E{...}" yield a fresh STRINGTYPE entity; all other keys,
        // such as "TemplateDef.version", are looked up in the registry.
        if (attribute.startsWith("TemplateDef.$E{"))
        {
            // Strips only the "TemplateDef." prefix, so "TemplateDef.$E{x}" gives an entity whose
            // second argument is "$E{x}"; this entity is built on each call and never added to the
            // registry.
            Entity en = new Entity(attribute, attribute.substring("TemplateDef.".length(), attribute.length()), Entity.STRINGTYPE);
            return en;
        }
        // Linear scan that returns the first entry whose getAttribute() equals the key exactly;
        // the match is case-sensitive, so "templatedef.id" misses.
        for (int i = 0; i < entities.size(); i++)
        {
            Entity en = (Entity) entities.get(i);
            if (en.getAttribute().equals(attribute))
                return en;
        }
        // The "$V" prefix marks the attribute as a value inside the localized message, and the
        // same message is both logged and carried by the exception.
        String message = logger.generateLocaleString(new String[]
            { "TemplateDefineEntity.getEntityByAttr", "WfException", "Attribute", "$V" + attribute, "Error.attribute" });
        logger.error(message);
        throw new WfException(message);
    }

    /**
     * Returns the registry itself rather than a copy, so a caller that adds or removes entries
     * changes what every later lookup sees.
     */
    public static List getEntities()
    {
        return entities;
    }
}
