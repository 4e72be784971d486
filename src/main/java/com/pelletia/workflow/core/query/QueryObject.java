/*
 * Builds Hibernate HQL queries from a WfFilter for activity, process and work-item instances and
 * their history forms, for model, template and executor definitions, and for proxy info and
 * calendars, and runs them in the Session from WfTxManager's currentSession. Filters name entities
 * through "$T{x}" placeholders, and static tables turn each placeholder into an entity name and
 * into the join conditions that link related entities. Each public query method first sets the
 * instance fields type, alias and table, then calls createCondition, createSql and a result method
 * in that order, and all three read those fields. An instance therefore holds the state of one
 * query at a time. Calendar detail lookups build fixed HQL with bound parameters instead.
 */
package com.pelletia.workflow.core.query;

import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.query.Condition;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.core.instance.ExecutionObject;
import com.pelletia.workflow.datastore.db.entity.CalendarEntity;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.SystemVariable;
import com.pelletia.workflow.util.WorkflowConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 完成WAPI中对象查询功能，主要解决关联查询，不同元数据查询。
 *
 */
public class QueryObject
{
    // 查询元素的类型
    private String type = "";

    // Activity类型
    private static final String QUERY_TYPE_ACTIVITY = "ACTIVITY";

    // ActivityHistory类型
    private static final String QUERY_TYPE_ACTIVITYHISTORY = "ACTIVITYHISTORY";

    // Process类型
    private static final String QUERY_TYPE_PROCESS = "PROCESS";

    // ProcessHistory类型
    private static final String QUERY_TYPE_PROCESSHISTORY = "PROCESSHISTORY";

    // WorkItem类型
    private static final String QUERY_TYPE_WORKITEM = "WORKITEM";

    // WorkItemHistory类型
    private static final String QUERY_TYPE_WORKITEMHISTORY = "WORKITEMHISTORY";

    // Calendar类型
    private static final String QUERY_TYPE_CALENDAR = "CALENDAR";

    // ModelDefine类型
    private static final String QUERY_TYPE_MODELDEFINE = "MODELDEFINE";

    // Model类型
    private static final String QUERY_TYPE_MODEL = "MODEL";

    // TemplateDefine类型
    private static final String QUERY_TYPE_TEMPLATEDEFINE = "TEMPLATEDEFINE";

    // QUERY_TYPE_WDEXECUTOR类型
    private static final String QUERY_TYPE_WDEXECUTOR = "WDEXECUTOR";

    // QUERY_TYPE_PROXY(PROXYINFO)
    private static final String QUERY_TYPE_PROXY = "PROXYINFO";

    // 日志对象
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.query.QueryObject");

    // Alias 和对象模板之间的对应关系
    private static Map alias_table_mapping = new HashMap();

    // 上下文辅助表连接
    private static String[][] contextSuffixs = new String[12][3];

    // 基础辅助表连接
    private static String[][] basicSuffixs = new String[12][6];

    // 上下文辅助表下标、基础辅助表下标
    private static Map aliasIndex;

    /**
     * Set by each paged query path to the ParseResultSet passed in; the result methods read their
     * own prs argument rather than this field.
     */
    private ParseResultSet parseResultSet;

    // 类型
    /*
     * 0--ActivityInstance; 1--ProcessInstance; 2--WorkItem; 3--ActivityHistory; 4--ProcessHistory; 5--WorkItemHistory;
     * 6--WDModelDefine 7--WDTemplateDefine 8--SybaseWDModelDefine 9--SybaseWDTemplateDefine 10--WorkflowModel
     * 11--SybaseWorkflowModel 12--ProxyInfo 13--WDExecutor 14--CalendarEntity
     */
    private int table;

    // 表别名
    private String alias;

