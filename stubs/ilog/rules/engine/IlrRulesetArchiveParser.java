/*
 * Stand-in for ILOG JRules (ilog.rules.*), a commercial rule engine that no registry serves.
 * Only what IlogRuleInvocationToolAgent and AsynchronousInvocationToolAgent call is here.
 * Parsing puts the archive's entries into the ruleset; an archive without entries is an error.
 */
package ilog.rules.engine;

import ilog.rules.archive.IlrRulesetArchiveLoader;

public class IlrRulesetArchiveParser {

	private IlrRuleset ruleset;

	private String[] errors;

	public void setRuleset(IlrRuleset ruleset) {
		this.ruleset = ruleset;
	}

	public boolean parseArchive(IlrRulesetArchiveLoader loader) {
		if (loader.getEntries().isEmpty()) {
			errors = new String[] { "The ruleset archive has no entries." };
			return false;
		}
		ruleset.getEntries().putAll(loader.getEntries());
		errors = null;
		return true;
	}

	public String[] getErrors() {
		return errors;
	}
}
