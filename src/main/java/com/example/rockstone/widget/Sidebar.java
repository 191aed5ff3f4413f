/*
 * Draws 27 index labels in equal slices of its height and maps a touch's vertical position back to
 * a slice. Down and move events both select and are consumed, so dragging scrolls the list
 * continuously. setListView must be called before the first touch. The list's adapter must
 * implement SectionIndexer, with these same strings as its sections.
 */
package com.example.rockstone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The A-Z index beside the contact list: touching a letter scrolls the list to the first row of that
 * section, found through the list's adapter (a SectionIndexer).
 */
public class Sidebar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint;
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline is the slice's bottom minus the descent, which keeps each letter inside
			// its own slice.
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// For example, in a 540 px view a touch at y=100 gives 100/540*27 = 5, which is "F". A
			// touch at or below the bottom gives 27 and is ignored.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index >= 0 && index < LETTERS.length) {
				selectSection(LETTERS[index]);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Scrolls the list to the first row with this section letter, if it has one. */
	private void selectSection(String letter) {
		SectionIndexer indexer = (SectionIndexer) listView.getAdapter();
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			// Sections are compared with equals, so the indexer must return the letter strings
			// themselves. A letter with no section leaves the list where it is.
			if (letter.equals(sections[i])) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
