/*
 * Finds the DataFieldFactory for a workflow data field, given either the field itself or a process
 * model id and field id that the model manager resolves. Only fields of type "CustomObject" are
 * accepted. The factory class name is read from the field's "factoryClass" extended attribute, and
 * the class is loaded by name and built with its no-argument constructor. Every failure is
 * reported as a WfException that names the field.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.core.model.WorkflowModelManager;

import java.util.List;

public class DataFieldFactoryManager {
    
    public static DataFieldFactory getDataFieldFactory(String procModelId, String dataFieldId) {
        WorkflowModelManager wmm = WorkflowManagerFactory.getModelManager();
        WfDataField df = wmm.getDataFieldByID(procModelId, dataFieldId);
        return getDataFieldFactory(df);
    }

    public static DataFieldFactory getDataFieldFactory(WfDataField dataField) {
        String dataFieldId = dataField.getId();
        String type = dataField.getDataType();
        if ("CustomObject".equals(type)) {
            List l = dataField.getExtendedAttributes();
            String clz = null;
            // The loop does not stop at the first match, so if several attributes are named
            // "factoryClass" the last one wins.
            for (int i = 0; i < l.size(); i++) {
                WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
                if ("factoryClass".equals(ea.getName())) {
                    clz = ea.getValue();
                }
            }
            if (clz == null) {
                throw new WfException("The dataField[" + dataFieldId +
                    "] is not define DataField Factory");
            }
            try {
                // The newly built object is used only to call getInstance, and that call's result
                // is what gets returned. The class needs an accessible no-argument constructor.
                DataFieldFactory dfFactory = ((DataFieldFactory) Class.forName(clz)
                    .newInstance()).getInstance();
                return dfFactory;
            } catch (InstantiationException e) {
                throw new WfException("The DataField Factory class [" + clz +
                "] not default constructor which definded for dataField[" + dataFieldId + "]", e);
            } catch (IllegalAccessException e) {
                throw new WfException("The DataField Factory class [" + clz +
                "] could not access which definded for dataField[" + dataFieldId + "]", e);
            } catch (ClassNotFoundException e) {
                throw new WfException("The DataField Factory class [" + clz +
                    "] not found which definded for dataField[" + dataFieldId + "]", e);
            }

        } else {
            // Any type other than "CustomObject" is rejected, and a null type also lands here.
            throw new WfException("The dataField [" + dataFieldId +
                "] is not a Object DataField");
        }
    }

}
