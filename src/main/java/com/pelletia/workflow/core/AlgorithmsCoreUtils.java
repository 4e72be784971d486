/*
 * Works out which activity definitions a workflow step moves to next, then creates and starts
 * runners for them. The two transition analysers turn the process instance's data fields into
 * id-keyed maps and evaluate each outgoing transition's condition, with a fallback target used
 * only when nothing else matched. getOpenActivityDefSet collects the definitions that are open or
 * about to open. parseAndJoin uses that set with AlgorithmsRunner.canTran to decide whether an And
 * join must still wait for a branch. create and analyseNotStartedAndJoin use that answer to
 * initialize targets, hand them to the scheduler, or leave them waiting, and parseAndJoin removes
 * the join from the caller's set as it goes.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.rule.RuleTest;
import com.pelletia.workflow.core.rule.SystemVariableRegister;
import com.pelletia.workflow.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only static helpers; the logger is the one piece of shared state.
 */
public class AlgorithmsCoreUtils {

  private static Logger logger = Logger
      .getLogger("com.pelletia.workflow.core.AlgorithmsCoreUtils");

  /**
   * 
   * <p>
   * Title: analyseOutTransitions
   * </p>
   * <p>
   * Description:
   * </p>
   * 
   * @param processInstance
   * @param outTrans
   * @return
   * @throws WfException <br>
   */
  public static Set analyseOutTransitions(ProcessInstance processInstance,
      Map outTrans) throws WfException {
    // 根据流程变量结果从出路由中得到下一环节集合.
    Map result = processInstance.getResult();
    // The process result map is keyed by WfDataField objects, and the overload below needs nothing
    // else from the instance.
    return analyseOutTransitions(result, outTrans);
  }

  /**
   * analyseOutTransitions The parses expression and type are all working well.
   * 
   * @param result Map
   * @param outTrans Map
   * @return Set The Set included the target activity definitions
   */
  protected static Set analyseOutTransitions(Map result, Map outTrans) {
    // A set, so two transitions leading to the same activity yield that target once.
    Set outTranModels = new HashSet();

    // 解析表达式，获得节点
    Map idTypeMap = new HashMap();
    Map idValueMap = new HashMap();
    // RuleTest looks fields up by id, so the field-keyed result map is rebuilt as two id-keyed
    // maps: one of declared data types and one of current values.
    Iterator relateDataIt = result.keySet().iterator();
    while (relateDataIt.hasNext()) {
      WfDataField dataField = (WfDataField) relateDataIt.next();
      idTypeMap.put(dataField.getId(), dataField.getDataType());
      idValueMap.put(dataField.getId(), result.get(dataField));
    }

    Iterator it = outTrans.values().iterator();

    // If several Otherwise transitions exist, each one overwrites this, so the last one in the
    // map's iteration order wins.
    WfActivityDefinition otherwiseModel = null;
    while (it.hasNext()) {
      WfTransitionDefinition tm = (WfTransitionDefinition) it.next();

      // 是否是otherwise出线，如果是，则先把做好标可，其余出现处理完，如没有被选出线时，则走otherwise出线
      // ConditionType 条件类型, 可以是: CONDITION-条件, OTHERWISE-否则类型
      if (tm.getConditionType().equals("Otherwise")) {
        // The Otherwise target is held aside rather than added, so it can only be taken after
        // every other transition has been tested.
        otherwiseModel = (tm.getTo());
        continue;
      }

      // An empty condition type, or a "Condition" type with an empty expression, is treated as
      // unconditional and always taken.
      if (tm.getConditionType().length() == 0
          || (tm.getConditionXPression().length() == 0 && tm
              .getConditionType().equals("Condition"))) {
        // 如果条件类型没有定义或者是没有定义条件，一律是向前路由
        // 这里条件类型定义成“缺省”或者“无条件”等方式
        outTranModels.add(tm.getTo());
      } else {

        // Any other condition type, for example "Exception", is neither tested nor taken here.
        if (tm.getConditionType().equals("Condition")) {
          boolean ifOK = RuleTest.isPermit(tm.getConditionXPression(),
              idValueMap, idTypeMap);
          if (ifOK) {
            outTranModels.add(tm.getTo());
          }
        }

      }
    }

    // 处理otherwise开关
    if (outTranModels.isEmpty() && otherwiseModel != null) {
      // Example: two Condition transitions that both evaluate false plus one Otherwise returns
      // just the Otherwise target. With no Otherwise, the result is an empty set.
      outTranModels.add(otherwiseModel);
    }

    return outTranModels;

  }

