/*
 * Stand-in for ILOG JRules (ilog.rules.*), a commercial rule engine that no registry serves.
 * Only what IlogRuleInvocationToolAgent and AsynchronousInvocationToolAgent call is here.
 * A loader hands the entries of a ruleset archive to the parser.
 */
package ilog.rules.archive;

import java.util.Map;

public interface IlrRulesetArchiveLoader {

	/** Entry name to entry content of the archive. */
	Map getEntries();
}
