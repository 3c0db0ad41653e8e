/*
 * A plain holder filled by its setters: getLastTime returns what setUpdateTime stored, and
 * getPeriod returns what setPlanId stored. Until they are set, commands is null and both numbers
 * are zero.
 */
package com.telmemex.ilight.model;

import java.util.List;

/**
 * The commands last handed to the light, when and under which plan.
 */
public class ColorStore {
	private List<ColorCommand> commands;
	private long updateTime = 0;
	private int planId = 0;

	public List<ColorCommand> getColorCommands() {
		return commands;
	}

	public void setCommands(List<ColorCommand> commands) {
		this.commands = commands;
	}

	public long getLastTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * The plan id is the period of the flash plan.
	 */
	public int getPeriod() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}
}
