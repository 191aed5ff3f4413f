/*
 * Has no state or methods; it only contains PositionSelectListener.
 */
package com.example.rockstone.dialog;

/**
 * Holds the callback through which the single-choice pickers report the picked text.
 */
public class PositionSelectedDialog {

	public interface PositionSelectListener {
		public void refreshActivity(String relParm);
	}
}