  /**
   * Chooses error routes instead of normal ones. Only "Exception" and "Default exception"
   * transitions are looked at, matched case-insensitively, and ordinary Condition or Otherwise
   * transitions are ignored.
   */
  public static Set analyseOutTransitionsWithExceptionBranch(
      ProcessInstance processInstance, Map outTrans, String errorCode) {
    Set outTranModels = new HashSet();

    // 解析表达式，获得节点
    Map result = processInstance.getResult();
    Map idTypeMap = new HashMap();
    Map idValueMap = new HashMap();
    Iterator relateDataIt = result.keySet().iterator();
    while (relateDataIt.hasNext()) {
      WfDataField dataField = (WfDataField) relateDataIt.next();
      idTypeMap.put(dataField.getId(), dataField.getDataType());
      idValueMap.put(dataField.getId(), result.get(dataField));
    }

    // Expressions here may refer to process-level system variables as well as data fields, so a
    // register is built for RuleTest.
    SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
    // 注册流程相关的系统变量到表达式测试器
    ProcessSystemVariableFactory processSystemVariableFactory = new ProcessSystemVariableFactory(
        processInstance);
    systemVariableRegister.register(processSystemVariableFactory);
    // 注册临时的系统变量到表达式测试器
    if (errorCode != null && errorCode.length() > 0) {
      Map systemVariableValueMap = new HashMap();
      systemVariableValueMap.put("ErrorCode", errorCode);
      TempSystemVariableFactory tempSystemVariableFactory = new TempSystemVariableFactory(
          systemVariableValueMap);
      systemVariableRegister.register(tempSystemVariableFactory);
    }

    Iterator it = outTrans.values().iterator();

    WfActivityDefinition defaultExceptionModel = null;
    while (it.hasNext()) {
      WfTransitionDefinition tm = (WfTransitionDefinition) it.next();

      // 是否是默认异常，如果是，则先把做好标可，其余出现处理完，如没有被选出线时，则走默认异常出线
      if (tm.getConditionType().equalsIgnoreCase("Exception")) {
        // 判断定制的条件是否成立
        if (tm.getConditionXPression().length() == 0) {
          // An Exception transition with an empty expression matches every time, even when other
          // exception transitions also match.
          outTranModels.add(tm.getTo());
          continue;
        }
        // Data-field maps and the system-variable register are evaluated together. Every matching
        // Exception transition is added, so several error targets can be returned.
        boolean match = RuleTest.isExpressionPermit(
            tm.getConditionXPression(), idValueMap, idTypeMap,
            new HashMap(), new HashMap(), systemVariableRegister);
        if (match) {
          outTranModels.add(tm.getTo());
        }
        continue;
      }
      if (tm.getConditionType().equalsIgnoreCase("Default exception")) {
        // Last Default exception transition seen wins; it is only a fallback.
        defaultExceptionModel = tm.getTo();
        continue;
      }
    }

    // 如果之前没有找到出路由，则走默认异常转向
    if (outTranModels.isEmpty() && defaultExceptionModel != null) {
      // The default route is used only when no Exception transition matched; with neither, the set
      // is empty.
      outTranModels.add(defaultExceptionModel);
    }

    return outTranModels;
  }

