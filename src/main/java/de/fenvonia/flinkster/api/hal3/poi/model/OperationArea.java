/*
 * Operation-area point of interest; its constructor only calls PoiObject's constructor.
 */
package de.fenvonia.flinkster.api.hal3.poi.model;

public class OperationArea extends PoiObject {

	public OperationArea() {
		super();

	}
}