    /**
     * Fills the four lookup tables that createSql and its helpers read: alias_table_mapping gives
     * the entity name behind each placeholder, contextSuffixs and basicSuffixs hold join
     * conditions, and aliasIndex gives the row or column number that picks a join condition for
     * each placeholder.
     */
    static
    {
        // Keys keep the "$T{...}" form used in filter strings; the result methods later turn '$',
        // '{' and '}' into '_', so "$T{a}" becomes the HQL alias "_T_a_", while the mapped value
        // is the entity name written after "from".
        alias_table_mapping.put("$T{a}", "ActivityInstanceEntity");
        alias_table_mapping.put("$T{p}", "ProcessInstanceEntity");
        alias_table_mapping.put("$T{w}", "WorkItemEntity");
        alias_table_mapping.put("$T{ac}", "ActivityRelevantDataEntity");
        alias_table_mapping.put("$T{pc}", "ProcessRelevantDataEntity");
        alias_table_mapping.put("$T{wc}", "WorkItemRelevantDataEntity");
        alias_table_mapping.put("$T{ah}", "WHActivityInstanceEntity");
        alias_table_mapping.put("$T{ph}", "WHProcessInstanceEntity");
        alias_table_mapping.put("$T{wh}", "WHWorkItemEntity");
        alias_table_mapping.put("$T{ahc}", "WHActivityRelevantDataEntity");
        alias_table_mapping.put("$T{phc}", "WHProcessRelevantDataEntity");
        alias_table_mapping.put("$T{whc}", "WHWorkItemRelevantDataEntity");
        alias_table_mapping.put("$T{wdm}", "WDModelDefineEntity");
        alias_table_mapping.put("$T{wdt}", "WDTemplateDefineEntity");
        alias_table_mapping.put("$T{swdm}", "WDModelDefineEntityForSybase");
        alias_table_mapping.put("$T{swdt}", "WDTemplateDefineEntityForSybase");
        alias_table_mapping.put("$T{wde}", "WDExecutorEntity");
        alias_table_mapping.put("$T{wrm}", "ProcessModelEntity");
        alias_table_mapping.put("$T{swrm}", "ProcessModelEntityForSybase");
        alias_table_mapping.put("$T{proxy}", "ProxyInfoEntity");
        alias_table_mapping.put("$T{c}", "CalendarEntity");

        // Row is the query's table code (0 activity, 1 process, 2 work item, 3 to 5 the history
        // forms) and column is the aliasIndex of a relevant-data alias (0 activity, 1 process, 2
        // work-item data). Example: a work-item query (table 2) whose filter uses $T{pc} takes
        // contextSuffixs[2][1], tying the work item's process instance to the process data row.
        contextSuffixs[0][0] = " $T{a}.id=$T{ac}.activityInstanceEntity.id ";
        contextSuffixs[0][1] = " $T{a}.processInstanceEntity.id=$T{pc}.processInstanceEntity.id ";
        contextSuffixs[0][2] = " $T{a}.id=$T{wc}.workItemEntity.activityInstanceEntity.id ";
        // History rows pair the history aliases ah, ph and wh only with the history relevant-data
        // aliases ahc, phc and whc, so a history query joins only history data.
        contextSuffixs[3][0] = " $T{ah}.id=$T{ahc}.activityInstanceEntity.id ";
        contextSuffixs[3][1] = " $T{ah}.processInstanceEntity.id=$T{phc}.processInstanceEntity.id ";
        contextSuffixs[3][2] = " $T{ah}.id=$T{whc}.workItemEntity.activityInstanceEntity.id ";
        contextSuffixs[1][0] = " $T{p}.id=$T{ac}.activityInstanceEntity.processInstanceEntity.id ";
        contextSuffixs[1][1] = " $T{p}.id=$T{pc}.processInstanceEntity.id ";
        contextSuffixs[1][2] = " $T{p}.id=$T{wc}.workItemEntity.processInstanceEntity.id ";
        contextSuffixs[4][0] = " $T{ph}.id=$T{ahc}.activityInstanceEntity.processInstanceEntity.id ";
        contextSuffixs[4][1] = " $T{ph}.id=$T{phc}.processInstanceEntity.id ";
        contextSuffixs[4][2] = " $T{ph}.id=$T{whc}.workItemEntity.processInstanceEntity.id ";
        contextSuffixs[2][0] = " $T{w}.activityInstanceEntity.id=$T{ac}.activityInstanceEntity.id ";
        contextSuffixs[2][1] = " $T{w}.processInstanceEntity.id=$T{pc}.processInstanceEntity.id ";
        contextSuffixs[2][2] = " $T{w}.id=$T{wc}.workItemEntity.id ";
        contextSuffixs[5][0] = " $T{wh}.activityInstanceEntity.id=$T{ahc}.activityInstanceEntity.id ";
        contextSuffixs[5][1] = " $T{wh}.processInstanceEntity.id=$T{phc}.processInstanceEntity.id ";
        contextSuffixs[5][2] = " $T{wh}.id=$T{whc}.workItemEntity.id ";
        // Rows 6 to 11 belong to the definition and model codes set by getQueryModelEntity,
        // getQueryTemplatesEntity and getQueryWrModelEntity; genarateSuffix reads them only when
        // such a query carries a context condition.
        contextSuffixs[6][0] = " $T{wdm}.id=$T{wdm}.WDModelDefineEntity.modelID";
        contextSuffixs[7][0] = " $T{wdt}.id=$T{wdt}.WDTemplateDefineEntity.id";
        contextSuffixs[8][0] = " $T{wdm}.id=$T{swdm}.WDModelDefineEntityForSybase.modelID";
        contextSuffixs[9][0] = " $T{wdt}.id=$T{swdt}.WDTemplateDefineEntityForSybase.id";
        contextSuffixs[6][2] = " $T{wde}.id=$T{wde}.WDExecutorEntity.id";
        contextSuffixs[10][1] = " $T{wrm}.id=$T{wrm}.ProcessModelEntity.id";
        contextSuffixs[11][1] = " $T{swrm}.id=$T{swrm}.ProcessModelEntityForSybase.id";
        // Indexed as [current alias][other alias] by aliasIndex values; gengarateBasicSuffix
        // appends one entry for each pair of base aliases in a query. Example: an activity query
        // whose filter also names $T{p} adds basicSuffixs[0][1], "
        // $T{a}.processInstanceEntity.id=$T{p}.id ". Columns 3 to 5 are filled only in the history
        // rows, so history aliases join only with each other.
        basicSuffixs[0][1] = " $T{a}.processInstanceEntity.id=$T{p}.id ";
        basicSuffixs[0][2] = " $T{a}.id=$T{w}.activityInstanceEntity.id ";
        basicSuffixs[3][4] = " $T{ah}.processInstanceEntity.id=$T{ph}.id ";
        basicSuffixs[3][5] = " $T{ah}.id=$T{wh}.activityInstanceEntity.id ";
        basicSuffixs[1][0] = " $T{p}.id=$T{a}.processInstanceEntity.id ";
        basicSuffixs[1][2] = " $T{p}.id=$T{w}.processInstanceEntity.id ";
        basicSuffixs[4][3] = " $T{ph}.id=$T{ah}.processInstanceEntity.id ";
        basicSuffixs[4][5] = " $T{ph}.id=$T{wh}.processInstanceEntity.id ";
        basicSuffixs[2][0] = " $T{w}.activityInstanceEntity.id=$T{a}.id ";
        basicSuffixs[2][1] = " $T{w}.processInstanceEntity.id=$T{p}.id ";
        basicSuffixs[5][3] = " $T{wh}.activityInstanceEntity.id=$T{ah}.id ";
        basicSuffixs[5][4] = " $T{wh}.processInstanceEntity.id=$T{ph}.id ";
        basicSuffixs[6][0] = " $T{wdm}.WDModelDefineEntity.modelID=$T{wdm}.id";
        basicSuffixs[7][0] = " $T{wdt}.WDTemplateDefineEntity.id=$T{wdt}.id";
        basicSuffixs[8][0] = " $T{swdm}.WDModelDefineEntityForSybase.modelID=$T{swdm}.id";
        basicSuffixs[9][0] = " $T{swdt}.WDTemplateDefineEntityForSybase.id=$T{swdt}.id";
        basicSuffixs[6][2] = " $T{wde}.WDExecutorEntity.id=$T{wde}.id";
        basicSuffixs[10][0] = " $T{wrm}.ProcessModelEntity.id=$T{wrm}.id";
        basicSuffixs[11][0] = " $T{swrm}.ProcessModelEntityForSybase.id=$T{swrm}.id";

        // Values are strings and are parsed with new Integer wherever they are used. The base
        // aliases a, p, w, ah, ph and wh get 0 to 5, matching the rows of both suffix tables.
        aliasIndex = new HashMap();
        aliasIndex.put("$T{a}", "0");
        aliasIndex.put("$T{p}", "1");
        aliasIndex.put("$T{w}", "2");
        aliasIndex.put("$T{ah}", "3");
        aliasIndex.put("$T{ph}", "4");
        aliasIndex.put("$T{wh}", "5");

        // Live and history relevant-data aliases share 0 to 2 because for them the number picks a
        // column of contextSuffixs, not a row.
        aliasIndex.put("$T{ac}", "0");
        aliasIndex.put("$T{pc}", "1");
        aliasIndex.put("$T{wc}", "2");

        aliasIndex.put("$T{ahc}", "0");
        aliasIndex.put("$T{phc}", "1");
        aliasIndex.put("$T{whc}", "2");

        // These entries reuse the table codes that the query methods assign for each entity, 6 to
        // 14.
        aliasIndex.put("$T{wdm}", "6");
        aliasIndex.put("$T{wdt}", "7");
        aliasIndex.put("$T{swdm}", "8");
        aliasIndex.put("$T{swdt}", "9");
        aliasIndex.put("$T{wde}", "1");
        aliasIndex.put("$T{wrm}", "10");
        aliasIndex.put("$T{swrm}", "11");
        aliasIndex.put("$T{proxy}", "12");
        // "$T{wde}" was already put above with "1"; HashMap keeps the later value, so the final
        // index for it is 13.
        aliasIndex.put("$T{wde}", "13");
        aliasIndex.put("$T{c}", "14");
    }

    /**
     * 查询Activity对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封装查询结果作为返 回结果
     *
     * @param filter
     * @return:返回查询到的记录集合
     */
    public List queryActivities(WfFilter filter)
    {
        // A filter that carries a ParseResultSet goes to the paged overload; a null filter, or one
        // without it, runs the unpaged query below. With a null filter createCondition returns
        // null and createSql selects every activity.
        if (filter != null && filter.getParseResultSet() != null)
        {
            ParseResultSet prs = filter.getParseResultSet();
            return queryActivities(filter, prs);
        }

        // alias and table must be set before createSql, which reads them to build the select and
        // from parts and to choose join rows.
        type = QUERY_TYPE_ACTIVITY;
        this.alias = "$T{a}";
        this.table = 0;

        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        // createResults keeps one row per activity id, because joins with relevant-data entities
        // can return the same activity more than once.
        return createResults(sql);
    }

    /**
     * Same field setup as the public method; createResults(sql, prs) counts the matching rows on
     * the first call for this prs and returns only the requested page.
     */
    private List queryActivities(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_ACTIVITY;
        this.alias = "$T{a}";
        this.table = 0;

        Condition condition = createCondition(filter);

        parseResultSet = (ParseResultSet) prs;
        String sql = createSql(condition);
        logger.debug(sql);
        List activities = createResults(sql, prs);
        return activities;
    }

    /**
     * 查询Process的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封装查询结果作为 返回结果
     *
     * @param filter
     * @return:返回查询到的记录集合
     */
    public List queryProcesses(WfFilter filter)
    {
        // Same dispatch as queryActivities: a ParseResultSet on the filter selects the paged
        // overload, otherwise process instances are queried whole.
        if (filter != null && filter.getParseResultSet() != null)
        {
            ParseResultSet prs = filter.getParseResultSet();
            return queryProcesses(filter, prs);
        }

        // Code 1 and "$T{p}" choose the process rows of both suffix tables and the
        // ProcessInstanceEntity entity.
        this.type = QUERY_TYPE_PROCESS;
        this.alias = "$T{p}";
        this.table = 1;

        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        return createResults(sql);
    }

