package com.pelletia.workflow.examples;

import com.pelletia.workflow.util.StrAndList;

import java.util.List;

public class SplitUsers {
	
	/**
	 * 拆分参与者字符串，获得父流程指定索引序号的用户Id
	 * @param users 参与者字符串
	 * @param index 序号
	 * @return 父流程指定索引序号的用户Id
	 * */
	public String getUserId(String users ,String index){
		List userList = StrAndList.StringToList(users);
		// A non-numeric index throws NumberFormatException, and an index outside the parsed list
		// throws IndexOutOfBoundsException. For example, index "1" returns the second user.
		return (String)userList.get(Integer.parseInt(index));
	}

}
