/*
 * Holds one daily task as strings. The fields start as empty strings and status as "0", so a task
 * built without data reads as an empty, not-done entry.
 */
package com.elnenix.infinitetz.mytask;

/**
 * 每日任务：名称、奖励、是否完成（"1"为已完成）
 */
public class MyTaskInfo {
	private String name = "";
	private String reward = "";
	private String status = "0";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