    /**
     * Paged process query; the count query run on the first page counts distinct "_T_p_.id"
     * values.
     */
    private List queryProcesses(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_PROCESS;
        this.alias = "$T{p}";
        this.table = 1;

        Condition condition = createCondition(filter);

        parseResultSet = (ParseResultSet) prs;
        String sql = createSql(condition);
        logger.debug(sql);
        List processes = createResults(sql, prs);
        return processes;
    }

    /**
     * 查询ActivityHistory的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封装 查询结果作为返回结果
     *
     * @param filter
     * @return:返回查询到的记录集合
     */
    public List queryActivityHistory(WfFilter filter)
    {
        // Reads the ParseResultSet up front and branches on it; a null filter and a filter without
        // one both take the unpaged branch.
        ParseResultSet prs = null;
        if (filter != null)
        {
            prs = (ParseResultSet) filter.getParseResultSet();
        }
        if (prs == null)
        {
            this.type = QUERY_TYPE_ACTIVITYHISTORY;
            this.alias = "$T{ah}";
            // Code 3 selects the history row of contextSuffixs, so context conditions here must
            // use the history data aliases ahc, phc and whc.
            this.table = 3;

            Condition condition = createCondition(filter);
            String sql = createSql(condition);
            logger.debug(sql);
            return createResults(sql);
        }
        else
        {
            return queryActivityHistory(filter, prs);
        }
    }

    /**
     * The public method calls this only with a non-null prs, so from there the paged else branch
     * is the one that runs.
     */
    private List queryActivityHistory(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_ACTIVITYHISTORY;
        this.alias = "$T{ah}";
        this.table = 3;

        Condition condition = createCondition(filter);
        if (prs == null)
        {
            return queryActivityHistory(condition);
        }
        else
        {
            parseResultSet = (ParseResultSet) prs;
            String sql = createSql(condition);
            logger.debug(sql);
            return createResults(sql, prs);
        }
    }

    /**
     * 查询ProcessHistory的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封装 查询结果作为返回结果
     *
     * @param filter
     * @return:返回查询到的记录集合
     */
    public List queryProcessHistory(WfFilter filter)
    {
        // Same shape as queryActivityHistory, with alias "$T{ph}" and table code 4.
        ParseResultSet prs = null;
        if (filter != null)
        {
            prs = (ParseResultSet) filter.getParseResultSet();
        }
        if (prs == null)
        {
            this.type = QUERY_TYPE_PROCESSHISTORY;
            this.alias = "$T{ph}";
            this.table = 4;

            Condition condition = createCondition(filter);
            String sql = createSql(condition);
            logger.debug(sql);
            return createResults(sql);
        }
        else
        {
            return queryProcessHistory(filter, prs);
        }
    }

    /**
     * The public method reaches this only with a non-null prs; the paged branch then counts and
     * pages history process rows.
     */
    private List queryProcessHistory(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_PROCESSHISTORY;
        this.alias = "$T{ph}";
        this.table = 4;

        Condition condition = createCondition(filter);
        if (prs == null)
        {
            return queryProcessHistory(condition);
        }
        else
        {
            parseResultSet = (ParseResultSet) prs;
            String sql = createSql(condition);
            logger.debug(sql);
            return createResults(sql, prs);
        }
    }

    /**
     * 查询WorkItem的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封装查询结果 作为返回结果
     *
     * @param filter
     * @return:返回查询到的记录集合
     */
    public List queryWorkItems(WfFilter filter)
    {
        // Same dispatch as the other instance queries; work items use alias "$T{w}" and table code
        // 2.
        if (filter != null && filter.getParseResultSet() != null)
        {
            ParseResultSet prs = filter.getParseResultSet();
            return queryWorkItems(filter, prs);
        }
        this.type = QUERY_TYPE_WORKITEM;
        this.alias = "$T{w}";
        this.table = 2;

        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        return createResults(sql);
    }

    /**
     * Paged work-item query; the null-prs branch is not taken from queryWorkItems, which passes
     * only a non-null prs.
     */
    private List queryWorkItems(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_WORKITEM;
        this.alias = "$T{w}";
        this.table = 2;

        Condition condition = createCondition(filter);
        if (prs == null)
        {
            return queryWorkItems(condition);
        }
        else
        {
            parseResultSet = (ParseResultSet) prs;
            String sql = createSql(condition);
            logger.debug(sql);
            return createResults(sql, prs);
        }
    }

    /**
     * 查询WorkItemHistory的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封装查询结果 作为返回结果
     *
     * @param filter
     * @return:返回查询到的记录集合
     */
    public List queryWorkItemHistory(WfFilter filter)
    {
        // Same shape as queryActivityHistory, with alias "$T{wh}" and table code 5.
        ParseResultSet prs = null;
        if (filter != null)
        {
            prs = (ParseResultSet) filter.getParseResultSet();
        }
        if (prs == null)
        {
            this.type = QUERY_TYPE_WORKITEMHISTORY;
            this.alias = "$T{wh}";
            this.table = 5;

            Condition condition = createCondition(filter);
            String sql = createSql(condition);
            logger.debug(sql);
            return createResults(sql);
        }
        else
        {
            return queryWorkItemHistory(filter, prs);
        }

    }

    /**
     * Paged history work-item query reached from queryWorkItemHistory with a non-null prs.
     */
    private List queryWorkItemHistory(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_WORKITEMHISTORY;
        this.alias = "$T{wh}";
        this.table = 5;

        Condition condition = createCondition(filter);
        if (prs == null)
        {
            return queryWorkItemHistory(condition);
        }
        else
        {
            parseResultSet = (ParseResultSet) prs;
            String sql = createSql(condition);
            logger.debug(sql);
            return createResults(sql, prs);
        }
    }

