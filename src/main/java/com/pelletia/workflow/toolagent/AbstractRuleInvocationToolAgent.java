/*
 * Compiles a Drools rule file found on the classpath and runs its rules once against a caller's
 * parameter map. invokeRule reads the resource path from the RULE_RuleName extended attribute and
 * builds a package with a Java-dialect builder configuration. It loads that package into a fresh
 * rule base and fires the rules in a stateful session that holds the map as its only fact. Rules
 * change the map in place, so the same map object is returned as the output, and failures are
 * logged and rethrown as ToolAgentGeneralException.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.logging.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.drools.FactException;
import org.drools.RuleBase;
import org.drools.RuleBaseFactory;
import org.drools.StatefulSession;
import org.drools.compiler.DroolsParserException;
import org.drools.compiler.PackageBuilder;
import org.drools.compiler.PackageBuilderConfiguration;
import org.drools.rule.builder.dialect.java.JavaDialectConfiguration;

public abstract class AbstractRuleInvocationToolAgent extends AbstractToolAgent
{
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.AbstractRuleInvocationToolAgent");
	
	
	/**
	 * Compiles the DRL resource named by RULE_RuleName, fires its rules
	 * against the given map and returns that map.
	 * 
	 * @param toolMetaData
	 * @param input input parameters
	 * @return map output parameters
	 */
	public Map invokeRule(ToolMetaData toolMetaData, Map input)
			throws ToolAgentGeneralException
	{
		PackageBuilder builder;
		
		String drl = toolMetaData
				.getAppExtendedAttribute(RULE_RULENAME);
		try
		{
			// A new builder, rule base and session are made on each call, so nothing compiled is
			// kept between invocations.
			PackageBuilderConfiguration cfg = new PackageBuilderConfiguration();
			JavaDialectConfiguration javaConf = (JavaDialectConfiguration) cfg
					.getDialectConfiguration("java");
			javaConf.setCompiler(1);
			builder = new PackageBuilder(cfg);
			builder.addPackageFromDrl(new InputStreamReader(getClass().getResourceAsStream(
					drl)));
			RuleBase ruleBase = RuleBaseFactory.newRuleBase();
			ruleBase.addPackage(builder.getPackage());
			StatefulSession session = ruleBase.newStatefulSession();
			session.insert(input);
			session.fireAllRules();
			session.dispose();
			return input;
		} catch (FactException e)
		{
			logger.error(e.getMessage(), e);
			throw new ToolAgentGeneralException(e);
		} catch (DroolsParserException e)
		{
			logger.error(e.getMessage(), e);
			throw new ToolAgentGeneralException(e);
		} catch (IOException e)
		{
			logger.error(e.getMessage(), e);
			throw new ToolAgentGeneralException(e);
		} catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			throw new ToolAgentGeneralException(e);
		}

	}

}
