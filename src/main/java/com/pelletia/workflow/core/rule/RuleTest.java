/*
 * Evaluates a workflow condition string to true or false. The string is made of rule items joined
 * by "and" or "or", and may contain parenthesized groups. Each method takes off the first element:
 * either a group, which it evaluates recursively, or the text up to the nearest " and " or " or ",
 * which it hands to RuleItem. It then recurses on the rest of the string and combines the two
 * values with && or ||. Because of this there is no operator precedence: "A and B or C" yields A
 * && (B || C). isPermit uses only the variable maps, while isExpressionPermit also passes
 * attribute maps and a system variable register down to RuleItem; main runs sample rules.
 */
package com.pelletia.workflow.core.rule;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class RuleTest {
    /**
     * Shared by both evaluators and main; every rejected rule string is logged at error level
     * before the WfException is thrown.
     */
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.rule.RuleTest"); //$NON-NLS-1$

    /*
     * 知道规则串和标识符的值, 根据规则串判断表达式是否成立, 规则串的所有变量都已经被标识符替换. 比如条件流向连接
     */
    public static boolean isPermit(String ruleStr, Map varMap, Map varTypeMap) throws WfException {
        // Holds the value of the first element only; it is combined with the value of the
        // remainder at the end.
        boolean permit = false;
        // A string of only spaces passes this check and becomes empty after the trim below.
        if (ruleStr == null || ruleStr.length() <= 0) {
            String message = logger.generateLocaleString(new String[] { "RuleTest.isPermit",
                    "WfException \u8fde\u63a5\u5f27\u6761\u4ef6\u4e3a\u7a7a" });
            logger.error(message);
            throw new WfException(message);
        }

        // Trimming lets startsWith see the first real character, so " (a) or b" is treated as a
        // group.
        ruleStr = ruleStr.trim();

        // 用轮询块级元素的方式进行, 若第一个块级元素含有括号, 则截取到块级元素再进行判断
        int theNextRuleItemPosition;
        String ruleSubStr;
        if (ruleStr.startsWith("(")) {
            // Returns the index of the ')' that balances the '(' at 0, or throws WfException when
            // unbalanced; e.g. "(a(b)) and c" gives 5, inner text "a(b)", remainder "and c".
            int rightBracketPosition = RuleUtil.searchMatchMarkPosition(ruleStr, 0, '(', ')');
            ruleSubStr = ruleStr.substring(1, rightBracketPosition).trim();
            permit = isPermit(new String(ruleSubStr), varMap, varTypeMap);
            theNextRuleItemPosition = rightBracketPosition + 1;
            ruleSubStr = ruleStr.substring(theNextRuleItemPosition).trim();
        } else {
            theNextRuleItemPosition = ruleStr.indexOf(" and ");

            // 得到下一个块级元素的截止位置:
            // 看and 和 or在ruleStr中的位置, 若只有一个则取这个的位置为截止位置, 若都
            // 没有, 则整个为规则项, 若都有则看最近的为截止位置
            int andPosition = ruleStr.indexOf(" and ");
            // Requiring a space on both sides keeps words such as "score" or "order" from being
            // taken as operators.
            int orPosition = ruleStr.indexOf(" or ");
            // When both are found the smaller index wins; when only one is found the other is -1,
            // so the larger value picks the found one (e.g. and=-1, or=7 gives 7); when neither is
            // found the result stays -1.
            if (andPosition != -1 && orPosition != -1)
                theNextRuleItemPosition = (andPosition < orPosition) ? andPosition : orPosition;
            else
                theNextRuleItemPosition = (andPosition > orPosition) ? andPosition : orPosition;

            // theNextRuleItemPosition==-1, 则这个块级元素, 即规则项为当前串
            // 否则进行处理
            if (theNextRuleItemPosition == -1) {
                // No operator is left, so the whole string is one rule item and its value is the
                // result.
                RuleItem ruleItem = new RuleItem(ruleStr, varMap, varTypeMap);
                return ruleItem.getTrueOrFalse();
            }

            // For "x = {1} or y = {2}" the cut falls at the " or ", giving item "x = {1}" and,
            // after the trim, remainder "or y = {2}".
            String ruleItemStr = ruleStr.substring(0, theNextRuleItemPosition).trim();
            RuleItem ruleItem = new RuleItem(ruleItemStr, varMap, varTypeMap);
            permit = ruleItem.getTrueOrFalse();
            ruleSubStr = ruleStr.substring(theNextRuleItemPosition).trim();
        }

        // An empty remainder means the element just evaluated was the last one, e.g. "(a)" on its
        // own.
        if (ruleSubStr.equals("")) {
            return permit;
        } else if (ruleSubStr.startsWith("and ")) {
            // 4 is the length of "and " and 3 that of "or ".
            ruleSubStr = ruleSubStr.substring(4).trim();
            // && short-circuits, so when permit is false the rest of the string is never parsed.
            // The right side is evaluated as one whole, which is what makes the chain
            // right-associative.
            return (permit && isPermit(new String(ruleSubStr), varMap, varTypeMap));
        } else if (ruleSubStr.startsWith("or ")) {
            ruleSubStr = ruleSubStr.substring(3).trim();
            return (permit || isPermit(new String(ruleSubStr), varMap, varTypeMap));
        } else {
            String message = logger.generateLocaleString(new String[] { "RuleTest.isPermit",
                    "WfException the rule string \"" + ruleSubStr + "\"" + " is invalid" });
            logger.error(message);
            throw new WfException(message);
        }
    }

    /**
     * Same algorithm as isPermit, except that the bracket scan is inline and every RuleItem also
     * receives the attribute maps and the register, passed unchanged through each level of
     * recursion.
     */
    public static boolean isExpressionPermit(String ruleStr, Map varMap, Map varTypeMap, Map attrMap, Map attrTypeMap,
            SystemVariableRegister systemVariableRegister) throws WfException {
        // 把所有的"${", 换成"$R{" ,从而与属性的变量标识符"$P{"区分开
        ruleStr = StringUtil.replace(ruleStr, "${", "$R{");
        boolean permit = false;
        if (ruleStr == null || ruleStr.length() <= 0) {
            String message = logger.generateLocaleString(new String[] { "RuleTest.isExpressionPermit",
                    "WfException \u8fde\u63a5\u5f27\u6761\u4ef6\u4e3a\u7a7a" });
            logger.error(message);
            throw new WfException(message);
        }
        ruleStr = ruleStr.trim();
        // 用轮询块级元素的方式进行, 若第一个块级元素含有括号, 则截取到块级元素再进行判断
        int theNextRuleItemPosition;
        String ruleSubStr;
        if (ruleStr.startsWith("(")) {
            // Depth starts at 1 for the '(' at index 0. The increment is skipped on break, so
            // rightBracketPosition ends on the matching ')'. For "(a) or b" it stops at 2, giving
            // inner text "a" and remainder "or b".
            int rightBracketNum = 1;
            int rightBracketPosition = 1;
            while (rightBracketPosition < ruleStr.length()) {
                char rightBracketChar = ruleStr.charAt(rightBracketPosition);
                if (rightBracketChar == '(') {
                    rightBracketNum++;
                } else if (rightBracketChar == ')') {
                    rightBracketNum--;
                }
                if (rightBracketNum == 0)
                    break;
                rightBracketPosition++;
            }
            // Reaching the end with depth above zero means an unclosed '('; the string is rejected
            // as invalid.
            if (rightBracketNum != 0) {
                String message = logger.generateLocaleString(new String[] { "RuleTest.isExpressionPermit",
                        "WfException \u771f\u503c\u8868\u8fbe\u5f0f\"" + ruleStr + "\""
                                + "\u65e0\u6548" });
                logger.error(message);
                throw new WfException(message);
            }
            ruleSubStr = ruleStr.substring(1, rightBracketPosition).trim();
            permit = isExpressionPermit(new String(ruleSubStr), varMap, varTypeMap, attrMap, attrTypeMap,
                    systemVariableRegister);
            theNextRuleItemPosition = rightBracketPosition + 1;
            ruleSubStr = ruleStr.substring(theNextRuleItemPosition).trim();
        } else {
            theNextRuleItemPosition = ruleStr.indexOf(" and ");

            // 得到下一个块级元素的截止位置:
            // 看and 和 or在ruleStr中的位置, 若只有一个则取这个的位置为截止位置, 若都
            // 没有, 则整个为规则项, 若都有则看最近的为截止位置
            int andPosition = ruleStr.indexOf(" and ");
            int orPosition = ruleStr.indexOf(" or ");
            if (andPosition != -1 && orPosition != -1)
                theNextRuleItemPosition = (andPosition < orPosition) ? andPosition : orPosition;
            else
                theNextRuleItemPosition = (andPosition > orPosition) ? andPosition : orPosition;

            // theNextRuleItemPosition==-1, 则这个块级元素, 即规则项为当前串
            // 否则进行处理
            if (theNextRuleItemPosition == -1) {
                RuleItem ruleItem = new RuleItem(ruleStr, varMap, varTypeMap, attrMap, attrTypeMap,
                        systemVariableRegister);
                return ruleItem.getTrueOrFalse();
            }
            String ruleItemStr = ruleStr.substring(0, theNextRuleItemPosition).trim();
            RuleItem ruleItem = new RuleItem(ruleItemStr, varMap, varTypeMap, attrMap, attrTypeMap,
                    systemVariableRegister);
            permit = ruleItem.getTrueOrFalse();
            ruleSubStr = ruleStr.substring(theNextRuleItemPosition).trim();
        }
        // From here on, the and/or handling and the short-circuiting are the same as in isPermit.
        if (ruleSubStr.equals(""))
            return permit;
        else if (ruleSubStr.startsWith("and ")) {
            ruleSubStr = ruleSubStr.substring(4).trim();
            return (permit && isExpressionPermit(new String(ruleSubStr), varMap, varTypeMap, attrMap, attrTypeMap,
                    systemVariableRegister));
        } else if (ruleSubStr.startsWith("or ")) {
            ruleSubStr = ruleSubStr.substring(3).trim();
            return (permit || isExpressionPermit(new String(ruleSubStr), varMap, varTypeMap, attrMap, attrTypeMap,
                    systemVariableRegister));
        } else {
            String message = logger.generateLocaleString(new String[] { "RuleTest.isExpressionPermit",
                    "WfException the rule string \"" + ruleSubStr + "\"" + " is invalid" });
            logger.error(message);
            throw new WfException(message);
        }
    }

    /**
     * Sample driver. It fills a value map and a type map keyed by the same variable names, with
     * values as strings and types as class names, and prints each result. Each catch wraps the
     * failure in WfException and rethrows it, so the first failing sample ends the run. main
     * compiles without a throws clause only because WfException is unchecked.
     */
    public static void main(String[] args) {
        HashMap map = new HashMap();
        HashMap typeMap = new HashMap();

        String ruleStr;

        map.put("name", "sssss");
        map.put("score", "89");
        map.put("test", "true");
        map.put("date", "1982-12-22");
        typeMap.put("name", "java.lang.String");
        typeMap.put("score", "java.lang.Integer");
        typeMap.put("test", "java.lang.Boolean");
        typeMap.put("date", "java.sql.Date");
        try {
            ruleStr = "$S{date} >= {1982-12-22 10:30:12}";
            System.out.println("\nthe result is " + RuleTest.isPermit(ruleStr, map, typeMap));
        } catch (Exception e) {
            String message = logger.generateLocaleString(
                    new String[] { "RuleTest.main", "Exception" });
            logger.error(message, e);
            throw new WfException(message, e);
        }
        try {
            ruleStr = "$R{test} = {true}";
            System.out.println("\nthe result is " + RuleTest.isPermit(ruleStr, map, typeMap));
        } catch (Exception e) {
            String message = logger.generateLocaleString(
                    new String[] { "RuleTest.main", "Exception" });
            logger.error(message, e);
            throw new WfException(message, e);
        }
        try {
            ruleStr = "${name}include{ss} and (${score}>={79})";
            System.out.println("\nthe result is " + RuleTest.isPermit(ruleStr, map, typeMap));
        } catch (Exception e) {
            String message = logger.generateLocaleString(
                    new String[] { "RuleTest.main", "Exception" });
            logger.error(message, e);
            throw new WfException(message, e);
        }
        try {
            ruleStr = "${name}include{ss} and (${score}>={79})";
            System.out.println("\nthe result is " + RuleTest.isPermit(ruleStr, map, typeMap));
        } catch (Exception e) {
            String message = logger.generateLocaleString(
                    new String[] { "RuleTest.main", "Exception" });
            logger.error(message, e);
            throw new WfException(message, e);
        }

        try {
            ruleStr = "${name}include{ss} and (${score}>={79})";
            System.out.println("\nthe result is " + RuleTest.isPermit(ruleStr, map, typeMap));
        } catch (Exception e) {
            String message = logger.generateLocaleString(
                    new String[] { "RuleTest.main", "Exception" });
            logger.error(message, e);
            throw new WfException(message, e);
        }

        // The attribute maps follow the same value/type layout as the variable maps; the register
        // argument is null for this sample.
        HashMap attrs = new HashMap();
        attrs.put("level", "3");

        HashMap attrsTypeMap = new HashMap();
        attrsTypeMap.put("level", "java.lang.Integer");

        ruleStr = "$P{level}>={2}";
        try {
            System.out.println("\nthe result is " +
                    RuleTest.isExpressionPermit(ruleStr, map, typeMap, attrs, attrsTypeMap, null));
        } catch (Exception e) {
            String message = logger.generateLocaleString(
                    new String[] { "RuleTest.main", "Exception" });
            logger.error(message, e);
            throw new WfException(message, e);
        }
    }
}