  /**
   * 
   * @param activities Set
   * @param canTranActivities Set
   * @return Set
   */
  public static Set getOpenActivityDefSet(Set activities, Set canTranActivities) {
    // 生成发送定义末的端点集合,加上将要发生的流动节点
    Set openActivityDefSet = new HashSet(canTranActivities);
    // The copy leaves the caller's set untouched. Definitions of runners in any of the three open
    // states are added, while closed runners contribute nothing.
    Iterator it = activities.iterator();
    while (it.hasNext()) {
      ActivityRunner ar = (ActivityRunner) it.next();
      String state = ar.getCurState();
      if (state.equals("open.not_running.not_started")
          || state.equals("open.running")
          || state.equals("open.not_running.suspended")) {
        openActivityDefSet.add(ar.getDefinition());
      }
    }
    return openActivityDefSet;
  }

  /**
   * 
   * <p>
   * Title: analyseNotStartedAndJoin
   * </p>
   * <p>
   * Description:
   * </p>
   * 
   * @param algorithmsRunner
   * @param activities
   * @param openActivityDefSet
   *            <br>
   * @throws WfTransitionNotAllowedException
   * @throws WfException
   */
  public static void analyseNotStartedAndJoin(AlgorithmsRunner algorithmsRunner,
      Set activities, Set openActivityDefSet)
      throws WfTransitionNotAllowedException, WfException {
    // For each not-started And join, if no open branch can still reach it, it is either scheduled
    // or initialized now.
    Iterator it = activities.iterator();
    while (it.hasNext()) {
      ActivityRunner ar = (ActivityRunner) it.next();
      WfActivityDefinition am = ar.getDefinition();
      // parseAndJoin removes each checked join from openActivityDefSet, so the set shrinks across
      // iterations. A join checked earlier no longer counts as an open branch for a later one.
      if (ar.getCurState().equals("open.not_running.not_started")
          && "And".equals(am.getJoinType())) {
        // 分析该节点是否能走下去
        boolean can = AlgorithmsCoreUtils.parseAndJoin(algorithmsRunner, am,
            openActivityDefSet);
        if (!can) {
          // Runners of activity type "2", and runners already initialized, are left alone.
          if (!ar.getActivityType().equals("2") && !ar.isInitialized()) {
            List eas = ar.getDefinition().getExtendedAttributes();
            boolean needStart = true;
            for (int i = 0; i < eas.size(); i++) {
              WfExtendedAttribute ea = (WfExtendedAttribute) eas.get(i);
              // A timer attribute hands the start to the scheduler instead of initializing now.
              // The break means one timer attribute is enough.
              if ("AbsoluteTime".equals(ea.getName())
                  || "RelativeTime".equals(ea.getName())) {
                WorkflowManagerFactory.getWorkflowScheduler()
                    .parseActivityStartUpJobs(ar, null, null);
                needStart = false;
                break;
              }
            }
            if (needStart) {
              ar.initialize();
            }
          }
        }
      }
    }
  }

  /**
   * 
   * <p>
   * Title: parseAndJoin
   * </p>
   * <p>
   * Description: And 复合节点处理
   * </p>
   * 
   * @param am
   * @param openActivityDefSet
   * @return <br>
   */
  public static boolean parseAndJoin(AlgorithmsRunner algorithmsRunner,
      WfActivityDefinition am, Set openActivityDefSet) {
    // 检测是否合并节点：是否所有前续插入到本节点：目前只检测非未开始节点，对于唯一路径的未开始节点呢？
    boolean can = false;
    // The join is removed so it cannot count as a path to itself. This mutates the set owned by
    // the caller.
    openActivityDefSet.remove(am);
    Iterator openActivityIterator = openActivityDefSet.iterator();
    while (openActivityIterator.hasNext()) {
      // 依次深度探测每一个开放节点，看是否有路径通向本节点。
      WfActivityDefinition openActivityDef = (WfActivityDefinition) openActivityIterator
          .next();
      logger.info("parseAndJoin: " + openActivityDef.getId());
      // True as soon as any other open definition can still reach the join, meaning the join must
      // keep waiting. False when no open definition remains or none reaches it.
      if (algorithmsRunner.canTran(openActivityDef, am)) {
        can = true;
        break;
      }
    }
    return can;
  }