    /**
     * Returns HQL that still holds "$T{...}" placeholders; the result methods rewrite them. The
     * from part lists every base alias found in the filter plus the query's own alias, and one
     * numbered copy of a relevant-data entity for each context leaf that createContextSql rewrote.
     */
    private String createSql(Condition condition)
    {
        String sql = "";
        String select = "select ";
        // Chooses the selected alias from table; any code not listed, 13 among them, falls to
        // "$T{wde}". Example: table 2 gives "select $T{w} ", and table 14 gives "select $T{c}".
        select += (table == 0 ? "$T{a} "
                : (table == 1 ? "$T{p} "
                : (table == 2 ? "$T{w} " : table == 3 ? "$T{ah} "
                        : table == 4 ? "$T{ph} "
                        : table == 5 ? "$T{wh}"
                        : table == 6 ? "$T{wdm}"
                        : table == 7 ? "$T{wdt}"
                        : table == 8 ? "$T{swdm}"
                        : table == 9 ? "$T{swdt}" : table == 10 ? "$T{wrm}"
                        : table == 11 ? "$T{swrm}"
                        : table == 12 ? "$T{proxy}" // 12
                        : table == 14 ? "$T{c}" // 14
                        : table == 15 ? "$T{swda}" : // 15
                        table == 16 ? "$T{swdc}" : "$T{wde}"))); // 13

        String where = " where ";
        // With no condition the query is just the entity, e.g. " select $T{a} from
        // ActivityInstanceEntity as $T{a}", and the select built above is not used.
        if (condition == null)
        {
            sql = new StringBuilder(" select ").append(alias).append(" from ").append(
                    alias_table_mapping.get(alias)).append(" as ").append(alias)
                    .toString();
            return sql;
        }
        // Counts, as strings, how many numbered copies of each alias createAssociateSql has made;
        // every entry starts at "0" and an entry left at "0" adds nothing to from.
        Map tempTables = new HashMap();
        tempTables.put("$T{pc}", "0");
        tempTables.put("$T{ac}", "0");
        tempTables.put("$T{wc}", "0");
        tempTables.put("$T{phc}", "0");
        tempTables.put("$T{ahc}", "0");
        tempTables.put("$T{whc}", "0");
        tempTables.put("$T{wdm}", "0");
        tempTables.put("$T{wdt}", "0");
        tempTables.put("$T{swdm}", "0");
        tempTables.put("$T{swdt}", "0");
        tempTables.put("$T{wde}", "0");
        tempTables.put("$T{wrm}", "0");
        tempTables.put("$T{swrm}", "0");
        tempTables.put("$T{proxy}", "0");

        // Holds alias to entity name for every placeholder in the filter without the letter 'c',
        // plus the query's own alias; it supplies both the from list and the base joins. Context
        // conditions get each relevant-data reference rewritten to a numbered copy with its own
        // join, while plain conditions are used as written; both then get the base-table joins,
        // each starting with " and ".
        Map tables = getTableAndAlias(condition.getFilterString()); // 用来存放
        // {$T{xxx},xxx}
        if (condition.isContext())
        {
            where += createContextSql(condition, tempTables)
                    + gengarateBasicSuffix(tables);
        }
        else
        {
            where += condition.getFilterString()
                    + gengarateBasicSuffix(tables);
        }
        String from = " from ";
        // Each base alias adds "Entity as alias,"; HashMap iteration order fixes the order of
        // entities in from.
        Iterator it = tables.keySet().iterator();
        while (it.hasNext())
        {
            String alias = (String) it.next();
            from += tables.get(alias) + " as " + alias + ",";
        }
        // A count of n adds n copies named by createTempTableAlias; e.g. a count of 2 for "$T{pc}"
        // adds "ProcessRelevantDataEntity as $T{pc0}" and "ProcessRelevantDataEntity as $T{pc1}".
        Iterator keys = tempTables.keySet().iterator();
        while (keys.hasNext()) // 用来拼接from的临时表
        {
            String key = (String) keys.next();
            String numberStr = (String) tempTables.get(key);
            if ("0".equals(numberStr))
            {
                continue;
            }
            int number = new Integer(numberStr).intValue();
            for (int i = 0; i < number; i++)
            {
                from += alias_table_mapping.get(key) + " as "
                        + createTempTableAlias(key, i) + ",";
            }
        }
        // Every entry above ends in ',', so the last one is removed before the where part is
        // joined on.
        if (from.endsWith(","))
        {
            from = from.substring(0, from.length() - 1);
        }

        // The result reads "select <alias> from <entities> where <filter> <joins>", with
        // placeholders still in it.
        return select + from + where; // 连接select from
        // where以及写成sql
    }

    /**
     * 一般处理（不进行分页）
     *
     * @param sql
     * @return
     */
    private List createResults(String sql)
    {
        // Unpaged path for instance queries. Replacing '$', '{' and '}' with '_' turns every
        // placeholder into a plain identifier, e.g. "$T{a}.id" becomes "_T_a_.id", both in the
        // select and in the from aliases, so the names still match each other.
        if (sql == null)
        {
            return null;
        }
        sql = sql.replace('$', '_');
        sql = sql.replace('{', '_');
        sql = sql.replace('}', '_');
        List result = new ArrayList();
        List ids = new ArrayList();
        // The query runs in the Session that WfTxManager's currentSession returns; this method
        // does not open or close it.
        Session s = (Session) WfTxManager.getInstance().currentSession();
        List rs = null;
        Query q = s.createQuery(sql);
        rs = q.list();
        // Keeps the first row for each ExecutionObject id in query order and drops later repeats,
        // which come from joins with several data rows; every row must cast to ExecutionObject.
        for (int i = 0; i < rs.size(); i++)
        {
            ExecutionObject eo = (ExecutionObject) rs.get(i);
            String id = eo.getId();
            if (!ids.contains(id))
            {
                result.add(rs.get(i));
                ids.add(id);
            }
        }

        return result;
    }

    /**
     * the version for calendar
     */
    private List createResultsForCalendar(String sql)
    {
        // Same as createResults, but rows cast to CalendarEntity and repeats are dropped by their
        // Long id.
        if (sql == null)
        {
            return null;
        }
        sql = sql.replace('$', '_');
        sql = sql.replace('{', '_');
        sql = sql.replace('}', '_');
        List result = new ArrayList();
        List ids = new ArrayList();
        Session s = (Session) WfTxManager.getInstance().currentSession();
        List rs = null;
        Query q = s.createQuery(sql);
        rs = q.list();
        for (int i = 0; i < rs.size(); i++)
        {
            CalendarEntity ce = (CalendarEntity) rs.get(i);
            Long id = ce.getId();
            if (!ids.contains(id))
            {
                result.add(rs.get(i));
                ids.add(id);
            }
        }

        return result;
    }

    /**
     * 分页处理方法
     *
     * @param sql
     * @param prs
     * @return
     */
    private List createResults(String sql, ParseResultSet prs)
    {
        // Paged path. On the first call for a given prs (isInited false) it runs a count query on
        // the same from and where parts and stores the row and page totals on prs; it then marks
        // prs as inited so later page requests skip the count.
        if (sql == null)
        {
            return null;
        }

        sql = sql.replace('$', '_');
        sql = sql.replace('{', '_');
        sql = sql.replace('}', '_');
        List acts = new ArrayList();
        List ids = new ArrayList();
        Session s = (Session) WfTxManager.getInstance().currentSession();
        Iterator rs = null;
        Query q = null;
        if (prs.isUsePagination() && !prs.isInited())
        {
            // Cuts at the first "from", so the count query keeps the joins and filter but drops
            // the select part.
            String tempsql2 = sql.substring(sql.indexOf("from"), sql.length());
            String alias1_ = alias.replace('$', '_');
            String alias2_ = alias1_.replace('{', '_');
            String alias3_ = alias2_.replace('}', '_');
            // Counts distinct ids to match the distinct select used below; for an activity query
            // this gives "select count(distinct _T_a_.id) from ...".
            String numSql = "select count(distinct " + alias3_ + ".id) "
                    + tempsql2;
            Query numQuery = s.createQuery(numSql);
            Object result = numQuery.uniqueResult();
            // uniqueResult is read through toString and Long.valueOf, then narrowed to an int.
            int size = (Long.valueOf(result.toString())).intValue();
            prs.setRow(size);

            // Page count is ceil(size / pageRow) with a floor of 1: size 0 gives 0/10+1 = 1, size
            // 20 gives 19/10+1 = 2 and size 25 gives 24/10+1 = 3 for pageRow 10; getPageRow must
            // not be 0 or the division throws.
            prs
                    .setPage((((size - 1) == -1) ? 0 : (size - 1))
                            / prs.getPageRow() + 1);

            prs.setInited(true);
        }

        // The order text gets the same underscore rewrite, so it can name placeholders such as
        // "$T{a}.name".
        if ((prs.getOrderBy() != null) && (prs.getOrderBy().length() > 0))
        {
            String ob = prs.getOrderBy();
            ob = ob.replace('$', '_');
            ob = ob.replace('{', '_');
            ob = ob.replace('}', '_');
            sql += " order by " + ob;
        }

        if (q == null)
        {
            // Keeps the text after the first "select" and puts "select distinct" in front, e.g.
            // "select $T{a} from ..." becomes "select distinct  _T_a_ from ...", so joined rows
            // collapse in the database.
            sql = "select distinct " + sql.substring(sql.indexOf("select") + 6);
            q = s.createQuery(sql);

        }
        if (prs.isUsePagination())
        {
            // Skips (curPage - 1) * pageRow rows, e.g. page 3 with 10 rows starts at row 20;
            // setFetchSize is only a JDBC fetch hint, so the loop below is what stops at pageRow.
            q.setFirstResult((prs.getCurPage() - 1) * prs.getPageRow());
            q.setFetchSize(prs.getPageRow());
        }
        rs = q.list().iterator();

        if (prs.isUsePagination())
        {
            // Paged rows are taken as returned, with no id check, because the query is already
            // distinct.
            for (int i = 0; (i < prs.getPageRow()) && (rs.hasNext()); i++)
            {
                ExecutionObject eo = (ExecutionObject) rs.next();
                acts.add(eo);
            }
            return acts;
        }

        // Without pagination the id check still runs, as in createResults.
        while (rs.hasNext())
        {
            ExecutionObject eo = (ExecutionObject) rs.next();
            String id = eo.getId();
            if (!ids.contains(id))
            {
                acts.add(eo);
                ids.add(id);
            }
        }

        return acts;
    }

