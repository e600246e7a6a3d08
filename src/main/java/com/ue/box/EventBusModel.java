package com.ue.box;

/**
 * An EventBus event between the splash screen and the Cordova activity. The name tells the kind
 * of event ("IS_DEAD" from the splash screen, "IS_LIFE"); the title carries its data, such as the
 * push payload.
 */
public class EventBusModel {

	private final String name;
	private final String title;

	public EventBusModel(String name, String title) {
		this.name = name;
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}