  /**
   * Returns the work items produced by targets that actually started. Targets that were held by a
   * join, scheduled by timer, or created with start false add nothing.
   */
  public static Set create(ActivityRunner curActRunner,
      AlgorithmsRunner algorithmsRunner, Set activityRunners, Set canTranActivities,
      Set openActivityDefSet, boolean isBack, boolean start, String backState)
      throws WfException {
    logger.info("enter  create activity");
    Set result = new HashSet();
    // The end activity is placed last, so every other branch is created before the process can
    // end.
    List canTranActList = AlgorithmsCoreUtils.processCanTranActivities(canTranActivities);
    // All new targets are created before any is started: a target that finishes at once inside
    // initialize must find its sibling branches open when it reaches an And join.
    Map newRunners = new HashMap();
    for (Iterator canIt = canTranActList.iterator(); canIt.hasNext();) {
      WfActivityDefinition nextActivityDef = (WfActivityDefinition) canIt.next();
      if (getOpenActivityRunner(activityRunners, nextActivityDef) == null)
        newRunners.put(nextActivityDef, algorithmsRunner.createActivityRunner(nextActivityDef));
    }
    //创建后续节点
    for (Iterator canIt = canTranActList.iterator(); canIt.hasNext()
        && !curActRunner.getOwnerProcessRunner().processInstance.getCurState().startsWith("closed");) {
      WfActivityDefinition nextActivityDef = (WfActivityDefinition) canIt.next();
      ActivityRunner ar = getOpenActivityRunner(activityRunners, nextActivityDef);
      if (ar == null) { //如果后续节点未创建，则创建
        // The pre-created runner is taken out of the map, so each one is used once. A fresh runner
        // is created if none was stored.
        ar = (ActivityRunner) newRunners.remove(nextActivityDef);
        if (ar == null)
          ar = algorithmsRunner.createActivityRunner(nextActivityDef);
        logger.info("ar is null,create activity ["
            + ar.getActivityInstance().getActDefId() + "]:"
            + ar.getInstanceId());
        ar.activityInstance.setIsBack(isBack);
        ar.activityInstance.setBackState(backState);
        // A newly created target records the current activity instance as its only source.
        List fromNodes = new ArrayList();
        fromNodes.add(curActRunner.getInstanceId());
        ar.activityInstance.setFromNodes(fromNodes);
        boolean can = false;
        // Only And-join targets are checked; for any other join type, can stays false.
        if (nextActivityDef.getJoinType() != null
            && nextActivityDef.getJoinType().equals("And")) {
          //该节点是And节点(有并行分支汇聚)，
          can = AlgorithmsCoreUtils.parseAndJoin(algorithmsRunner, nextActivityDef,
              openActivityDefSet);
        }
        logger.info("can: " + can + " start:" +  start);
        // With start false, the runner is created and linked but never initialized or scheduled.
        if (!can && start) {    //如果是And节点，且can是true,则不需执行该节点,否则初始化
          //分析注册在该节点上的自动启动项
          List eas = nextActivityDef.getExtendedAttributes();

          for (int i = 0; i < eas.size(); i++) {
            WfExtendedAttribute ea = (WfExtendedAttribute) eas.get(i);
            // Timer attributes defer the start, except when the target has the same definition id
            // as the current activity. That self-loop case is initialized directly.
            if (("AbsoluteTime".equals(ea.getName())
                || "RelativeTime".equals(ea.getName()))
                && !curActRunner.getActivityInstance().getActDefId()
                .equals(nextActivityDef.getId())) {
              WorkflowManagerFactory.getWorkflowScheduler()
                  .parseActivityStartUpJobs(ar, null, null);
              can = true;  //则不需执行该节点
              break;
            }
          }
          if (!can) {
            logger.info(ar.getInstanceId() + " begin initialize");
            ar.initialize();
            // Route and block runners report the work items of the steps they passed on to; other
            // runners report their own work items.
            if (ar instanceof RouteActivityRunner) {
              result.addAll(((RouteActivityRunner) ar)
                  .getNextStepWorkItems());
            }else if (ar instanceof BlockActivityRunner) {
                result.addAll(((BlockActivityRunner) ar).getNextStepWorkitems());
            } else {
              result.addAll(ar.getActivityInstance().getWorkItems());
            }
            logger.info(ar.getInstanceId() + " end initialize,workitem size is :" + result.size());
          }
        }
      } else {    //如果后续节点已经创建，则做分支处理
        // The target already has an open runner, so this is another branch arriving. The source id
        // is appended once, so a repeat arrival is not recorded twice.
        List fromNodes = ar.getActivityInstance().getFromNodes();
        if (!fromNodes.contains(curActRunner.getInstanceId())) {  //把来源节点加入
          fromNodes.add(curActRunner.getInstanceId());
          ar.activityInstance.setFromNodes(fromNodes);
        }

        // The join is rechecked with the updated open set. True means some open branch can still
        // reach it, so nothing happens yet.
        boolean can = AlgorithmsCoreUtils.parseAndJoin(algorithmsRunner, nextActivityDef,openActivityDefSet);
        logger.info("ar is not null,can is [" + can + "]:"
            + ar.getInstanceId());
        if (can) { 
        	/*
        	 * 当所有前续节点均到了后续节点才继续执行后续节点
        	 */
        } else { //该后续节点可执行
          // A type "2" runner is initialized again and treated as a RouteActivityRunner. An
          // existing non-And target that is not type "2" contributes no work items.
          if (ar.getActivityType().equals("2")) { //该后续节点是并发节点，则再出来
            ar.initialize();
            result.addAll(((RouteActivityRunner) ar).getNextStepWorkItems());
          } else if ("And".equals(ar.getDefinition().getJoinType())) {
            // An And join whose branches have all arrived is not reinitialized; only its existing
            // work items are returned.
            result.addAll(ar.getActivityInstance().getWorkItems());
          }
        }
      }
    }
    return result;
  }
  
