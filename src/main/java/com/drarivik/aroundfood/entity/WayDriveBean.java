/*
 * Holds three strings for one step: action, assistantAction and instruction. assistantAction can
 * be set but has no getter, so readers see only action and instruction.
 */
package com.drarivik.aroundfood.entity;

/**
 * 驾车路线的一步
 */
public class WayDriveBean {
	private String action;
	private String assistantAction;
	private String instruction;

	public WayDriveBean() {
		super();
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAssistantAction(String assistantAction) {
		this.assistantAction = assistantAction;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}
}