    /**
     * Rewrites one leaf context condition. getContextTableAliases returns the relevant-data
     * aliases in the filter plus the query's own alias, so a size of 1 means the leaf names no
     * relevant-data alias and its text is kept. Otherwise the first such alias gets a numbered
     * copy with its own join, and its counter in tempTables is raised, so two leaves about
     * relevant data each match their own row.
     */
    private String createAssociateSql(Condition condition, Map tempTables)
    {
        List tempTableAliases = getContextTableAliases(condition
                .getFilterString());
        String contextSql = "";

        if (tempTableAliases.size() == 1)
        {
            contextSql = condition.getFilterString();
        }
        else
        {
            // 得到每个临时字段的表名字符串
            String tempTableAlias = (String) tempTableAliases.get(0);
            int number = new Integer((String) tempTables.get(tempTableAlias))
                    .intValue();
            // Example: an activity query, filter "$T{pc}.name='x'" and counter 0 give "$T{pc0}",
            // the suffix " $T{a}.processInstanceEntity.id=$T{pc0}.processInstanceEntity.id " and
            // "(( $T{pc0}.name='x' ) and <suffix>)", then the counter becomes 1.
            String tempAlias = createTempTableAlias(tempTableAlias, number); // 得到新的临时字段的表名字符串
            // 把过滤条件中的临时字段的表名字符串替换成新的临时字段的表名字符串
            String filterString = condition.getFilterString();
            filterString = StringUtil.replace(filterString, tempTableAlias,
                    tempAlias);
            // 生成后缀，并且替换临时字段为新的临时字段的表名字符串
            String suffix = genarateSuffix(tempTableAlias);
            suffix = StringUtil.replace(suffix, tempTableAlias, tempAlias);
            contextSql = "(( " + filterString + " ) and" + suffix + ")";
            // createSql reads this raised count to add the copy "ProcessRelevantDataEntity as
            // $T{pc0}" to from, so without it the new alias would have no entity.
            number++;
            tempTables.put(tempTableAlias, number + ""); // 该临时字段的表名的数量加一
        }
        return contextSql;
    }

    /**
     * Drops the closing '}' and appends the number and a new '}', e.g. ("$T{wc}", 1) gives
     * "$T{wc1}".
     */
    private String createTempTableAlias(String alias, int number)
    {
        String tempStr = alias.substring(0, alias.length() - 1);
        tempStr += number + "}";
        return tempStr;
    }

    /**
     * Row is the current query's table code and column is the context alias's aliasIndex value, so
     * "$T{wc}" on a process query (table 1) reads contextSuffixs[1][2]; an alias absent from
     * aliasIndex throws NullPointerException at toString.
     */
    private String genarateSuffix(String contextAlias)
    {
        int index = new Integer(aliasIndex.get(contextAlias).toString())
                .intValue();
        return contextSuffixs[table][index];
    }

    /**
     * Walks the condition tree recursively; tempTables is shared across the whole walk, so every
     * leaf gets a different copy number.
     */
    private String createContextSql(Condition condition, Map tempTables)
    {
        String contextSql = "";
        Condition con = createCondition(condition.getFirstField());
        if (con == null)
        {
            // A null con means this condition is a leaf: context leaves are rewritten and other
            // leaves keep their text.
            return condition.isContext() ? createAssociateSql(condition,
                    tempTables) : condition.getFilterString();
        }
        else
        {
            Condition con1 = createCondition(condition.getSecondField());
            String r = condition.getComparison();
            // Joins the two sides with getComparison; when both sides are context conditions no
            // parentheses are added around the pair.
            if (con.isContext() && con1.isContext())
            {
                contextSql = createContextSql(con, tempTables) + r
                        + createContextSql(con1, tempTables);
            }
            else if (con.isContext())
            {
                // Only the context side is rewritten; the other side keeps its plain text, and the
                // pair is wrapped in parentheses.
                contextSql = "(" + createContextSql(con, tempTables) + r
                        + con1.getFilterString() + ")";
            }
            else
            {
                // This branch rewrites the second field and writes it first, ahead of the first
                // field's text.
                contextSql = "(" + createContextSql(con1, tempTables) + r
                        + con.getFilterString() + ")";
            }

            return contextSql;
        }
    }

    /**
     * 生成Condition对象，根据条件判断是一般条件还是上下文条件，分别处理，初始化一个Condition对象
     *
     * @param 过滤条件
     *            filter
     * @return 创建的Condition，初始化的对象
     */
    private Condition createCondition(WfFilter filter)
    {
        // Returns null for a null filter or one whose isEmptyCon is true; createSql treats null as
        // "no where clause".
        if (filter == null)
        {
            return null;
        }
        return filter.isEmptyCon() ? null : new Condition(filter);
    }

    /**
     * Scans for each "$T{" and takes the text up to the next '}'. Placeholders containing the
     * letter 'c' are left out, which skips the relevant-data aliases and also "$T{c}". Example:
     * "$T{a}.state=1 and $T{p}.name='x'" on an activity query yields {$T{a}:
     * ActivityInstanceEntity, $T{p}: ProcessInstanceEntity}. A null or empty condition returns an
     * empty map before the query's own alias is added.
     */
    private Map getTableAndAlias(String condition)
    {
        Map tables = new HashMap();
        if (condition == null || condition.length() < 1)
        {
            return tables;
        }
        String temp = condition;
        int index = temp.indexOf("$T{");
        while (temp.length() > 0 && index >= 0)
        {
            temp = temp.substring(index); // 找到符合$T{XXX条件的字符串
            String alias = temp.substring(0, (temp.indexOf("}") + 1)); // 取出$T{xxx}
            if (alias.indexOf("c") < 0)
            {
                tables.put(alias, alias_table_mapping.get(alias)); // 放到表中
            }
            // Cutting at the '}' rather than past it still moves on, because the next "$T{" search
            // starts from that brace.
            temp = temp.substring(temp.indexOf("}")); // 去掉符合条件的字符串
            index = temp.indexOf("$T{");
        }
        // 将当前的字段的元数据放到表中
        tables.put(alias, alias_table_mapping.get(alias));
        return tables;
    }

    /**
     * Same scan as getTableAndAlias, but it keeps only placeholders with a 'c' after position 0,
     * in order and with repeats, then appends the query's own alias last.
     */
    private List getContextTableAliases(String condition)
    {
        List tables = new ArrayList();
        if (condition == null || condition.length() < 1)
        {
            return tables;
        }
        String temp = condition;
        int index = temp.indexOf("$T{");
        while (temp.length() > 0 && index >= 0)
        {
            temp = temp.substring(index); // 找到符合$T{XXX条件的字符串
            String alias = temp.substring(0, (temp.indexOf("}") + 1)); // 取出$T{xxx}
            if (alias.indexOf("c") > 0)
            {
                tables.add(alias); // 放到临时字段标签中
            }
            temp = temp.substring(temp.indexOf("}")); // 去掉符合条件的字符串
            index = temp.indexOf("$T{");
        }
        // 将当前的字段的元数据放到临时字段标签中
        tables.add(alias);
        return tables;
    }

