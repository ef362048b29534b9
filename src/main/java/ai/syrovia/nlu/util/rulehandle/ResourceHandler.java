/*
 * Applies loaded rules to a list of resource entries. For each offset, rules are tried in
 * container order; a rule fires only when every one of its conditions returns true. Conditions and
 * actions are looked up by name through reflection and invoked on the object returned by the
 * excuter's clone(), which init has given the resources and token manager. After any rule fires,
 * the scan restarts at offset 0. The run ends only once no rule matches at any offset.
 */
package ai.syrovia.nlu.util.rulehandle;

import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticTerm;
import ai.syrovia.nlu.util.SimpleEntry;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;
import ai.syrovia.nlu.util.rulehandle.model.Action;
import ai.syrovia.nlu.util.rulehandle.model.Arg;
import ai.syrovia.nlu.util.rulehandle.model.Condition;
import ai.syrovia.nlu.util.rulehandle.model.Rule;

import java.lang.reflect.Method;
import java.util.List;

public class ResourceHandler {

	private final RuleContainer container;
	private final RuleExcuter excuter;

	public ResourceHandler(RuleContainer container, RuleExcuter excuter) {
		this.container = container;
		this.excuter = excuter;
	}

	public void run(List<SimpleEntry<SemanticTerm, Resource>> resources, MorphTokenManager tokenManager) {
		// init is called on the object clone() returns, and that object receives every condition
		// and action call of this run.
		RuleExcuter runner = excuter.clone();
		runner.init(resources, tokenManager);
		for (int offset = 0; offset < resources.size(); offset++) {
			// Only the first actionable rule at an offset runs before the restart.
			for (Rule rule : container.getRules()) {
				if ((rule.getActions() == null) || (rule.getConditions() == null))
					continue;
				/* 액션을 취해야 하나 안해야 하나 */
				boolean isActionable = true;
				// Every condition is evaluated even after one has failed, so each condition method
				// is invoked.
				for (Condition condition : rule.getConditions()) {
					/* AND 조건이므로 하나라도 False면 Action 을 하면 안된다. */
					if (!checkCondition(runner, condition, offset))
						isActionable = false;
				}
				if (isActionable) {
					for (Action action : rule.getActions()) {
						/* 각 액션 실행 */
						action(runner, action, offset);
					}
					/* 액션이 일어난 경우, 다시 전체 리소스를 뒤진다 */
					// -1 so that the loop's increment restarts the scan, every rule included, at 0.
					offset = -1;
					break;
				}
			}
		}
	}
	
	/**
	 * getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
	 * ones. Any lookup or invocation failure is printed and counts as false.
	 */
	private boolean checkCondition(RuleExcuter excuter, Condition condition, int offset) {
		try {
			Method method = excuter.getClass().getDeclaredMethod(condition.getValue(), 
					getArgsforAction(condition.getArgs()));
			return (Boolean) method.invoke(excuter, getArgsValuesforAction(offset, condition.getArgs()));
		}
		catch (Exception ce) {
			ce.printStackTrace();
		}
		return false;		
	}

	/**
	 * A failing action is printed and skipped, and the remaining actions of the rule still run.
	 */
	private void action(RuleExcuter excuter, Action action, int offset) {
		try {
			Method method = excuter.getClass().getDeclaredMethod(action.getValue(), getArgsforAction(action.getArgs()));
			method.invoke(excuter, getArgsValuesforAction(offset, action.getArgs()));
		}
		catch (Exception ce) {
			ce.printStackTrace();
		}
	}

	/**
	 * The signature is a boxed Integer followed by one String per arg. Two args give {Integer,
	 * String, String}, so a method declared with int does not match.
	 */
	protected static Class<?>[] getArgsforAction(List<Arg> args) {
		int size = args == null ? 0 : args.size();
		Class<?>[] argsArray = new Class[size + 1];
		argsArray[0] = Integer.class;
		for (int i = 0; i < size; i++) {
			argsArray[i + 1] = String.class;
		}
		return argsArray;
	}

	/**
	 * Offset 3 with two args gives {3, value of arg 0, value of arg 1}, matching the signature
	 * built above.
	 */
	protected static Object[] getArgsValuesforAction(int offset, List<Arg> args) {
		int size = args == null ? 0 : args.size();
		Object[] argsvaluesArray = new Object[size + 1];
		argsvaluesArray[0] = offset;
		for (int i = 0; i < size; i++) {
			argsvaluesArray[i + 1] = args.get(i).getValue();
		}
		return argsvaluesArray;
	}

}
