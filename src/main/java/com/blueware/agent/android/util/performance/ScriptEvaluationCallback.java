package com.blueware.agent.android.util.performance;

import com.google.gson.Gson;

/**
 * Adapts the raw evaluateJavascript result to the task's JavascriptCallback.
 */
class ScriptEvaluationCallback implements ValueCallback<String>
{

    final ScriptExecutionTask task;

    ScriptEvaluationCallback(ScriptExecutionTask task)
    {
        super();
        this.task = task;
    }

	/**
	 * evaluateJavascript gives the result as JSON, so a string result arrives quoted and escaped:
	 * it is unquoted before the task's callback gets it. Without a callback the result is dropped.
	 */
	public void onReceiveValue(String value)
	{
		if(task.callback != null){
			if(value != null && value.startsWith("\"")){
				// Example: the raw text "\"ok\"" becomes ok, while a number such as 42 has no
				// leading quote and passes unchanged.
				value = new Gson().fromJson(value, String.class);
			}
			task.callback.onReceiveValue(value);
		}
	}
}