    /**
     * Starts from the query's alias and, for each alias it takes off the queue, adds " and " plus
     * basicSuffixs[current][other] for every base alias not yet visited. Example: activity query
     * with {$T{a}, $T{p}, $T{w}} gives joins a-p, a-w, then p-w, three in all; with only {$T{a}}
     * the result is empty.
     */
    private String gengarateBasicSuffix(Map basicAliases)
    {
        String suffix = "";
        List pass = new ArrayList();
        List notpass = new ArrayList();
        notpass.add(alias);
        while (!notpass.isEmpty())
        {
            String curalias = (String) notpass.remove(0);
            pass.add(curalias);
            Iterator it = basicAliases.keySet().iterator();
            while (it.hasNext())
            {
                String theAlias = (String) it.next();

                if (!pass.contains(theAlias))
                {
                    notpass.add(theAlias);
                }
                if (pass.contains(theAlias) || curalias.equals(theAlias))
                {
                    continue;
                }
                // Both indexes come from aliasIndex, so any base alias in the map must have an
                // entry there and a matching basicSuffixs cell.
                int index = new Integer(aliasIndex.get(theAlias).toString())
                        .intValue();
                int curindex = new Integer(aliasIndex.get(curalias).toString())
                        .intValue();
                suffix += " and " + basicSuffixs[curindex][index];
            }
        }
        return suffix;
    }

    /**
     * 查询日历信息
     *
     * @param filter
     * @return
     */
    public List queryCalendars(WfFilter filter)
    {
        // Runs the unpaged pipeline with code 14; no paged variant exists, and results are
        // deduplicated by calendar id.
        this.type = QUERY_TYPE_CALENDAR;
        this.alias = "$T{c}";
        this.table = 14;
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        return createResultsForCalendar(sql);
    }

    /**
     * 查询DailyCalendar的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封 装查询结果作为返回结果
     *
     * @param calendarId
     * @return:返回查询到的记录集合
     */
    public List queryDailyCalendars(String calendarId)
    {
        // Starts with "where (1=1)" so each optional filter can begin with " and ". A null or
        // blank calendarId adds no filter and returns every row.
        StringBuffer sql = new StringBuffer();
        sql.append("select d from DailyCalendarEntity as d where (1=1)");
        boolean bindCalendarId = false;
        if (calendarId != null && !"".equals(calendarId.trim()))
        {
            // When STRING_TYPE_ID_GENERATOR is set, the id is bound as a string parameter
            // (untrimmed); otherwise it is trimmed, parsed with Long.parseLong and written into
            // the HQL text, so a non-numeric id throws NumberFormatException.
            if (SystemVariable.STRING_TYPE_ID_GENERATOR)
            {
                sql.append(" and d.calendarId=:calendarId");
                bindCalendarId = true;
            }
            else
            {
                sql.append(" and d.calendarId=").append(Long.parseLong(calendarId.trim()));
            }
        }

        Session s = (Session) WfTxManager.getInstance().currentSession();
        Query q = s.createQuery(sql.toString());
        // The flag set while building the text decides the binding, so a named parameter is bound
        // only when the query contains it.
        if (bindCalendarId)
        {
            q.setString("calendarId", calendarId);
        }

        return q.list();
    }

    /**
     * 查询WeeklyCalendar的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封 装查询结果作为返回结果
     *
     * @param calendarId
     * @return:返回查询到的记录集合
     */
    public List queryWeeklyCalendars(String calendarId)
    {
        // Same rules as queryDailyCalendars, applied to WeeklyCalendarEntity.
        StringBuffer sql = new StringBuffer();
        sql.append("select c from WeeklyCalendarEntity as c where (1=1)");
        boolean bindCalendarId = false;
        if (calendarId != null && !"".equals(calendarId.trim()))
        {
            if (SystemVariable.STRING_TYPE_ID_GENERATOR)
            {
                sql.append(" and c.calendarId=:calendarId");
                bindCalendarId = true;
            }
            else
            {
                sql.append(" and c.calendarId=").append(Long.parseLong(calendarId.trim()));
            }
        }

        Session s = (Session) WfTxManager.getInstance().currentSession();
        Query q = s.createQuery(sql.toString());
        if (bindCalendarId)
        {
            q.setString("calendarId", calendarId);
        }

        return q.list();
    }

    /**
     * 查询AnnualCalendar的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封 装查询结果作为返回结果
     *
     * @param calendarId
     * @return:返回查询到的记录集合
     */
    public List queryAnnualCalendars(String calendarId)
    {
        // Same rules as queryDailyCalendars, applied to AnnualCalendarEntity.
        StringBuffer sql = new StringBuffer();
        sql.append("select c from AnnualCalendarEntity as c where (1=1)");
        boolean bindCalendarId = false;
        if (calendarId != null && !"".equals(calendarId.trim()))
        {
            if (SystemVariable.STRING_TYPE_ID_GENERATOR)
            {
                sql.append(" and c.calendarId=:calendarId");
                bindCalendarId = true;
            }
            else
            {
                sql.append(" and c.calendarId=").append(Long.parseLong(calendarId.trim()));
            }
        }

        Session s = (Session) WfTxManager.getInstance().currentSession();
        Query q = s.createQuery(sql.toString());
        if (bindCalendarId)
        {
            q.setString("calendarId", calendarId);
        }

        return q.list();
    }

    /**
     * 查询ParticipantCalendar的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关 数据，封装查询结果作为返回结果
     *
     * @param calendarId
     * @param participantId
     * @param participantType
     * @return:返回查询到的记录集合
     */
    public List queryParticipantCalendars(String calendarId,
            String participantId, String participantType)
    {
        // Calendar id follows the rules of queryDailyCalendars; participant id and type are always
        // bound as parameters and are each added only when non-blank.
        StringBuffer sql = new StringBuffer();
        sql
                .append("select c from CalendarParticipantEntity as c where (1=1)");
        boolean bindCalendarId = false;
        if (calendarId != null && !"".equals(calendarId.trim()))
        {
            if (SystemVariable.STRING_TYPE_ID_GENERATOR)
            {
                sql.append(" and c.calendarId=:calendarId");
                bindCalendarId = true;
            }
            else
            {
                sql.append(" and c.calendarId=").append(Long.parseLong(calendarId.trim()));
            }
        }
        // Each flag is computed once and used both for the text and for the binding, keeping the
        // named parameters in the HQL and the setString calls in step.
        boolean bindParticipantId = participantId != null && !"".equals(participantId.trim());
        if (bindParticipantId)
        {
            sql.append(" and c.participantId=:participantId");
        }
        boolean bindParticipantType = participantType != null && !"".equals(participantType.trim());
        if (bindParticipantType)
        {
            sql.append(" and c.participantType=:participantType");
        }

        Session s = (Session) WfTxManager.getInstance().currentSession();
        Query q = s.createQuery(sql.toString());
        if (bindCalendarId)
        {
            q.setString("calendarId", calendarId);
        }
        if (bindParticipantId)
        {
            q.setString("participantId", participantId);
        }
        if (bindParticipantType)
        {
            q.setString("participantType", participantType);
        }

        return q.list();
    }

    /**
     * 查询ParticipantCalendar的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关 数据，封装查询结果作为返回结果
     *
     * @param calendarId
     * @param participantIds
     * @param participantType
     * @return:返回查询到的记录集合
     */
    public List queryParticipantCalendars(String calendarId,
            String[] participantIds, String participantType)
    {
        // Array form: a single id uses "=" with setString, several ids use "in(:participantIds)"
        // with setParameterList, and a null or empty array adds no participant filter.
        StringBuffer sql = new StringBuffer();
        sql
                .append("select c from CalendarParticipantEntity as c where (1=1)");
        boolean bindCalendarId = false;
        if (calendarId != null && !"".equals(calendarId.trim()))
        {
            if (SystemVariable.STRING_TYPE_ID_GENERATOR)
            {
                sql.append(" and c.calendarId=:calendarId");
                bindCalendarId = true;
            }
            else
            {
                sql.append(" and c.calendarId=").append(Long.parseLong(calendarId.trim()));
            }
        }
        boolean bindParticipantIds = participantIds != null && participantIds.length > 0;
        if (bindParticipantIds)
        {
            if (participantIds.length == 1)
            {
                sql.append(" and c.participantId=:participantId");
            }
            else
            {
                sql.append(" and c.participantId in(:participantIds)");
            }
        }
        boolean bindParticipantType = participantType != null && !"".equals(participantType.trim());
        if (bindParticipantType)
        {
            sql.append(" and c.participantType=:participantType");
        }
        Session s = (Session) WfTxManager.getInstance().currentSession();
        Query q = s.createQuery(sql.toString());
        if (bindCalendarId)
        {
            q.setString("calendarId", calendarId);
        }
        if (bindParticipantIds)
        {
            if (participantIds.length == 1)
            {
                q.setString("participantId", participantIds[0]);
            }
            else
            {
                q.setParameterList("participantIds", participantIds);
            }
        }
        if (bindParticipantType)
        {
            q.setString("participantType", participantType);
        }

        return q.list();
    }

