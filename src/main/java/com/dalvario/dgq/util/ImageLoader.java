/*
 * A holder for the FIFO/LIFO ordering choice, exposed as the nested Type enum.
 */
package com.dalvario.dgq.util;

public class ImageLoader {
	public enum Type {
		FIFO, LIFO
	}
}
