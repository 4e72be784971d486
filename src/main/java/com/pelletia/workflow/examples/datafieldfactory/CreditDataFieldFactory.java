/*
 * Acts as a DataFieldFactory for CreditBean values without any storage behind it. Saving only
 * prints the bean's level and customer, and fetching builds a new bean from the numeric value
 * passed in, so whatever was saved is never what comes back.
 */
package com.pelletia.workflow.examples.datafieldfactory;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.examples.custombean.CreditBean;

public class CreditDataFieldFactory implements DataFieldFactory {

	/**
	 * 保存对象实体
	 * @param dataFiled 待保存Id
	 * @param obj 实体对象
	 */
	public void saveDataField(WfDataField dataFiled, Object obj) {
		if(obj instanceof CreditBean) {
			CreditBean cb = (CreditBean)obj;
			// Uses print, not println, so the next console output continues on this same line.
			System.out.print("level[" + cb.getLevel() + "]" + " customer[" + cb.getCustomer() + "]");
		} else {
			System.out.println("wrong datafield type");
		}
	}
	
	/**
	 * 按照流程状态，属性名称及属性值获取数据实体
	 * @param wfDataField 待获取的Id
	 * @param key 关键字
	 * @param value 关键字下对于的值
	 */
	public Object getDataField(WfDataField wfDataField, String key, String value) {
		// value must be a decimal integer; "5" yields CreditBean(5, 5, "custom5"), while null or
		// non-numeric text throws NumberFormatException.
		int num = Integer.parseInt(value);
		Object obj = new CreditBean(num, num, "custom" + num);
		return obj;
	}
	/**
	 * 获取实例
	 */
	public DataFieldFactory getInstance() {
		// Returns a new factory on each call; it holds no state, so instances are interchangeable.
		return new CreditDataFieldFactory();
	}

}