    /**
     * The entity depends on the configured dialect, so getQueryModelEntity sets alias and table
     * here instead of fixed values.
     */
    public List queryModelDefine(WfFilter filter)
    {
        if (filter != null && filter.getParseResultSet() != null)
        {
            ParseResultSet prs = filter.getParseResultSet();
            return queryModelDefine(filter, prs);
        }

        this.type = QUERY_TYPE_MODELDEFINE;
        getQueryModelEntity();
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        // createResultsForModeler keeps rows as returned, with no id check and no cast.
        return createResultsForModeler(sql);
    }

    /**
     * Same dispatch as queryModelDefine, for process models chosen by getQueryWrModelEntity.
     */
    public List queryProcesseModels(WfFilter filter)
    {
        if (filter != null && filter.getParseResultSet() != null)
        {
            ParseResultSet prs = filter.getParseResultSet();
            return queryProcesseModels(filter, prs);
        }

        this.type = QUERY_TYPE_MODEL;
        getQueryWrModelEntity();
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        return createResultsForModeler(sql);
    }

    /**
     * Paged model definitions; the count query uses defId rather than id.
     */
    private List queryModelDefine(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_MODELDEFINE;
        getQueryModelEntity();
        parseResultSet = (ParseResultSet) prs;
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        List modelDefines = createResultsForModeler(sql, prs);
        return modelDefines;
    }

    /**
     * Paged process models go through createResultsForManager, which counts by id.
     */
    private List queryProcesseModels(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_MODEL;
        getQueryWrModelEntity();
        parseResultSet = (ParseResultSet) prs;
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        List modelDefines = createResultsForManager(sql, prs);

        return modelDefines;
    }

    /**
     * Template definitions; getQueryTemplatesEntity chooses alias and table from the dialect.
     */
    public List queryTemplates(WfFilter filter)
    {
        if (filter != null && filter.getParseResultSet() != null)
        {
            ParseResultSet prs = filter.getParseResultSet();
            return queryTemplates(filter, prs);
        }

        this.type = QUERY_TYPE_TEMPLATEDEFINE;
        getQueryTemplatesEntity();
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        return createResultsForModeler(sql);
    }

    /**
     * Paged templates share createResultsForModeler, which counts distinct defId.
     */
    private List queryTemplates(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_TEMPLATEDEFINE;
        getQueryTemplatesEntity();
        parseResultSet = (ParseResultSet) prs;
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        List templateDefines = createResultsForModeler(sql, prs);

        return templateDefines;
    }

    /**
     * 查询WDExecutor的对象，封装查询条件，将查询条件转换成对应的查询语句，从数据库中查询相关数据，封 装查询结果作为返回结果
     *
     * @param filter
     * @return:返回查询到的记录集合
     */
    public List queryExecutor(WfFilter filter)
    {
        // Code 13 has no case of its own in createSql's select, so it takes the final "$T{wde}"
        // branch.
        if (filter != null && filter.getParseResultSet() != null)
        {
            ParseResultSet prs = filter.getParseResultSet();
            return queryExecutor(filter, prs);
        }

        this.type = QUERY_TYPE_WDEXECUTOR;
        this.alias = "$T{wde}";
        this.table = 13;
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        return createResultsForModeler(sql);
    }

    /**
     * Paged executor query; it counts distinct defId through createResultsForModeler.
     */
    private List queryExecutor(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_WDEXECUTOR;
        this.alias = "$T{wde}";
        this.table = 13;
        parseResultSet = (ParseResultSet) prs;
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        List wdContext = createResultsForModeler(sql, prs);

        return wdContext;
    }

    /**
     * the version for modeler 一般处理（不进行分页）
     *
     * @param sql
     * @return
     */
    private List createResultsForModeler(String sql)
    {
        // Unpaged modeler path: same placeholder rewrite, rows returned in query order without
        // deduplication, so joins can repeat a row.
        if (sql == null)
        {
            return null;
        }
        sql = sql.replace('$', '_');
        sql = sql.replace('{', '_');
        sql = sql.replace('}', '_');
        List result = new ArrayList();
        List ids = new ArrayList();
        Session s = (Session) WfTxManager.getInstance().currentSession();
        List rs = null;
        Query q = s.createQuery(sql);
        rs = q.list();
        for (int i = 0; i < rs.size(); i++)
        {
            result.add(rs.get(i));
        }

        return result;
    }

    /**
     * the version for modeler 分页处理方法
     *
     * @param sql
     * @param prs
     * @return
     */
    private List createResultsForModeler(String sql, ParseResultSet prs)
    {
        // Paged modeler path; unlike createResults it counts distinct defId and selects without
        // distinct.
        if (sql == null)
        {
            return null;
        }

        sql = sql.replace('$', '_');
        sql = sql.replace('{', '_');
        sql = sql.replace('}', '_');
        List acts = new ArrayList();
        List ids = new ArrayList();
        Session s = (Session) WfTxManager.getInstance().currentSession();
        Iterator rs = null;
        Query q = null;
        if (prs.isUsePagination() && !prs.isInited())
        {
            String tempsql2 = sql.substring(sql.indexOf("from"), sql.length());
            String alias1_ = alias.replace('$', '_');
            String alias2_ = alias1_.replace('{', '_');
            String alias3_ = alias2_.replace('}', '_');
            String numSql = "select count(distinct " + alias3_ + ".defId) "
                    + tempsql2;
            Query numQuery = s.createQuery(numSql);
            Object result = numQuery.uniqueResult();
            int size = (Long.valueOf(result.toString())).intValue();
            prs.setRow(size);

            prs
                    .setPage((((size - 1) == -1) ? 0 : (size - 1))
                            / prs.getPageRow() + 1);

            prs.setInited(true);
        }

        if ((prs.getOrderBy() != null) && (prs.getOrderBy().length() > 0))
        {
            String ob = prs.getOrderBy();
            ob = ob.replace('$', '_');
            ob = ob.replace('{', '_');
            ob = ob.replace('}', '_');
            sql += " order by " + ob;
        }

        if (q == null)
        {
            // Rebuilds the same select part around the text after the first "select"; no distinct
            // is added.
            sql = "select " + sql.substring(sql.indexOf("select") + 6);
            q = s.createQuery(sql);

        }
        if (prs.isUsePagination())
        {
            q.setFirstResult((prs.getCurPage() - 1) * prs.getPageRow());
            q.setFetchSize(prs.getPageRow());
        }
        rs = q.list().iterator();

        if (prs.isUsePagination())
        {
            // The page is cut from the returned list, as in createResults.
            for (int i = 0; (i < prs.getPageRow()) && (rs.hasNext()); i++)
            {
                acts.add(rs.next());
            }
            return acts;
        }

        while (rs.hasNext())
        {
            acts.add(rs.next());
        }

        return acts;
    }

