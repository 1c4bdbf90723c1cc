/*
 * Builds one CSV row at a time: each printed cell is separated from the previous one of the row by
 * a comma, newline ends the row. Cells are not quoted.
 */
package fr.m2m.capture.review.application;

import java.util.List;

public class CSVBuffer {
	private final StringBuilder buffer = new StringBuilder();
	private boolean rowStart = true;

	public void print(String cell) {
		if (!rowStart) {
			buffer.append(',');
		}
		buffer.append(cell);
		rowStart = false;
	}

	public void print(List<String> cells) {
		for (String cell : cells) {
			print(cell);
		}
	}

	public void newline() {
		buffer.append('\n');
		rowStart = true;
	}

	public void clear() {
		buffer.setLength(0);
		rowStart = true;
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
}
