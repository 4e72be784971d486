/*
 * Starts work asynchronously: invokeApplication sets status 0, hands the tool metadata to an
 * AsynchronousTaskThead and returns without waiting, so the thread finishes the work item.
 * invokeRule loads an ILOG ruleset archive from the classpath JAR named by the RULE_RuleName
 * attribute, runs it with the given map as parameters and returns the engine's result map.
 */
package com.pelletia.workflow.toolagent;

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
import java.util.Map;
import java.util.jar.JarInputStream;

/**
 * Tool Agent for Ruleflow Invocation
 * 
 * 
 */
public class AsynchronousInvocationToolAgent extends AbstractToolAgent
{
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.RuleInvocationToolAgent");

	/*
	 * Starts the work in a separate thread and returns at once; the thread
	 * completes the application instance and work item itself.
	 */
	public void invokeApplication(ToolMetaData toolMetaData) throws ToolAgentGeneralException
	{

		setStatus(0);
		
		Thread t = new AsynchronousTaskThead(toolMetaData);
		
		t.start();
		
		System.out.println("after agent");
	}

	public Map invokeRule(ToolMetaData toolMetaData, Map input)
	{

		String rulesetPath = toolMetaData
				.getAppExtendedAttribute(AbstractToolAgent.RULE_RULENAME);

		JarInputStream is;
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
		// parseArchive fills the ruleset given to setRuleset and returns whether parsing
		// succeeded; an engine is built only on success.
		if (rulesetparser.parseArchive(rulesetloader))
		{
			// initialize the context for the rule invocation
			IlrContext engine = new IlrContext(ruleset);

			IlrExceptionHandler exceptionHandler = new IlrExceptionHandler()
			{
				// A user runtime exception raised while evaluating a rule condition is absorbed by
				// returning false, and any other one is rethrown and leaves execute.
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

			// The input map is wrapped as engine parameters, and the output is read from the map
			// that execute returns, not from input.
			IlrParameterMap inputs = new IlrParameterMap(input);
			engine.setParameters(inputs);
			// execute the rule flow
			IlrParameterMap results = engine.execute();
			return results.getMap();
		} else
		{
			// On a failed parse the parser's messages are joined into the exception text, each
			// followed by a newline, so two messages give two lines.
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
		// Reached only when parsing fails and the parser reports no error list, so the caller gets
		// null instead of an exception.
		return null;
	}

	
}
