/*
 * End conditions that FutureList.isMatch tests on a finished schedule step.
 */
package com.garnonia.tsds.tool.template.service.schedule;

public enum EndLogic {
	ALLEND,ALLSUCCESS,ALLFAIL,SUCCESSFAIL,NOTECARE
}