  /**
   * 处理前还未发送的结束节点，保证结束节点一定是最后创建的
   * 
   * @param canTranActivities
   * @return
   */
  private static List processCanTranActivities(Set canTranActivities) {
	// Example: {A, End, B} becomes [A, B, End]. A and B keep the set's iteration order, and the
	// definition flagged as an end is appended after them.
	Iterator canIt = canTranActivities.iterator();
	List result = new LinkedList();
	WfActivityDefinition endActivityDef = null;
	while(canIt.hasNext()) {
		WfActivityDefinition nextActivityDef = (WfActivityDefinition) canIt
        	.next();
		if (!IsEndAct(nextActivityDef)) {
			result.add(nextActivityDef);
		} else {
			endActivityDef = nextActivityDef;
		}
	}
	if (endActivityDef != null) {
		result.add(endActivityDef);
	}
	return result;
  }
  
  /**
   * 
   * <p>
   * Title: isEndAct
   * </p>
   * <p>
   * Description:判断是否是结束节点
   * </p>
   * 
   * @param actModel
   * @return <br>
   */
  private static boolean IsEndAct(WfActivityDefinition actModel) {
    // An activity counts as an end activity only when its RouteType extended attribute equals "6";
    // missing attributes mean false.
    for (int i = 0; i < actModel.getExtendedAttributes().size(); i++) {
      WfExtendedAttribute extendsAttr = (WfExtendedAttribute) actModel
          .getExtendedAttributes().get(i);
      if (extendsAttr.getName().equals("RouteType")
          && extendsAttr.getValue().equals("6"))// 扩展属性中结束节点
        return true;
    }

    return false;
  }

  public static ActivityRunner getOpenActivityRunner(Set activities,
      WfActivityDefinition nextActivityDef) {
    // Matching is by definition id, not object identity. The first runner with a matching id in
    // one of the open states is returned, and null is returned when every match is closed or none
    // exists.
    Iterator it = activities.iterator();
    while (it.hasNext()) {
      ActivityRunner activityRunner = (ActivityRunner) it.next();
      WfActivityDefinition am = activityRunner.getDefinition();
      if (am.getId().equals(nextActivityDef.getId())) {
        String curState = activityRunner.getCurState();
        if (curState.equals("open.not_running.suspended")
            || curState.equals("open.running")
            || curState.equals("open.not_running.not_started")) {
          return activityRunner;
        }
      }
    }
    return null;
  }
}
