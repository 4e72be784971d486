/*
 * Finds the closing mark that balances an opening mark in a string.
 */
package com.pelletia.workflow.core.rule;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

public class RuleUtil {
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.rule.RuleUtil"); //$NON-NLS-1$

    /**
     * Counts the character at startPos as depth 1 without checking it, scans from startPos+1 and
     * returns the index where depth reaches 0; "(a(b))c" from 0 gives 5. If the end is reached
     * while still unbalanced, it logs and throws WfException.
     */
    public static int searchMatchMarkPosition(String targetString, int startPos, char startMark, char endMark) {
        int rightBracketNum = 1;
        int rightBracketPosition = 0;
        for (rightBracketPosition = startPos + 1; rightBracketPosition < targetString.length(); rightBracketPosition++) {
            char rightBracketChar = targetString.charAt(rightBracketPosition);
            if (rightBracketChar == startMark)
                rightBracketNum++;
            else if (rightBracketChar == endMark)
                rightBracketNum--;
            if (rightBracketNum == 0)
                break;
        }
        if (rightBracketNum != 0) {
            String message = logger.generateLocaleString(new String[] { "RuleTest.isPermit",
                    "WfException", "RuleUtil.valueExpression[1]",
                    "$V" + targetString, "RuleUtil.valueExpression[2]" });
            logger.error(message);
            throw new WfException(message);
        }
        return rightBracketPosition;
    }
}