    /**
     * Same as the paged modeler path except that the count uses distinct id.
     */
    private List createResultsForManager(String sql, ParseResultSet prs)
    {
        if (sql == null)
        {
            return null;
        }

        sql = sql.replace('$', '_');
        sql = sql.replace('{', '_');
        sql = sql.replace('}', '_');
        List acts = new ArrayList();
        List ids = new ArrayList();
        Session s = (Session) WfTxManager.getInstance().currentSession();
        Iterator rs = null;
        Query q = null;
        if (prs.isUsePagination() && !prs.isInited())
        {
            String tempsql2 = sql.substring(sql.indexOf("from"), sql.length());
            String alias1_ = alias.replace('$', '_');
            String alias2_ = alias1_.replace('{', '_');
            String alias3_ = alias2_.replace('}', '_');
            String numSql = "select count(distinct " + alias3_ + ".id) "
                    + tempsql2;
            Query numQuery = s.createQuery(numSql);
            Object result = numQuery.uniqueResult();
            int size = (Long.valueOf(result.toString())).intValue();
            prs.setRow(size);

            prs
                    .setPage((((size - 1) == -1) ? 0 : (size - 1))
                            / prs.getPageRow() + 1);

            prs.setInited(true);
        }

        if ((prs.getOrderBy() != null) && (prs.getOrderBy().length() > 0))
        {
            String ob = prs.getOrderBy();
            ob = ob.replace('$', '_');
            ob = ob.replace('{', '_');
            ob = ob.replace('}', '_');
            sql += " order by " + ob;
        }

        if (q == null)
        {
            sql = "select " + sql.substring(sql.indexOf("select") + 6);
            q = s.createQuery(sql);

        }
        if (prs.isUsePagination())
        {
            q.setFirstResult((prs.getCurPage() - 1) * prs.getPageRow());
            q.setFetchSize(prs.getPageRow());
        }
        rs = q.list().iterator();

        if (prs.isUsePagination())
        {
            for (int i = 0; (i < prs.getPageRow()) && (rs.hasNext()); i++)
            {
                acts.add(rs.next());
            }
            return acts;
        }

        while (rs.hasNext())
        {
            acts.add(rs.next());
        }

        return acts;
    }

    /**
     * Compares WorkflowConfig.dataBaseDialect, ignoring case, with the two Hibernate dialect class
     * names listed; for either one it uses the ForSybase entity with code 11, for any other
     * dialect code 10.
     */
    private void getQueryWrModelEntity()
    {
        if (("org.hibernate.dialect.SQLServerDialect"
                .equalsIgnoreCase(WorkflowConfig.dataBaseDialect))
                || ("org.hibernate.dialect.SybaseDialect"
                .equalsIgnoreCase(WorkflowConfig.dataBaseDialect)))
        {
            this.alias = "$T{swrm}";
            this.table = 11;
        }
        else
        {
            this.alias = "$T{wrm}";
            this.table = 10;
        }
    }

    /**
     * Same dialect test: ForSybase model definitions with code 8, otherwise code 6.
     */
    private void getQueryModelEntity()
    {
        if (("org.hibernate.dialect.SQLServerDialect"
                .equalsIgnoreCase(WorkflowConfig.dataBaseDialect))
                || ("org.hibernate.dialect.SybaseDialect"
                .equalsIgnoreCase(WorkflowConfig.dataBaseDialect)))
        {
            this.alias = "$T{swdm}";
            this.table = 8;
        }
        else
        {
            this.alias = "$T{wdm}";
            this.table = 6;
        }
    }

    /**
     * Same dialect test: ForSybase template definitions with code 9, otherwise code 7.
     */
    private void getQueryTemplatesEntity()
    {
        if (("org.hibernate.dialect.SQLServerDialect"
                .equalsIgnoreCase(WorkflowConfig.dataBaseDialect))
                || ("org.hibernate.dialect.SybaseDialect"
                .equalsIgnoreCase(WorkflowConfig.dataBaseDialect)))
        {
            this.alias = "$T{swdt}";
            this.table = 9;
        }
        else
        {
            this.alias = "$T{wdt}";
            this.table = 7;
        }
    }

    /**
     * 查询ProxyInfo
     *
     * @param filter
     * @return
     */
    public List queryProxyInfos(WfFilter filter)
    {
        // Unpaged proxy lookups return rows as the query gives them; the paged path goes through
        // createCommonResults(prs, sql).
        if (filter != null && filter.getParseResultSet() != null)
        {
            ParseResultSet prs = filter.getParseResultSet();
            return queryProxyInfos(filter, prs);
        }
        this.type = QUERY_TYPE_PROXY;
        this.alias = "$T{proxy}";
        this.table = 12;
        Condition condition = createCondition(filter);
        String sql = createSql(condition);
        logger.debug(sql);
        if (sql == null)
        {
            return null;
        }
        else
        {
            return createCommonResults(sql);
        }
    }

    /**
     * No null check here because queryProxyInfos checks before calling; rows are copied in order
     * with no id check.
     */
    private List createCommonResults(String sql)
    {
        sql = sql.replace('$', '_');
        sql = sql.replace('{', '_');
        sql = sql.replace('}', '_');
        List result = new ArrayList();
        List ids = new ArrayList();
        Session s = (Session) WfTxManager.getInstance().currentSession();
        List rs = null;
        Query q = s.createQuery(sql);
        rs = q.list();
        for (int i = 0; i < rs.size(); i++)
        {
            result.add(rs.get(i));
        }

        return result;
    }

    private List queryProxyInfos(WfFilter filter, ParseResultSet prs)
    {
        this.type = QUERY_TYPE_PROXY;
        this.alias = "$T{proxy}";
        this.table = 12;

        Condition condition = createCondition(filter);

        parseResultSet = (ParseResultSet) prs;
        String sql = createSql(condition);
        logger.debug(sql);
        List proxyInfos = createCommonResults(prs, sql);
        return proxyInfos;
    }

    /**
     * Same counting and paging as createResults(sql, prs), including the distinct select; each row
     * is cast to ExecutionObject.
     */
    private List createCommonResults(ParseResultSet prs, String sql)
    {
        if (sql == null)
        {
            return null;
        }

        sql = sql.replace('$', '_');
        sql = sql.replace('{', '_');
        sql = sql.replace('}', '_');
        List acts = new ArrayList();
        List ids = new ArrayList();
        Session s = (Session) WfTxManager.getInstance().currentSession();
        Iterator rs = null;
        Query q = null;
        if (prs.isUsePagination() && !prs.isInited())
        {
            String tempsql2 = sql.substring(sql.indexOf("from"), sql.length());
            String alias1_ = alias.replace('$', '_');
            String alias2_ = alias1_.replace('{', '_');
            String alias3_ = alias2_.replace('}', '_');
            String numSql = "select count(distinct " + alias3_ + ".id) "
                    + tempsql2;
            Query numQuery = s.createQuery(numSql);
            Object result = numQuery.uniqueResult();
            int size = (Long.valueOf(result.toString())).intValue();
            prs.setRow(size);

            prs
                    .setPage((((size - 1) == -1) ? 0 : (size - 1))
                            / prs.getPageRow() + 1);

            prs.setInited(true);
        }

        if ((prs.getOrderBy() != null) && (prs.getOrderBy().length() > 0))
        {
            String ob = prs.getOrderBy();
            ob = ob.replace('$', '_');
            ob = ob.replace('{', '_');
            ob = ob.replace('}', '_');
            sql += " order by " + ob;
        }

        if (q == null)
        {
            sql = "select distinct " + sql.substring(sql.indexOf("select") + 6);
            q = s.createQuery(sql);

        }
        if (prs.isUsePagination())
        {
            q.setFirstResult((prs.getCurPage() - 1) * prs.getPageRow());
            q.setFetchSize(prs.getPageRow());
        }
        rs = q.list().iterator();

        if (prs.isUsePagination())
        {
            for (int i = 0; (i < prs.getPageRow()) && (rs.hasNext()); i++)
            {
                ExecutionObject eo = (ExecutionObject) rs.next();
                acts.add(eo);
            }
            return acts;
        }

        // Without pagination, repeats are dropped by ExecutionObject id, keeping the first.
        while (rs.hasNext())
        {
            ExecutionObject eo = (ExecutionObject) rs.next();
            String id = eo.getId();
            if (!ids.contains(id))
            {
                acts.add(eo);
                ids.add(id);
            }
        }

        return acts;
    }

}
