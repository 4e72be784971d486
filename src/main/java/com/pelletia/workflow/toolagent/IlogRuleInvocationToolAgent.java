/*
 * Runs an ILOG ruleset archive as a workflow application. invokeApplication collects In and
 * In-and-out parameter values into a map keyed by formal id and passes it to invokeRule. It then
 * copies each Out and In-and-out value from the returned map back into the metadata by formal id
 * and sets status 4. invokeRule loads the JAR named by the RULE_RuleName attribute from the
 * classpath, parses it into a ruleset and executes it with the map as parameters.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.logging.Logger;

import ilog.rules.archive.IlrJarArchiveLoader;
import ilog.rules.archive.IlrRulesetArchiveLoader;
import ilog.rules.engine.IlrContext;
import ilog.rules.engine.IlrExceptionHandler;
import ilog.rules.engine.IlrParameterMap;
import ilog.rules.engine.IlrRuleset;
import ilog.rules.engine.IlrRulesetArchiveParser;
import ilog.rules.engine.IlrUserRuntimeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarInputStream;

/**
 * Tool Agent for Ruleflow Invocation
 * 
 * 
 */
public class IlogRuleInvocationToolAgent extends AbstractToolAgent
{
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.RuleInvocationToolAgent");

	public void invokeApplication(ToolMetaData toolMetaData) throws ToolAgentGeneralException
	{

		setStatus(0);

		AppParameter[] p = toolMetaData.getAppParameter();
		
		WfFormalParameter fp = null;
			
		Map inOut = new HashMap();
		List out = new ArrayList();
		for (int i = 0; i < p.length; i++)
		{
			AppParameter ap = p[i];
			fp = ap.getFormalParameter();
			// An In and out parameter passes both tests below, so it is sent to the rules and also
			// read back.
			if (fp.getMode().startsWith("In"))
			{
				inOut.put(fp.getId(), ap.getValue());
			}

			if ("Out".equals(fp.getMode()) || "In and out".equals(fp.getMode()))
			{
				out.add(fp);
			}
		}
		
				
		// Outputs come from the map the engine returns, so an Out id absent from it is set to
		// null.
		inOut = invokeRule(toolMetaData, inOut);
		for (int i = out.size() - 1; i >= 0; i--)
		{
			WfFormalParameter outFP = (WfFormalParameter) out.get(i);
			toolMetaData.setParameterValueByFormalId(outFP.getId(), inOut.get(outFP.getId()));
		}
		setStatus(4);
		


	}

	public Map invokeRule(ToolMetaData toolMetaData, Map input)
	{
		
		String rulesetPath = toolMetaData
				.getAppExtendedAttribute(AbstractToolAgent.RULE_RULENAME);

		JarInputStream is;
		// ToolAgentGeneralException is thrown here and below without a throws clause, so it must
		// be an unchecked exception.
		try
		{
			is = new JarInputStream(getClass().getResourceAsStream(rulesetPath));
		} catch (IOException e)
		{
			logger.error(e.getMessage(), e);
			throw new ToolAgentGeneralException(e);
		}
		IlrRulesetArchiveLoader rulesetloader = new IlrJarArchiveLoader(is);

		IlrRulesetArchiveParser rulesetparser = new IlrRulesetArchiveParser();

		IlrRuleset ruleset = new IlrRuleset();
		rulesetparser.setRuleset(ruleset);
		if (rulesetparser.parseArchive(rulesetloader))
		{
			// initialize the context for the rule invocation
			IlrContext engine = new IlrContext(ruleset);

			IlrExceptionHandler exceptionHandler = new IlrExceptionHandler()
			{
				// A user runtime exception inside a rule condition makes the handler return false,
				// and any other one is rethrown out of execute.
				public boolean handleException(IlrUserRuntimeException ex)
				{
					if (ex.isInConditions())
					{
						return false;
					} else
					{
						throw ex;
					}
				}
			};
			engine.setExceptionHandler(exceptionHandler);
			engine.setRuleflowExceptionHandler(exceptionHandler);

			IlrParameterMap inputs = new IlrParameterMap(input);
			engine.setParameters(inputs);
			// execute the rule flow
			IlrParameterMap results = engine.execute();
			return results.getMap();
		} else
		{
			// Parser messages are joined into one text, each followed by a newline, which serves
			// both as the exception message and as the log entry.
			String[] errors = rulesetparser.getErrors();
			if (errors != null)
			{
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < errors.length; i++)
				{
					buf.append(errors[i]).append('\n');
				}
				ToolAgentGeneralException e = new ToolAgentGeneralException(buf.toString());
				logger.error(buf.toString(), e);
				throw e;
			}
		}
		// Reached when parsing fails and getErrors returns null; no exception is thrown in that
		// case.
		return null;
	}
}
