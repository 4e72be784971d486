/*
 * Shared codes for the XPDL element model: strings for parameter modes, participant kinds, data
 * types and subtypes, assignment policies, finish modes, join types and tool types; ints for
 * activity and transition kinds; and the fixed START and END node ids. As interface fields, every
 * one is implicitly public static final, so classes read them through the interface name or by
 * implementing it. The int codes are not one contiguous range: activity kinds use 2 and 4 through
 * 9, leaving 0, 1 and 3 unused, while transition kinds run 0 through 4. JOIN_OR holds the value
 * XOR, not OR.
 */
package com.pelletia.workflow.api.transform.element;

public interface ElementConstant {

    /**
     * Direction codes for FormalParameterElement modes; the in-out code is the single token INOUT,
     * whereas ACTIVITY_INOUT_PARAM further down spells its value with underscores, so the two
     * families are not interchangeable.
     */
    public static final String         MODE_IN                     = "IN";
    public static final String         MODE_OUT                    = "OUT";
    public static final String         MODE_IN_OUT                 = "INOUT";
    /**
     * 参与者类型声明中，类型为“人”
     */
    public static final String         PARTICIPANT_HUMAN           = "HUMAN";
    /**
     * 参与者类型声明中，类型为“角色”
     */
    public static final String         PARTICIPANT_ROLE            = "ROLE";
    
    /**
     * Data type codes in mixed case; per DataFieldElement, an ExternalReference type makes the
     * location an external reference value, while BasicType makes it an alias string.
     */
    public static final String         DATATYPE_BASIC              = "BasicType";
    public static final String         DATATYPE_EXTERNALREFERENCE  = "ExternalReference";
    /**
     * Subtype codes refine BasicType and are all upper-case, unlike the data type codes above.
     */
    public static final String         SUBTYPE_STRING              = "STRING";
    public static final String         SUBTYPE_FLOAT               = "FLOAT";
    public static final String         SUBTYPE_INTEGER             = "INTEGER";
    public static final String         SUBTYPE_BOOLEAN             = "BOOLEAN";
    public static final String         SUBTYPE_DATETIME            = "DATETIME";
    /**
     * DATE and UTILDATE are separate codes from DATETIME, so each date subtype stays
     * distinguishable by its value alone.
     */
    public static final String         SUBTYPE_DATE                = "DATE";
    public static final String         SUBTYPE_UTILDATE            = "UTILDATE";
    /**
     * 参与者选项，意即所有人参与事务处理
     */
    public static final String         ASSIGNPOLICY_ALL            = "all";
    /**
     * 参与者选项，意即只有一个参与者参与事务处理
     */
    public static final String         ASSIGNPOLICY_SINGLE         = "single";
    /**
     * 流程变量类型声明中，Activity中定义的参数类型为进入参数
     */
    public static final String         ACTIVITY_IN_PARAM           = "In_Variable";
    /**
     * 流程变量类型声明中，Activity中定义的参数类型为外出参数
     */
    public static final String         ACTIVITY_OUT_PARAM          = "Out_Variable";
    /**
     * 流程变量类型声明中，Activity中定义的参数类型为INOUT参数
     */
    public static final String         ACTIVITY_INOUT_PARAM        = "In_Out_Variable";
    /**
     * 完成模式，自动完成
     */
    public static final String         FINISHMODE_AUTOMATIC        = "Automatic";

    /**
     * 完成模式，人工完成
     */
    public static final String         FINISHMODE_MANUAL           = "Manual";

    /**
     * 流程中Activity的类型定义，此处为流程开始节点
     */
    public static final int            ACTIVITY_START              = 5;
    /**
     * 流程中Activity的类型定义，此处为流程结束节点
     */
    public static final int            ACTIVITY_END                = 6;
    /**
     * 流程中Activity的类型定义，此处为工具(or transaction)节点
     */
    public static final int            ACTIVITY_TOOL               = 2;
    /**
     * 流程中Activity的类型定义，此处为块活动（启动子流程）节点
     */
    public static final int            ACTIVITY_BLOCK              = 4;
    /**
     * 流程中Activity的类型定义，此处为路由节点
     */
    public static final int            ACTIVITY_ROUTE              = 7;
    /**
     * 流程中Activity的类型定义，此处为抄送节点
     */
    public static final int            ACTIVITY_COPYTY             = 8;
    /**
     * 流程中Activity的类型定义，此处为异地节点
     */
    public static final int            ACTIVITY_CITYNODE           = 9;

    /**
     * 流程中Activity的JoinType定义，此处为XOR类型，即仅需要一个输入转移，就可以开始进行，因而此处忽略多个并行输入，仅取到第一个输入时，转移到后继Activity。
     */
    public static final String         JOIN_OR                     = "XOR";
    /**
     * 流程中Activity的JoinType定义，此处为AND类型，即需要所有的输入转移，才可以进行转移到后继Activity。
     */
    public static final String         JOIN_AND                    = "AND";

    /**
     * 流程中Activity类型为工具时的工具类型定义，此处为应用程序。
     */
    public static final String         TOOL_TYPE_APPLICATION       = "APPLICATION";

    /**
     * 转移Transition 的类型定义
     */
    public static final int            TRANSITION_TRUE             = 0;
    /**
     * 转移Transition 的类型定义
     */
    public static final int            TRANSITION_CONDITION        = 1;
    /**
     * 转移Transition 的类型定义
     */
    public static final int            TRANSITION_OTHERWISE        = 2;
    /**
     * 转移Transition 的类型定义
     */
    public static final int            TRANSITION_EXCEPTION        = 3;
    /**
     * 转移Transition 的类型定义
     */
    public static final int            TRANSITION_DEFAULTEXCEPTION = 4;
    /**
     * 流程中开始节点常量标示
     */
    public static final String         ACTIVITY_START_ID           = "START";
    /**
     * 流程中结束节点常量标示
     */
    public static final String         ACTIVITY_END_ID             = "END";

}
